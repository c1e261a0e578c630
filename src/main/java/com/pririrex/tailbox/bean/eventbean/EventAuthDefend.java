/*
 * Holds one int tag, fixed at construction and read through getTag.
 */
package com.pririrex.tailbox.bean.eventbean;

/**
 * 布防/撤防验证通过: tag 1 布防, 2 撤防
 */
public class EventAuthDefend {

    int tag;

    public EventAuthDefend(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }
}
