/*
 * Attaches a page fragment to a Robolectric activity and drives its presenter's interval and RxBus
 * subscription. The computation scheduler is swapped for a TestScheduler, so seconds pass only
 * through advanceTimeBy, and io work runs inline on trampoline. Results land on the main looper,
 * which the test idles before counting. Removing the fragment must stop both streams and clear the
 * view; tearDown resets RxJavaPlugins so the swapped schedulers don't reach other tests.
 */
package com.draratra.mvplibrary.mvp.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.draratra.mvpbaselibrary.basic.rxbus.RxBus;
import com.draratra.mvplibrary.mvp.IModle;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/**
 * Rules the screens rest on (the main screen itself: BaseMainFragmentTest): a presenter named one
 * class below the base, with no @Subscribe method, is made but kept off EventBus; its timer
 * ticks on the main thread only while its page lives; an RxBus consumer that throws stays
 * subscribed (the websocket's only sender is one).
 */
@RunWith(RobolectricTestRunner.class)
public class MvpFrameworkTest {

    public static class Message {
    }

    public static class PagePresenter<M extends IModle> extends BasePresenter<Page, M> {
        int ticks;
        int messages;

        void start() {
            // Initial delay 0 makes one tick fire at once and one for each advanced second: 2
            // seconds give 3 ticks.
            interval(0, 1, TimeUnit.SECONDS, () -> ticks++);
            addSubRxBus(Message.class, message -> {
                // Throws on the first message only; the second one still arriving proves the
                // subscription survived.
                if (++messages == 1) throw new IllegalStateException("first message fails");
            });
        }
    }

    /**
     * Page's presenter type is declared through this intermediate class rather than directly on
     * BaseFragment.
     */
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
                // Any exception is rethrown as an AssertionError, failing the test.
                getP().start();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void pagePresenterWorksOnlyWhileThePageLives() throws Exception {
        TestScheduler clock = new TestScheduler();
        // Every computation-scheduled timer now runs on this clock, which stands still until
        // advanced.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page page = new Page();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        PagePresenter p = page.getP();
        assertSame(page, p.getV());
        assertFalse(EventBus.getDefault().isRegistered(p));
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        RxBus.post(new Message());
        RxBus.post(new Message());
        // Runs the main-thread deliveries queued by the timer and the bus.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, p.ticks);
        assertEquals(2, p.messages);

        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        // Five more seconds and a third message after removal must leave the counts at 3 and 2.
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        RxBus.post(new Message());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, p.ticks);
        assertEquals(2, p.messages);
        assertNull(p.getV());
    }
}
