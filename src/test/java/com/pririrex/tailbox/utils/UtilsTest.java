/*
 * Checks that the one-shot delays of TimerUtils and TimeDely let their timer threads end after
 * running. It also calls two helpers from the console test code: a natural string sort and
 * JsonTest's private envelope decoding.
 */
package com.pririrex.tailbox.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.draratra.aland_public_module.web_entity.BaseEntity;
import com.draratra.aland_public_module.web_entity.ResultDoorOpenRule;
import com.pririrex.isolationgate.test.JsonTest;
import com.pririrex.isolationgate.test.SortStringUtils;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** One-shot timers and the console tools' natural sort and envelope decoding. */
public class UtilsTest {

    @Test
    public void aOneShotDelayEndsItsTimerThreadOnceItHasRun() throws Exception {
        // Each task records the thread it ran on, which the test then joins to see that it ended.
        BlockingQueue<Thread> ran = new LinkedBlockingQueue<>();
        // kept, as DefaultReconnect keeps its timers
        List<Timer> timers = Arrays.asList(TimerUtils.dely(10, t -> ran.add(Thread.currentThread())),
                TimeDely.dely(10, t -> ran.add(Thread.currentThread())));
        for (int i = 0; i < 2; i++) {
            // Waits up to 5 s for either task, then up to 5 s for its thread to finish; the
            // failure message prints the timers.
            Thread timer = ran.poll(5, TimeUnit.SECONDS);
            timer.join(5000);
            assertFalse(timers + " " + timer.getName(), timer.isAlive());
        }
    }

    @Test
    public void zeroPaddedNumbersSortByValue() {
        // By value, 10 comes before 100, so the sort returns a0010 first although the input had it
        // second.
        assertArrayEquals(new String[]{"a0010", "a0100"}, SortStringUtils.sortString("a0100", "a0010"));
    }

    @Test
    public void aDoorRuleResultIsReadWithItsRules() throws Exception {
        // perpareData is private, so it is called by reflection; a body with one doorOpenRule
        // entry must give a list of size 1.
        Method decode = JsonTest.class.getDeclaredMethod("perpareData", String.class);
        decode.setAccessible(true);
        BaseEntity<?> entity = (BaseEntity<?>) decode.invoke(new JsonTest(),
                "{\"msgType\":10,\"body\":{\"doorOpenRule\":[{\"num\":2}]}}");
        assertEquals(1, ((ResultDoorOpenRule) entity.getBody()).getDoorOpenRule().size());
    }
}
