package com.draratra.utilslib.os.boot;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Boot callbacks: a boot receiver hands BOOT_COMPLETED to onBoot, which tells every registered call.
 */
public class BootUtil {
    private static final List<BootCall> calls = new CopyOnWriteArrayList<>();

    public static void registerBoot(BootCall call) {
        if (call != null && !calls.contains(call)) calls.add(call);
    }

    public static void onBoot(Context context) {
        for (BootCall call : calls) {
            call.onBoot(context);
        }
    }

    public interface BootCall {
        void onBoot(Context context);
    }
}
