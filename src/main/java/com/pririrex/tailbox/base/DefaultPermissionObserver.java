/*
 * Receives each permission result emitted through RxPermissions and passes only granted ones to
 * onPermissionSuccess, which subclasses override to set up their UI from the data. A denied result
 * reaches no callback.
 */
package com.pririrex.tailbox.base;

import com.draratra.mvpbaselibrary.mvp.base.BaseObserver;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * 权限获取工具类中的默认实现接口
 * 子类可以根据data对UI控件进行初始化
 */

public class DefaultPermissionObserver extends BaseObserver<Permission> {

    RxPermissions rxPermissions;

    public DefaultPermissionObserver(RxPermissions rxPermissions) {
        this.rxPermissions = rxPermissions;
    }

    @Override
    protected void accept(Permission data) {

        if (data.granted) {
            onPermissionSuccess(data);
        } else {
            // Oups permission denied
            boolean access = data.shouldShowRequestPermissionRationale;
        }
    }


    /**
     * Empty hook; override it to react to one granted permission.
     */
    public void onPermissionSuccess(Permission data) {

    }
}
