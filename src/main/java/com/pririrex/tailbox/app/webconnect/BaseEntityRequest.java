/*
 * Fixes BaseRequest's type parameters for BaseEntity traffic and forwards the data, client,
 * dispatcher, data operate, sender and timeout to the base unchanged.
 */
package com.pririrex.tailbox.app.webconnect;

import com.draratra.aland.websocket.webClient.api.IClient;
import com.draratra.aland.websocket.webClient.base.BaseRequest;

public class BaseEntityRequest<T> extends BaseRequest<T, BaseEntityDispatcher, BaseEntityDataOperate,BaseEntitySender> {
    public BaseEntityRequest(T data, IClient client, BaseEntityDispatcher entityDispatcher, BaseEntityDataOperate dataOperate,BaseEntitySender baseSender, long outTime) {
        super(data, client, entityDispatcher, dataOperate,baseSender, outTime);
    }


}
