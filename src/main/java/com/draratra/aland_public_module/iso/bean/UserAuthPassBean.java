/*
 * Plain holder with getters and setters only. Nothing is validated, so any of the three result
 * entities may be null, and the int fields read 0 when never set.
 */
package com.draratra.aland_public_module.iso.bean;

import com.draratra.aland_public_module.web_entity.ResultFaceAuthEntity;
import com.draratra.aland_public_module.web_entity.ResultFingerAuthEntity;
import com.draratra.aland_public_module.web_entity.ResultPasswordAuthEntity;

/**
 * 一个人(按编号)已通过的验证: his role, his auth mode and the passing face, finger and password
 * answers. Sent to the server inside the user-pass, open-door and check-auth requests.
 */
public class UserAuthPassBean {
    /**
     * authMode and userType are raw ints; this class attaches no meaning to their values.
     */
    private int authMode;
    private String number;
    private int userType;
    /**
     * The face, finger and password results are independent fields; the bean does not check that
     * they belong to the same number.
     */
    private ResultFaceAuthEntity faceAuthEntity;
    private ResultFingerAuthEntity fingerAuthEntity;
    private ResultPasswordAuthEntity passwordAuthEntity;

    public int getAuthMode() {
        return authMode;
    }

    public void setAuthMode(int authMode) {
        this.authMode = authMode;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public ResultFaceAuthEntity getFaceAuthEntity() {
        return faceAuthEntity;
    }

    public void setFaceAuthEntity(ResultFaceAuthEntity faceAuthEntity) {
        this.faceAuthEntity = faceAuthEntity;
    }

    public ResultFingerAuthEntity getFingerAuthEntity() {
        return fingerAuthEntity;
    }

    public void setFingerAuthEntity(ResultFingerAuthEntity fingerAuthEntity) {
        this.fingerAuthEntity = fingerAuthEntity;
    }

    public ResultPasswordAuthEntity getPasswordAuthEntity() {
        return passwordAuthEntity;
    }

    public void setPasswordAuthEntity(ResultPasswordAuthEntity passwordAuthEntity) {
        this.passwordAuthEntity = passwordAuthEntity;
    }

    @Override
    public String toString() {
        // Prints number in quotes and each nested entity through its own toString, or null when
        // unset.
        return "UserAuthPassBean{authMode=" + authMode + ", number='" + number + "', userType=" + userType
                + ", faceAuthEntity=" + faceAuthEntity + ", fingerAuthEntity=" + fingerAuthEntity
                + ", passwordAuthEntity=" + passwordAuthEntity + '}';
    }
}
