/*
 * Maps numeric device event ids to a name and a message that starts as the name; type() finds an
 * id by linear scan.
 */
package com.draratra.aland_public_module.event;

/**
 * 设备事件类型: 编号, 名称和附加说明
 */
public enum EventTypeEnum {

    iso_storage_(1, "存储空间不足"),
    iso_access_denied(2, "拒绝访问"),
    iso_pin_error_count(3, "密码错误次数超限"),
    iso_device_disconnect(4, "设备断开连接"),
    iso_force_teardown(5, "设备被强制拆除"),
    iso_enter_configure(6, "进入配置"),
    iso_exit_configure(7, "退出配置"),
    unknown(0, "未知事件");

    private final int eventId;

    private final String evName;

    /**
     * Mutable on a shared enum constant, so setMsg changes the message for every user of that
     * event type.
     */
    private String msg;

    EventTypeEnum(int eventId, String evName) {
        this.eventId = eventId;
        this.evName = evName;
        this.msg = evName;
    }

    /**
     * @return 编号对应的事件, 没有时为 unknown
     */
    public static EventTypeEnum type(int eventId) {
        for (EventTypeEnum value : values()) {
            if (value.eventId == eventId) {
                return value;
            }
        }
        // Any unlisted id, e.g. 9, maps to unknown, as does 0 itself.
        return unknown;
    }

    public int getEventId() {
        return eventId;
    }

    public String getEvName() {
        return evName;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
