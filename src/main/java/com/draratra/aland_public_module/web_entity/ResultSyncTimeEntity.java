/*
 * Time-sync result type that carries no fields at all.
 */
package com.draratra.aland_public_module.web_entity;

/**
 * 同步时间结果
 */
public class ResultSyncTimeEntity {

    @Override
    public String toString() {
        return "ResultSyncTimeEntity{" + "}";
    }
}
