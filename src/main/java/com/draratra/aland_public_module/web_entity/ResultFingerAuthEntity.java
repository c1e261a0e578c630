/*
 * Fingerprint-check result type whose toString prints only its name with empty braces.
 */
package com.draratra.aland_public_module.web_entity;

/**
 * 指纹验证结果
 */
public class ResultFingerAuthEntity extends ResultAuthEntity {

    @Override
    public String toString() {
        return "ResultFingerAuthEntity{" + "}";
    }
}
