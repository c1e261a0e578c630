/*
 * Request body type with no fields or methods.
 */
package com.draratra.aland_public_module.web_entity;

public class RequestSyncFacedbEntity {
}
