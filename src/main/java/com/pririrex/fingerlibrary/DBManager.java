/*
 * Keeps fingerprint templates in one SQLite table keyed by pin. opendb opens or creates the file
 * and the table, and every other method works on that handle. Until opendb succeeds, reads return
 * 0 or an empty map and writes return false.
 */
package com.pririrex.fingerlibrary;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.HashMap;

/**
 * 指纹模板库 finger.db：一行一个用户，id -> Base64 模板
 */
public class DBManager {
    private static final String TABLE = "userinfo";
    private final String tag = getClass().getSimpleName();
    private SQLiteDatabase db;
    private String dbPath;

    public boolean opendb(String path) {
        // Opening the same path again does nothing while the handle is open; a different path
        // opens a new handle.
        if (db != null && db.isOpen() && path.equals(dbPath)) return true;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(path, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (pin TEXT PRIMARY KEY, feature TEXT)");
            dbPath = path;
            return true;
        } catch (Exception e) {
            Log.e(tag, "opendb " + path + " " + e);
            // A failed open leaves db null, even if another database was open before.
            db = null;
            return false;
        }
    }

    public int getCount() {
        if (db == null) return 0;
        return (int) DatabaseUtils.queryNumEntries(db, TABLE);
    }

    public HashMap<String, String> queryUserList() {
        HashMap<String, String> users = new HashMap<>();
        if (db == null) return users;
        try (Cursor cursor = db.query(TABLE, new String[]{"pin", "feature"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) users.put(cursor.getString(0), cursor.getString(1));
        }
        return users;
    }

    public boolean insertUser(String id, String template) {
        if (db == null) return false;
        ContentValues values = new ContentValues();
        values.put("pin", id);
        values.put("feature", template);
        // CONFLICT_REPLACE overwrites the template of an existing pin, so saving one id twice
        // leaves a single row holding the newer template.
        return db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public boolean isUserExited(String id) {
        if (db == null) return false;
        return DatabaseUtils.queryNumEntries(db, TABLE, "pin=?", new String[]{id}) > 0;
    }

    public boolean deleteUser(String id) {
        if (db == null) return false;
        return db.delete(TABLE, "pin=?", new String[]{id}) > 0;
    }

    public boolean clear() {
        if (db == null) return false;
        // Reports true whether or not any rows existed.
        db.delete(TABLE, null, null);
        return true;
    }
}
