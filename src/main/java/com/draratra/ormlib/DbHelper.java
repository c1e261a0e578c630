/*
 * Opens one SQLite file with the given version. The platform calls onCreate for a new file and
 * onUpgrade when the stored version is older; an upgrade drops each listed table and recreates it,
 * so their rows are lost.
 */
package com.draratra.ormlib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

/**
 * 一个数据库文件一个 helper: 建库时建表, 升级时删表重建
 */
class DbHelper extends OrmLiteSqliteOpenHelper {
    private final Class[] tables;

    DbHelper(Context context, String dbPath, int version, Class[] tables) {
        super(context, dbPath, null, version);
        // A null list becomes empty, so the loops below simply do nothing.
        this.tables = tables == null ? new Class[0] : tables;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class table : tables)
                TableUtils.createTableIfNotExists(connectionSource, table);
        } catch (Exception e) {
            // Rethrown unchecked because the override cannot declare checked exceptions.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class table : tables)
                TableUtils.dropTable(connectionSource, table, true);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Only the listed tables are rebuilt; other tables in the file are left as they are.
        onCreate(database, connectionSource);
    }
}
