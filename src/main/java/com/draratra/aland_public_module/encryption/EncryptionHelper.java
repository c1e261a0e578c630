/*
 * Turns objects into strings by converting them to JSON and encrypting with AES or SM4 under a
 * shared 16-character key, and reverses this while rejecting stale or replayed packets. Decryption
 * parses the plaintext into a BaseEncryptData subtype. Packets with tag 1 skip the checks. Any
 * other packet must lie within 60 seconds of the server-corrected time from TimerManager, and is
 * tracked by the MD5 of its plaintext so that it is accepted only once. A rejected packet returns
 * null instead of throwing. The algorithm choice and the static key are shared by every caller.
 */
package com.draratra.aland_public_module.encryption;

import com.google.gson.Gson;
import com.draratra.aland_public_module.TimerManager;
import com.draratra.aland_public_module.utils.SM4Utils;
import com.draratra.logger.log.Logger;
import com.draratra.utils.TimeSimpleUtil;
import com.draratra.utilslib.data.AesBase64EncryptUtils;
import com.draratra.utilslib.data.MD5Util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 外部数据加解密类
 */
public class EncryptionHelper {
    public static String publicKey = "1234567890000123";
    public static int SM4 =1;
    public static int AES  =0;
    /**
     * Keyed by the MD5 of the decrypted text. clearSessionData removes entries older than their
     * valid time.
     */
    Map<String, SessionPackageInfo> sessionPackageInfoMap = new HashMap<>();
    static EncryptionHelper encryptionHelper = new EncryptionHelper();
    /**
     * Counter for outgoing packets; it only moves forward through getLocalDataCount.
     */
    long localDataCount = 0;
    /**
     * Highest dataCount seen in received packets; it never decreases.
     */
    long remoteDataCount = 0;
    int arithmetic = 0;//SM4 1  AES 0
    private EncryptionHelper() {

    }

    public void setArithmetic(int arithmetic) {
        this.arithmetic = arithmetic;
    }

    public boolean setPublicKey(String key) {
        // A key whose length is not 16 leaves the current key unchanged.
        if (key.length() != 16) {
            return false;
        }
        publicKey = key;
        return true;
    }

    public void setRemoteDataCount(long dataCount) {
        // An older count never lowers the value: current 10 and incoming 7 keep 10.
        remoteDataCount = Math.max(dataCount, remoteDataCount);
    }

    /**
     * Synchronized so that concurrent callers each get a distinct number; the first call returns
     * 1.
     */
    private synchronized long addDataCount() {
        localDataCount += 1;
        return localDataCount;
    }

    /**
     * Each call increments the counter, so reading it twice uses up two numbers.
     */
    public long getLocalDataCount() {
        return addDataCount();
    }

    public static EncryptionHelper getInstance() {
        return encryptionHelper;
    }

    public <T extends BaseEncryptData> String encrypt(T baseSocketEntiy) throws Exception {
        return encrypt(new Gson().toJson(baseSocketEntiy));
    }

    public String encrypt(String info) throws Exception {
        // Only 0 selects AES; any other value, not just 1, selects SM4.
        if(arithmetic == AES){
            return AesBase64EncryptUtils.aesEncrypt(info, publicKey);
        }
        return  SM4Utils.aesEncrypt(info, publicKey);
    }

    public interface StrHandler{
        String handlerStr(String str);
    }

    public <T extends BaseEncryptData> T decrypt(String info, Class<T> clazz,StrHandler handler) throws Exception {
        // The handler rewrites the plaintext before parsing. It is then passed on with needDecrypt
        // false, so it is not decrypted a second time.
        String decryptStr =  handler.handlerStr( arithmetic == AES ?AesBase64EncryptUtils.aesDecrypt(info, publicKey):SM4Utils.aesDecrypt(info, publicKey));
        return  decrypt(decryptStr, clazz,false);
    }

    public <T extends BaseEncryptData> T decrypt(String info, Class<T> clazz) throws Exception {
        return decrypt(info, clazz,true);
    }

