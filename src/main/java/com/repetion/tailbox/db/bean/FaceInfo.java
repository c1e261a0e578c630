package com.repetion.tailbox.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 面部信息(face.db), 服务器同步下发; feature 为 Base64 特征, dataSources 为 1 的加入人脸引擎
 */
@DatabaseTable(tableName = "FaceInfo")
public class FaceInfo {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "empId")
    private String empId;
    @DatabaseField(columnName = "faceId")
    private String faceId;
    @DatabaseField
    private String feature;
    @DatabaseField(columnName = "dataSources")
    private int dataSources;

    public String getEmpId() {
        return empId;
    }

    public String getFaceId() {
        return faceId;
    }

    public String getFeature() {
        return feature;
    }
}
