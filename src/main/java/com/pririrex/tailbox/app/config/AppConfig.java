/*
 * Static facade over a key-value store named config, holding the device's network endpoints,
 * passwords, feature switches, counters and timing limits; each value is read with a default when
 * its key is absent. init must be called once, as App.onCreate does, before any other method, and
 * until then every store access throws on the null field. init creates the store, sets up the
 * database under the external-storage root with version 4 and the listed entity classes, and
 * caches the debug flag. The device code and the debug flag are also held in static fields, and
 * isUse combines the websocket connection state with stored flags.
 */
package com.pririrex.tailbox.app.config;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.pririrex.tailbox.app.App;
import com.draratra.aland.websocket.webClient.WebClientManager;
import com.draratra.aland.websocket.webClient.api.IWebClientManager;
import com.draratra.aland_public_module.iso.db.DbConfig;
import com.draratra.aland_public_module.iso.db.entity.EventInfoEntity;
import com.draratra.aland_public_module.iso.db.entity.RbFinglerIndex;
import com.draratra.mvpbaselibrary.basic.utils.AppUtils;
import com.draratra.utilslib.data.Base64Object;
import com.draratra.utilslib.data.Obj;
import com.draratra.utilslib.os.NetworkInfoUtil;
import com.draratra.utilslib.storage.SharedUtlis;

import java.io.File;

public class AppConfig {

    //数据库版本号
    public static final int dbversion = 4;
    public static final String TTS_PACKAGE_NAME = "com.iflytek.speechcloud";

    public static String getRootPath(){
        // Builds <external storage>/isolationGate/ with a trailing separator; getDbPath appends
        // db/ to it.
        return Environment.getExternalStorageDirectory() + File.separator + "isolationGate" + File.separator;
    }
    public static String getDbPath(){
        return getRootPath() + "db" + File.separator;
    }
    public static int getLoaclPort(){
        // Defaults to 6443 when no local port has been stored.
        return sharedUtlis.getInt("local_port",6443);
    }

    /**
     *   配置持久化存储的数据库表
     */
    public static Class[] dbTableClass = {
            EventInfoEntity.class,
            RbFinglerIndex.class
    };


    /**
     * sp操作文件
     */
    private static SharedUtlis sharedUtlis;

    /**
     * 初始化
     */
    public static void init(Context context){
        sharedUtlis = new SharedUtlis(context.getApplicationContext(),"config");
        // Hands DbConfig the database path, dbversion and dbTableClass.
        DbConfig.init(context,getDbPath(), AppConfig.dbversion,dbTableClass);
        // Loads the persisted flag into the public field. After this the field changes only
        // through setDebugMode or a direct write, and a direct write is not persisted.
        debugMode = getDebugMode();
    }



    public static String getLoaclIp() {
        // Returns an empty string when no local IP was saved.
        return sharedUtlis.getString("local_ip","");
    }

    public static String getRemoteIp(){
        return sharedUtlis.getString("remote_ip","192.168.1.102");
    }

    public static int getRemotePort() {
        return sharedUtlis.getInt("remote_port",6443);
    }
    public static String getManagerPassword() {
        return sharedUtlis.getString("manage_password","MANAGER_PASSWORD_PLACEHOLDER");
    }

    public static String getInOneIp() {
        return sharedUtlis.getString("in_one_ip","192.168.0.102");
    }

    public static int getInOnePort() {
        return sharedUtlis.getInt("in_one_port",6443);
    }

    public static void putLocalIp(String ip) {
        sharedUtlis.putString("local_ip",ip);
    }
    public static void putLocalPort(String port) {
        // Integer.parseInt throws NumberFormatException for non-numeric text, and then nothing is
        // stored; the same holds for the other port setters.
        sharedUtlis.putInt("local_port",Integer.parseInt(port));
    }
    public static void putRemoteIp(String ip) {
        sharedUtlis.putString("remote_ip",ip);
    }
    public static void putRemotePort(String port) {
        sharedUtlis.putInt("remote_port",Integer.parseInt(port));
    }

