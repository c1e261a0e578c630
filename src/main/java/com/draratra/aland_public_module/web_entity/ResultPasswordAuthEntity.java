/*
 * Password-check result type whose toString prints only its name with empty braces.
 */
package com.draratra.aland_public_module.web_entity;

/**
 * 密码验证结果
 */
public class ResultPasswordAuthEntity extends ResultAuthEntity {

    @Override
    public String toString() {
        return "ResultPasswordAuthEntity{" + "}";
    }
}
