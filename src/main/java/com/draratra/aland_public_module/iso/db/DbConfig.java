/*
 * Keeps database settings in static fields. init joins the given directory with the fixed file
 * name iso.db into an absolute path and keeps the table class array as passed.
 */
package com.draratra.aland_public_module.iso.db;

import android.content.Context;

import java.io.File;

/**
 * 本地数据库(设备事件、指纹位)的配置。init 只记下配置, 数据库在 DAO 第一次读写时才打开,
 * 所以在还没有存储权限时调用也不会失败。
 */
public class DbConfig {
    public static String dbName;
    public static int version;
    public static Class[] dbTableClass;

    public static void init(Context context, String dbDir, int version, Class[] tables) {
        DbConfig.dbName = new File(dbDir, "iso.db").getAbsolutePath();
        DbConfig.version = version;
        DbConfig.dbTableClass = tables;
    }
}
