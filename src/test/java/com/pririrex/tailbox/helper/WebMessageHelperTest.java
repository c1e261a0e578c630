/*
 * Checks WebMessageHelper's outgoing messages and timers by subscribing to BaseEntity on the RxBus
 * and recording each message type sent. RxJava's computation scheduler is replaced by a
 * TestScheduler and the io scheduler by trampoline, so timeouts move only when the test advances
 * the clock and io work runs inline. tearDown unsubscribes and resets the plugins, since the bus
 * and the RxJava hooks are process-wide and would otherwise reach later tests. The last test sends
 * a password request through AuthStreeHelper and feeds the answers in through distribute.
 */
package com.pririrex.tailbox.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;


import com.draratra.aland_public_module.web_entity.BaseEntity;
import com.draratra.aland_public_module.web_entity.ResultHeartBeatEntity;
import com.draratra.aland_public_module.web_entity.ResultStreePasswordEntity;
import com.draratra.mvpbaselibrary.basic.rxbus.RxBus;
import com.pririrex.tailbox.app.config.AppConfig;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Register gating (only register and clock sync leave before registration) and the heartbeat
 * timeout (10 s without a reply marks the link dead; a reply in time cancels it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebMessageHelperTest {

    private final List<Integer> sent = new ArrayList<>();
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() {
        AppConfig.init(RuntimeEnvironment.getApplication());
        // Installed before any send, so each timeout the helper starts runs on this virtual clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxBus.getBus().registerRxBus(this, BaseEntity.class, e -> sent.add(e.getMsgType()));
    }

    @After
    public void tearDown() {
        RxBus.getInstanceBus().unSubscribe(this);
        RxJavaPlugins.reset();
    }

    /**
     * Moves virtual time, then drains the main looper so work the timers post to the main thread
     * also runs.
     */
    private void advance(long seconds) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyRegisterAndClockLeaveBeforeRegistration() {
        WebMessageHelper helper = WebMessageHelper.getInstance();
        AppConfig.setRegister(false);
        helper.sendHeartBeat();
        helper.pullUiData();
        helper.sendSyncTime();
        helper.sendRegister();
        // Of four sends while unregistered only types 19 and 1 go out, in call order; the
        // heartbeat and UI pull are dropped, not held, since registering later adds only the new
        // heartbeat, type 3.
        assertEquals(List.of(19, 1), sent);
        AppConfig.setRegister(true);
        helper.sendHeartBeat();
        assertEquals(List.of(19, 1, 3), sent);
    }

    @Test
    public void heartbeatTimesOutUnlessAnswered() {
        WebMessageHelper helper = WebMessageHelper.getInstance();
        AppConfig.setRegister(true);
        AppConfig.setHeartBeat(true);
        helper.sendHeartBeat();
        // 9 s after the heartbeat the flag is still set; one more second reaches 10 s and the
        // timeout clears it.
        advance(9);
        assertTrue(AppConfig.isHeartBeat());
        advance(1);
        assertFalse(AppConfig.isHeartBeat());

        helper.sendHeartBeat();
        ResultHeartBeatEntity alive = new ResultHeartBeatEntity();
        alive.setStatus(1);
        // A status-1 heartbeat answer delivered through distribute before 10 s pass cancels the
        // timeout, so the flag is still set even 20 s later.
        helper.distribute(new BaseEntity<>(3, alive));
        advance(20);
        assertTrue(AppConfig.isHeartBeat());
    }

    @Test
    public void duressAnswerReachesTheCallerOnceAndNoTimeoutFollows() {
        List<String> calls = new ArrayList<>();
        AuthStreeHelper.getInstance().requestStreePassword("123456", new AuthStreeHelper.StreePasswordCall() {
            @Override public void stree(boolean auth) { calls.add("stree " + auth); }
            @Override public void onTimeOut() { calls.add("timeout"); }
        });
        ResultStreePasswordEntity answer = new ResultStreePasswordEntity();
        answer.password = "123456";
        answer.auth = true;
        // The same answer is delivered twice and 5 s more pass, yet the list holds exactly one
        // stree true and no timeout, so the second answer reaches no caller and the timer does not
        // fire.
        WebMessageHelper.getInstance().distribute(new BaseEntity<>(14, answer));
        WebMessageHelper.getInstance().distribute(new BaseEntity<>(14, answer));
        advance(5);
        assertEquals(List.of("stree true"), calls);
    }
}