    public <T extends BaseEncryptData> T decrypt(String info, Class<T> clazz,boolean needDecrypt) throws Exception {
        String decryptStr = needDecrypt ? (arithmetic == AES ?AesBase64EncryptUtils.aesDecrypt(info, publicKey):SM4Utils.aesDecrypt(info, publicKey)) : info;
        T t = new Gson().fromJson(decryptStr, clazz);
        t.setDecryptStr(decryptStr);
        // Tag 1 packets skip the time and replay checks, but they still raise remoteDataCount and
        // prune the session map.
        if (t.getTag() == 1) {
            setRemoteDataCount(t.dataCount);
            clearSessionData();
            t.decryptStr = t.decryptStr;
            return t;
        }
        // Compared with server-corrected time: timestamp 100,000 against server time 170,000 gives
        // 70,000, which is over 60,000, so the packet is rejected.
        long timedifference = Math.abs(t.timestamp - TimerManager.getInstance().serviceCurrentTime());
        // 判断时间是否过期
        if (timedifference > 60 * 1000) {
            System.err.println(" 拒绝数据 " + TimeSimpleUtil.timeStamp2Date(t.timestamp, "yyyy-MM-dd HH:mm:ss.S") + "   " + TimeSimpleUtil.timeStamp2Date(TimerManager.getInstance().serviceCurrentTime(), "yyyy-MM-dd HH:mm:ss.S"));
            // A rejected packet still raises remoteDataCount.
            setRemoteDataCount(t.dataCount);
            return null;
        }
        // Identical plaintexts map to the same entry. Since the timestamp and counter are part of
        // the JSON, only an exact resend collides.
        String md5 = MD5Util.md5(decryptStr);
        SessionPackageInfo sessionPackageInfo = sessionPackageInfoMap.get(md5);
        // 判断当前数据包是否存在
        if (sessionPackageInfo == null) {
            // 当前数据包不存在
            sessionPackageInfo = new SessionPackageInfo(t.timestamp, t.dataCount, md5);

            sessionPackageInfoMap.put(md5, sessionPackageInfo);

        } else {
            // 判断数据包是否过期
            if (Math.abs(TimerManager.getInstance().serviceCurrentTime() - sessionPackageInfo.timestamp) > sessionPackageInfo.vaildTime) {
                Logger.d("时间相差在指定值之外");
                unvaildData(1);
                return null;
            }
            // 判断数据包是否已经操作过
            if (sessionPackageInfo.opCount > 0) {
                unvaildData(2);
                return null;

            }
            // Rejects the packet when the highest remote count has moved too far past this
            // packet's count. For example, with remote 50, packet 40 and an allowCount of 5, the
            // gap of 10 is too large.
            if ((remoteDataCount - sessionPackageInfo.dataCount) > sessionPackageInfo.allowCount) {
                Logger.d("客户端之间的计数器相差超过指定值");
                unvaildData(3);
                return null;
            }


        }
        // Marks the packet as accepted, so a repeat of it hits the opCount check while its entry
        // survives.
        sessionPackageInfo.opCount++;
        clearSessionData();
        t.decryptStr = t.decryptStr;
        return t;
    }


    private void clearSessionData() {
        // Removing through the iterator avoids a ConcurrentModificationException while the loop
        // runs.
        Iterator<String> iterator = sessionPackageInfoMap.keySet().iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            SessionPackageInfo sessionPackageInfo = sessionPackageInfoMap.get(next);
            // Age here is measured against the raw wall clock, not serviceCurrentTime.
            if (System.currentTimeMillis() - sessionPackageInfo.timestamp > sessionPackageInfo.vaildTime) {
                iterator.remove();
            }
        }
    }

    /**
     * 提示无法识别的数据
     *
     * @param type 1 数据过期 2 数据已处理 3 数据编号数值过低
     */
    private void unvaildData(int type) {
        // Types other than 1 to 3 print nothing.
        switch (type) {
            case 1:
                System.err.println(" 数据过期 不处理");
                break;
            case 2:
                System.err.println(" 数据已处理 不处理");
                break;
            case 3:
                System.err.println(" 数据编号数值过低 不处理");
                break;

        }
    }


    /**
     * Encrypts a fresh packet, decrypts it, then decrypts the same string again to exercise the
     * replay check.
     */
    public static void main(String[] args) throws Exception {
        BaseEncryptData baseSocketEntiy = new BaseEncryptData(System.currentTimeMillis(), encryptionHelper.getLocalDataCount());
        String info = encryptionHelper.encrypt(baseSocketEntiy);
        BaseEncryptData baseEncryptData = encryptionHelper.decrypt(info, BaseEncryptData.class);
        System.err.println(baseSocketEntiy);
        System.err.println(info);
        System.err.println(baseEncryptData);

        BaseEncryptData baseEncrypt1 = encryptionHelper.decrypt(info, BaseEncryptData.class);
        System.err.println(baseEncrypt1);
    }

}
