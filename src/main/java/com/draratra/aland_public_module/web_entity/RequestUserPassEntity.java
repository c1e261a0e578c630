/*
 * Wraps a single UserAuthPassBean so that one person who passed can be sent on their own.
 */
package com.draratra.aland_public_module.web_entity;

import com.draratra.aland_public_module.iso.bean.UserAuthPassBean;

/**
 * 上报一名通过验证的人员
 */
public class RequestUserPassEntity {

    UserAuthPassBean userAuthPassBean;

    public UserAuthPassBean getUserAuthPassBean() {
        return userAuthPassBean;
    }

    public void setUserAuthPassBean(UserAuthPassBean userAuthPassBean) {
        this.userAuthPassBean = userAuthPassBean;
    }

    /**
     * The no-argument form leaves the bean null until setUserAuthPassBean runs.
     */
    public RequestUserPassEntity() {
    }

    public RequestUserPassEntity(UserAuthPassBean userAuthPassBean) {
        this.userAuthPassBean = userAuthPassBean;
    }

    @Override
    public String toString() {
        return "RequestUserPassEntity{" + "userAuthPassBean=" + userAuthPassBean + "}";
    }
}
