/*
 * Specialises BaseSender for BaseEntity traffic. Each getRequest call wraps the data and client in
 * a new BaseEntityRequest that shares this sender's dispatcher and data operate, and reads its
 * timeout from the web config's package send timeout.
 */
package com.pririrex.tailbox.app.webconnect;

import com.draratra.aland.websocket.webClient.api.IClient;
import com.draratra.aland.websocket.webClient.api.IWebSenderConfig;
import com.draratra.aland.websocket.webClient.base.BaseSender;

public class BaseEntitySender extends BaseSender<BaseEntityRequest, BaseEntityDispatcher, BaseEntityDataOperate> {

    public BaseEntitySender(BaseEntityDispatcher baseEntityDispatcher, BaseEntityDataOperate baseEntityDataOperate, IWebSenderConfig webConfig) {
        super(baseEntityDispatcher, baseEntityDataOperate, webConfig);
    }

    @Override
    public <T> BaseEntityRequest getRequest(T data, IClient client) {
        return new BaseEntityRequest<>(data,client,dispatcher,dataOperate,this,webConfig.getPackageSendTimeOut());
    }

}
