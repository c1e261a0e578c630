package com.repetion.tailbox.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 人员与面部的关联(face.db)
 */
@DatabaseTable(tableName = "FaceRelevance")
public class FaceRelevance {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "empId")
    private String empId;
    @DatabaseField(columnName = "faceId")
    private String faceId;

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }
}