    public static void putInOneIp(String ip) {
        sharedUtlis.putString("in_one_ip",ip);
    }
    public static void putInOnePort(String port) {
        sharedUtlis.putInt("in_one_port",Integer.parseInt(port));
    }

    public static boolean isRegister(){
        return sharedUtlis.getBoolean("register",false);
    }

    public static void setRegister(boolean ok){
        sharedUtlis.putBoolean("register",ok);
    }



    private static String DevicesCode ;


    /**
     * 用于注册、获取各种参数的设备码(目前采用mac)
     */
    public static String getDeviceCode(){
        // A field holding the empty string counts as unset, so the lookup is retried on every call
        // until a non-empty code exists.
        if(DevicesCode != null && !DevicesCode.isEmpty()){
            return DevicesCode;
        }
        DevicesCode = sharedUtlis.getString("deviceCode","");
        // If nothing is stored yet, a code is derived from the MAC; an empty result is not saved,
        // so a later call tries again. Example: the first call on an empty store creates and saves
        // the code, and the second call returns the field without touching the store.
        if(TextUtils.isEmpty(DevicesCode)){
            DevicesCode = createDevicesCode();
            if(!TextUtils.isEmpty(DevicesCode)){
                sharedUtlis.putString("deviceCode",DevicesCode);
            }
        }
        return AppConfig.DevicesCode;
    }

    private static String createDevicesCode() {
        Context context = App.getContext();
        // App's static context is null before App.onCreate, so this falls back to the application
        // AppUtils knows. It gives up with an empty code if both are null.
        if(context == null){
            context = AppUtils.getCurApplication();
        }
        if(context == null){
            return "";
        }
        String mac = NetworkInfoUtil.getMac(context);
        // The MAC string is Base64-encoded to form the code.
        return Base64Object.stringToBase64(mac);
    }

    /**
     * Cached copy of the stored debug flag, filled in init.
     */
    public static boolean debugMode = false;

    public static boolean getDebugMode() {
        return sharedUtlis.getBoolean(SharedKey.debugMode,false);
    }

    public static void setDebugMode(boolean debugMode) {
        AppConfig.debugMode = debugMode;
        sharedUtlis.putBoolean(SharedKey.debugMode,debugMode);
    }

    public static void setGlobalVideoCallconfig(boolean globalVideoCall) {
        sharedUtlis.putBoolean(SharedKey.globalVideoCallconfig,globalVideoCall);
    }
    public static boolean isGlobalVideoCallconfig() {
        return sharedUtlis.getBoolean(SharedKey.globalVideoCallconfig,false);
    }

    public static boolean isDogOpen() {
        return sharedUtlis.getBoolean(SharedKey.dog,false);
    }

    public static void setDogOpen(boolean open) {
        sharedUtlis.putBoolean(SharedKey.dog,open);
    }

    /**
     * 设置息屏时间
     */
    public static void setCloseScreenTime(long time) {
        // Stored as given; the getter defaults to 0 when no value is set.
        sharedUtlis.putLong(SharedKey.closeScreen,time);
    }
    public static long getCloseScreenTime() {
        return sharedUtlis.getLong(SharedKey.closeScreen,0);
    }

    public static String getWsUrl(){
        return "ws://" + AppConfig.getInOneIp() + ":" + AppConfig.getInOnePort();
    }

    public static void addRestartCount(){
        // Reads the count, adds one and writes it back, so starting from the default 0 the first
        // call stores 1.
        int count = getRestartCount() + 1;
        sharedUtlis.putInt(SharedKey.restartCount,count);
    }
    public static int getRestartCount(){
        return sharedUtlis.getInt(SharedKey.restartCount,0);
    }
    public static void resetRestartCount(){
        sharedUtlis.putInt(SharedKey.restartCount,0);
    }
    public static String getTtsPackageName(){
        return AppConfig.TTS_PACKAGE_NAME;
    }


