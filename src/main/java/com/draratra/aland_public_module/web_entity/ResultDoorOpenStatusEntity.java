/*
 * Mutable holder of two int status codes for a door, one for the door control and one for the
 * lock; each starts at 0 until its setter runs, and toString prints both for logs.
 */
package com.draratra.aland_public_module.web_entity;

/**
 * 门状态: controlStatus 门控状态, controlLuckStatus 锁状态
 */
public class ResultDoorOpenStatusEntity {

    int controlStatus;
    int controlLuckStatus;

    public int getControlStatus() {
        return controlStatus;
    }

    public void setControlStatus(int controlStatus) {
        this.controlStatus = controlStatus;
    }

    public int getControlLuckStatus() {
        return controlLuckStatus;
    }

    public void setControlLuckStatus(int controlLuckStatus) {
        this.controlLuckStatus = controlLuckStatus;
    }

    @Override
    public String toString() {
        return "ResultDoorOpenStatusEntity{" + "controlStatus=" + controlStatus + ", " + "controlLuckStatus=" + controlLuckStatus + "}";
    }
}
