/*
 * Binds BaseDispatcher to BaseEntity messages; all behaviour is inherited, and the supplied data
 * operate is passed to the base.
 */
package com.pririrex.tailbox.app.webconnect;

import com.draratra.aland.websocket.webClient.api.IDataOperate;
import com.draratra.aland.websocket.webClient.base.BaseDispatcher;
import com.draratra.aland_public_module.web_entity.BaseEntity;

public class BaseEntityDispatcher extends BaseDispatcher<BaseEntity> {

    public BaseEntityDispatcher(IDataOperate<BaseEntity> dataOperate) {
        super(dataOperate);
    }
}
