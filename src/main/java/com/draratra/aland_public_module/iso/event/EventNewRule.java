package com.draratra.aland_public_module.iso.event;

/**
 * 当前生效的开门规则变了
 */
public class EventNewRule {
}
