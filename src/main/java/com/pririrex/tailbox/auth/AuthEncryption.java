/*
 * Hands out one key per uuid, created on first request and kept in memory for the life of the
 * object.
 */
package com.pririrex.tailbox.auth;

import com.draratra.utilslib.data.Base64Object;

import java.util.HashMap;
import java.util.Map;

public class AuthEncryption {
    private static AuthEncryption instance;
    private Map<String, String> secretKeys;

    public AuthEncryption() {
        secretKeys = new HashMap<String, String>();
    }

    public static synchronized AuthEncryption getInstance() {
        if (instance == null) {
            instance = new AuthEncryption();
        }
        return instance;
    }

    /**
     * The key is the Base64 form of the uuid followed by the current milliseconds, so requests at
     * different times give different keys.
     */
    private String generateSecretKey(String uuid) {
        return Base64Object.stringToBase64(uuid + System.currentTimeMillis());
    }

    public String getSecretKey(String uuid){
        String secretKey;
        // Later calls for the same uuid return the cached key; entries are never removed.
        if (!secretKeys.containsKey(uuid)){
            secretKey = generateSecretKey(uuid);
            secretKeys.put(uuid, secretKey);
        }else {
            secretKey = secretKeys.get(uuid);
        }

        return secretKey;
    }
}
