/*
 * Inherits ip and mac from BaseRequestEntity, though its toString prints neither.
 */
package com.draratra.aland_public_module.web_entity;

/**
 * 查询门状态 / 门常开请求
 */
public class RequestQueryDoorStatusEntity extends BaseRequestEntity {

    @Override
    public String toString() {
        return "RequestQueryDoorStatusEntity{" + "}";
    }
}
