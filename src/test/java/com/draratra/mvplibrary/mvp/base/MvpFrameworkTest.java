package com.draratra.mvplibrary.mvp.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draratra.mvpbaselibrary.basic.rxbus.RxBus;
import com.draratra.mvplibrary.mvp.IModle;
import com.pririrex.isolationgate.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import butterknife.Unbinder;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/**
 * A screen on the framework: presenter made from the generic parameter and attached, ButterKnife
 * binding, sticky EventBus delivery to the presenter, RxBus delivery on the main thread, the back
 * key, and everything let go when the screen is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MvpFrameworkTest {

    public static class Prepare {
    }

    public static class Message {
    }

    public static class ScreenPresenter<M extends IModle> extends BasePresenter<Screen, M> {
        Object viewAtSticky;
        Thread busThread;
        int busCount;

        @Subscribe(sticky = true)
        public void onPrepare(Prepare prepare) throws Exception {
            viewAtSticky = getV();
        }

        @Override
        public void attachView(Screen screen) {
            super.attachView(screen);
            addSubRxBus(Message.class, message -> {
                busThread = Thread.currentThread();
                if (++busCount == 1) throw new IllegalStateException("a failing consumer stays subscribed");
            });
        }
    }

    public static class Screen extends BaseActivity<ScreenPresenter> {
        TextView hint;
        boolean back;

        @Override
        public int getLayoutId() {
            return R.layout.fragment_titel;
        }

        @Override
        public void onBackPressedSupport() {
            back = true;
        }
    }

    /** What ButterKnife's processor writes for Screen. */
    public static class Screen_ViewBinding implements Unbinder {
        private Screen target;

        public Screen_ViewBinding(Screen target, View source) {
            this.target = target;
            target.hint = source.findViewById(R.id.tv_hint_center);
        }

        @Override
        public void unbind() {
            target.hint = null;
        }
    }

    /** No @Subscribe method: it must not be put on EventBus. Ticks while its page lives. */
    public static class PagePresenter<M extends IModle> extends BasePresenter<Page, M> {
        int ticks;

        void start() {
            interval(0, 1, TimeUnit.SECONDS, () -> ticks++);
        }
    }

    /** Like BaseMainFragment: the presenter type is named one class further down. */
    public abstract static class MidFragment<P extends BasePresenter> extends BaseFragment<P> {
    }

    public static class Page extends MidFragment<PagePresenter> {
        @Override
        public int getLayoutId() {
            return 0;
        }

        @Override
        public void initData() {
            try {
                getP().start();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    @After
    public void tearDown() {
        EventBus.getDefault().removeAllStickyEvents();
        RxJavaPlugins.reset();
    }

    @Test
    public void screenGetsPresenterBindingEventsAndLetsGoOnDestroy() throws Exception {
        EventBus.getDefault().postSticky(new Prepare());
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        ScreenPresenter p = screen.getP();

        assertSame(screen, p.getV());
        assertSame("sticky event reached a presenter that has its view", screen, p.viewAtSticky);
        assertNotNull(screen.hint);

        for (int i = 0; i < 2; i++) {
            Thread poster = new Thread(() -> RxBus.post(new Message()));
            poster.start();
            poster.join();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, p.busCount);
        assertSame(Looper.getMainLooper().getThread(), p.busThread);

        screen.onBackPressed();
        assertTrue(screen.back);

        controller.destroy();
        assertFalse(EventBus.getDefault().isRegistered(p));
        assertNull(p.getV());
        assertNull(screen.hint);
        RxBus.post(new Message());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, p.busCount);
    }

    @Test
    public void fragmentPresenterTicksOnlyWhileThePageLives() throws Exception {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        FrameLayout container = new FrameLayout(screen);
        container.setId(View.generateViewId());
        screen.setContentView(container);
        Page page = new Page();
        screen.getSupportFragmentManager().beginTransaction().add(container.getId(), page).commitNow();

        PagePresenter p = page.getP();
        assertSame(page, p.getV());
        assertFalse(EventBus.getDefault().isRegistered(p));
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, p.ticks);

        screen.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, p.ticks);
        assertNull(p.getV());
    }
}
