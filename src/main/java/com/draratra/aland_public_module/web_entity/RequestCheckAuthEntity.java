/*
 * Holds the same two fields as RequestOpenDoorEntity, an auth string and a list of
 * UserAuthPassBean, under a different type.
 */
package com.draratra.aland_public_module.web_entity;

import com.draratra.aland_public_module.iso.bean.UserAuthPassBean;
import java.util.List;

/**
 * 身份核验请求: 验证串和通过验证的人员
 */
public class RequestCheckAuthEntity {

    String authStr;
    /**
     * The setter stores the caller's list itself, so later changes to that list show here.
     */
    List<UserAuthPassBean> passBeanList;

    public String getAuthStr() {
        return authStr;
    }

    public void setAuthStr(String authStr) {
        this.authStr = authStr;
    }

    public List<UserAuthPassBean> getPassBeanList() {
        return passBeanList;
    }

    public void setPassBeanList(List<UserAuthPassBean> passBeanList) {
        this.passBeanList = passBeanList;
    }

    @Override
    public String toString() {
        return "RequestCheckAuthEntity{" + "authStr=" + authStr + ", " + "passBeanList=" + passBeanList + "}";
    }
}
