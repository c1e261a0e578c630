/*
 * Singleton front for ZKFingerService. init starts the library and loads each stored template from
 * the pin-to-Base64 map that DBManager.queryUserList produces. The remaining methods pass their
 * arguments and return codes straight through.
 */
package com.pririrex.fingerlibrary;

import android.util.Base64;
import android.util.Log;

import com.quanetia.android.biometric.module.fingerprintreader.ZKFingerService;

import java.util.HashMap;
import java.util.Map;

/**
 * 指纹比对缓存：ZKFingerService 之上的单例，init 时把数据库中的模板（id -> Base64）载入比对库
 */
public class FingerDataHelper {
    private static final FingerDataHelper instance = new FingerDataHelper();
    private final String tag = getClass().getSimpleName();
    /**
     * Set only after a successful init, and never cleared by clear or del.
     */
    private boolean init = false;

    private FingerDataHelper() {
    }

    public static FingerDataHelper getInstance() {
        return instance;
    }

    public boolean isInit() {
        return init;
    }

    public synchronized boolean init(HashMap<String, String> users) {
        // A nonzero code stops init before any template is loaded and leaves the flag false.
        if (ZKFingerService.init() != 0) {
            Log.e(tag, "比对库初始化失败");
            return false;
        }
        for (Map.Entry<String, String> user : users.entrySet()) {
            // Templates are Base64 without line breaks. One the library rejects is logged and
            // skipped, and init still succeeds. Malformed Base64 makes Base64.decode throw, which
            // escapes init with the flag unchanged.
            if (ZKFingerService.save(Base64.decode(user.getValue(), Base64.NO_WRAP), user.getKey()) != 0)
                Log.e(tag, "载入模板失败 " + user.getKey());
        }
        init = true;
        return true;
    }

    public int identify(byte[] template, byte[] result, int threshold, int count) {
        return ZKFingerService.identify(template, result, threshold, count);
    }

    public int verify(byte[] template1, byte[] template2) {
        return ZKFingerService.verify(template1, template2);
    }

    public int merge(byte[] template1, byte[] template2, byte[] template3, byte[] merged) {
        return ZKFingerService.merge(template1, template2, template3, merged);
    }

    public int save(byte[] template, String id) {
        return ZKFingerService.save(template, id);
    }

    public int del(String id) {
        return ZKFingerService.del(id);
    }

    public int clear() {
        return ZKFingerService.clear();
    }
}
