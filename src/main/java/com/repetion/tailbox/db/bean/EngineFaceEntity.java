package com.repetion.tailbox.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * face.db 里的人脸引擎表; 程序里没有读写它的地方, 只随库建表
 */
@DatabaseTable(tableName = "EngineFaceEntity")
public class EngineFaceEntity {
    @DatabaseField(generatedId = true)
    private int id;
}