    public static boolean usePassCheck(){
        // Fixed to false; no stored value is consulted.
        return false;
    }


    public static boolean isUse(){
        IWebClientManager clientManager = WebClientManager.getClientManager(getWsUrl());
        // All four conditions must hold. A null manager for the current getWsUrl() stops
        // evaluation before isConnect, and changing the in-one IP or port changes which manager is
        // looked up.
        return Obj.notNULL(clientManager) && clientManager.isConnect() && isRegister() && isHeartBeat();
    }

    public static void putManagerPassword(String passWord) {
        sharedUtlis.putString("manage_password",passWord);
    }

    public static long getFinglerCountTime() {
        // Default is 90 × 1000 = 90 000 ms.
        return sharedUtlis.getLong("finglerCountTime",90 * 1000);
    }

    public static void setFinglerCountTime(long time) {
        sharedUtlis.putLong("finglerCountTime",time);
    }

    public static long getFinglerAstrictTime() {
        // Default is 5 × 60 × 1000 = 300 000 ms, which is five minutes.
        return sharedUtlis.getLong("finglerAstrictTime",5 * 60 * 1000);
    }

    public static void setFinglerAstrictTime(long time) {
        sharedUtlis.putLong("finglerAstrictTime",time);
    }

    public static int getFinglerAstrictCount() {
        return sharedUtlis.getInt("finglerAstrictCount",5);
    }

    public static void setFinglerAstrictCount(int count) {
        sharedUtlis.putInt("finglerAstrictCount",count);
    }

    public static void setAstrict(boolean astrict) {
        sharedUtlis.putBoolean("isAstrict",astrict);
    }

    public static boolean isAstrict() {
        return sharedUtlis.getBoolean("isAstrict",false);
    }

    public static int getRebootTime() {
        // Default is 0; the setter's parameter is named hour.
        return sharedUtlis.getInt("reboot_time",0);
    }

    public static void setRebootTime(int hour) {
        sharedUtlis.putInt("reboot_time",hour);
    }

    public static void setHeartBeat(boolean heartBeat) {
        sharedUtlis.putBoolean("heartBeat",heartBeat);
    }
    public static boolean isHeartBeat() {
        return sharedUtlis.getBoolean("heartBeat",false);
    }

    public static void setFinglerType(int type) {
        sharedUtlis.putInt(SharedKey.finglerType,type);
    }
    public static int getFinglerType() {
        return sharedUtlis.getInt(SharedKey.finglerType,0);
    }

    public static boolean isSwitchCamera() {
        return sharedUtlis.getBoolean(SharedKey.switchCamera,false);
    }
    public static void setSwitchCamera(boolean switchCamera) {
        sharedUtlis.putBoolean(SharedKey.switchCamera,switchCamera);
    }



    public static void setPingCountTime(long time) {
        sharedUtlis.putLong("pingCountTime",time);
    }

    public static long getPingCountTime() {
        // Uses the same defaults as the Fingler values: 90 000 ms here, 5 for the count and 300
        // 000 ms for the astrict time.
        return sharedUtlis.getLong("pingCountTime",90 * 1000);
    }

    public static int getPingAstrictCount() {
        return sharedUtlis.getInt("pingAstrictCount",5);
    }

    public static void setPingAstrictCount(int count) {
        sharedUtlis.putInt("pingAstrictCount",count);
    }

    public static void setPingAstrict(boolean b) {
        sharedUtlis.putBoolean("isPingAstrict", b);
    }
    public static boolean isPingAstrict() {
        return sharedUtlis.getBoolean("isPingAstrict", false);
    }
    public static long getPingAstrictTime() {
        return sharedUtlis.getLong("pingAstrictTime", 5 * 60 * 1000);
    }

    public static void setPingAstrictTime(long time) {
        sharedUtlis.putLong("pingAstrictTime", time);
    }


    public static int getSetPsErrorCount() {
        // Default is 5 when the key is unset.
        return sharedUtlis.getInt(SharedKey.setPsErrorCount, 5);
    }
}
