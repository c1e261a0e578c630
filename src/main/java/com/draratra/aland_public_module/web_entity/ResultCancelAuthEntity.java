/*
 * Field-free answer to a cancel-verification request.
 */
package com.draratra.aland_public_module.web_entity;

/**
 * 取消验证结果
 */
public class ResultCancelAuthEntity {

    @Override
    public String toString() {
        return "ResultCancelAuthEntity{" + "}";
    }
}
