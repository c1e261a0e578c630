/*
 * Holds the connection a subclass acts on; it stays null until setClient runs, so subclasses must
 * allow for no client.
 */
package com.draratra.aland.websocket.webClient.base;

import com.draratra.aland.websocket.webClient.api.IClient;

/**
 * 操作某条连接的基类, 连接创建后由连接自己设置进来
 */
public abstract class BaseClientOP {

    protected IClient client;

    public void setClient(IClient client) {
        this.client = client;
    }

    public IClient getClient() {
        return client;
    }
}
