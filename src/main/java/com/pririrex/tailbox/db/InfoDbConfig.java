/*
 * Holds the names and table lists for the app's two databases: info.db with the UserInfo and
 * TimeOpSetInfo tables, and face.db with the face tables. The file names are joined to AppConfig's
 * database path once, when the class loads. FaceRelevanceDao opens its database from the face
 * name, this version and the face table list.
 */
package com.pririrex.tailbox.db;

import com.pririrex.tailbox.app.config.AppConfig;
import com.pririrex.tailbox.db.bean.UserInfo;
import com.repetion.tailbox.db.bean.EngineFaceEntity;
import com.repetion.tailbox.db.bean.FaceInfo;
import com.repetion.tailbox.db.bean.FaceRelevance;
import com.draratra.aland_public_module.dbBean.TimeOpSetInfo;

public class InfoDbConfig {
    /**
     * The file name is appended directly with no separator added, so any separator has to come
     * from AppConfig.getDbPath().
     */
    public static final String dbName = AppConfig.getDbPath() + "info.db";
    public static final String face_dbName = AppConfig.getDbPath() + "face.db";
    public static final Class[] face_dbTableClass = new Class[] {
            FaceInfo.class, FaceRelevance.class, EngineFaceEntity.class
    };
    public static final Class[] info_dbTableClass = new Class[] {
            UserInfo.class, TimeOpSetInfo.class
    };

    /**
     * Not fixed here; it is read from AppConfig on each call.
     */
    public static int getDbVersion() {
        return AppConfig.getDbVersion();
    }

    public static String getDbName() {
        return dbName;
    }
    public static String getFace_dbName() {
        return face_dbName;
    }

    public static Class[] getFace_dbTableClass() {
        return face_dbTableClass;
    }

    public static Class[] getInfo_dbTableClass() {
        return info_dbTableClass;
    }


}
