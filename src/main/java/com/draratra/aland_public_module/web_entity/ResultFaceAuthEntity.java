/*
 * Face-check result type whose toString prints only its own name with empty braces.
 */
package com.draratra.aland_public_module.web_entity;

/**
 * 人脸验证结果
 */
public class ResultFaceAuthEntity extends ResultAuthEntity {

    @Override
    public String toString() {
        return "ResultFaceAuthEntity{" + "}";
    }
}
