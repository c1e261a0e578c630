/*
 * Stand-in for the finger-vein reader library with its vendor driver (com.draratra.biofinglerlibrary and
 * the vein SDK under it, not in this repository and served by no registry): a plain reader. open() reports the attached readers (the package-private DEVICES, filled by the
 * host side) and opens the first; a match job hands each feature the host side lays on the reader
 * (FEATURES) to its MatcherFinglerCall. One match job runs at a time.
 */
package com.draratra.biofinglerlibrary;

import android.content.Context;

import com.draratra.biofinglerlibrary.call.MatcherFinglerCall;
import com.draratra.biofinglerlibrary.call.OpenDevCall;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class BioVenHelper {
    /** Readers on the bus, by device name. */
    static final List<String> DEVICES = new CopyOnWriteArrayList<>();
    /** Vein features of the fingers laid on the reader. */
    static final BlockingQueue<byte[]> FEATURES = new LinkedBlockingQueue<>();

    private static final BioVenHelper instance = new BioVenHelper();
    private Context context;
    private volatile String openDev;
    private volatile Matcher matcher;

    private BioVenHelper() {
    }

    public static BioVenHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void open(OpenDevCall call) {
        List<String> list = new ArrayList<>(DEVICES);
        call.onDevList(list);
        if (context == null) {
            call.onOpen(false, null, -2, "not init");
        } else if (list.isEmpty()) {
            call.onOpen(false, null, -1, "no device");
        } else {
            openDev = list.get(0);
            call.onOpen(true, openDev, 0, "open " + openDev);
        }
    }

    public synchronized IOperate startMatchFingler(MatcherFinglerCall call) {
        if (openDev == null) {
            call.onUnOpen();
            return null;
        }
        if (matcher != null) {
            call.onBusy();
            return null;
        }
        matcher = new Matcher(call);
        matcher.start();
        call.onMessage("matching");
        return matcher;
    }

    public synchronized void release() {
        if (matcher != null) matcher.cancel();
        openDev = null;
    }

    private class Matcher extends Thread implements IOperate {
        private final MatcherFinglerCall call;
        private volatile boolean cancel = false;

        Matcher(MatcherFinglerCall call) {
            super("bio-matcher");
            this.call = call;
        }

        @Override
        public void run() {
            while (!cancel) {
                byte[] feature;
                try {
                    feature = FEATURES.poll(50, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    return;
                }
                if (feature != null && !cancel) call.onMatcher(false, feature, null);
            }
        }

        @Override
        public void cancel() {
            synchronized (BioVenHelper.this) {
                cancel = true;
                if (matcher == this) matcher = null;
            }
            interrupt();
        }
    }
}
