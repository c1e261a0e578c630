/*
 * Formats and parses timestamps on two threads at once and checks that each round-trips exactly.
 * Any mismatch or exception goes into a shared list, which also stops both loops early.
 */
package com.draratra.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TimeSimpleUtilTest {

    @Test
    public void twoThreadsFormatAndParseTheirOwnDates() throws Exception {
        final List<String> wrong = new CopyOnWriteArrayList<>();
        Thread[] threads = new Thread[2];
        for (int t = 0; t < threads.length; t++) {
            // Bases lie 400 days apart (400 × 86,400,000 = 34,560,000,000 ms), while each thread
            // covers only 20,000 × 61,000 ms, about 14 days, so their dates never overlap.
            final long base = 1_700_000_000_000L + t * 86_400_000L * 400;
            threads[t] = new Thread(() -> {
                for (int i = 0; i < 20_000 && wrong.isEmpty(); i++) {
                    // The base and the 61-second step are whole seconds, so the exact equality
                    // needs the text to keep seconds, and the minutes and seconds both vary.
                    long time = base + i * 61_000L;
                    try {
                        String text = TimeSimpleUtil.timeStamp2Date(time);
                        if (TimeSimpleUtil.parse(text).getTime() != time) wrong.add(time + " -> " + text);
                    } catch (Exception e) {
                        wrong.add(time + " -> " + e);
                    }
                }
            });
            threads[t].start();
        }
        for (Thread thread : threads) thread.join();
        assertEquals(List.of(), wrong);
    }
}
