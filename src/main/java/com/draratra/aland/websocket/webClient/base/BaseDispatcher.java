/*
 * Routes one connection's events. The data operate parses text messages, and non-null results
 * reach the listener. Opens and closes go first to the reconnect strategy and then to the
 * listener, but only when the connected state actually flips. Errors and send failures go to the
 * listener and then to the reconnect strategy. A volatile release flag, checked before each
 * forward, turns every callback into a no-op once release() has run.
 */
package com.draratra.aland.websocket.webClient.base;

import com.draratra.aland.websocket.utils.Log;
import com.draratra.aland.websocket.webClient.api.IClient;
import com.draratra.aland.websocket.webClient.api.IDataOperate;
import com.draratra.aland.websocket.webClient.api.IDispatcher;
import com.draratra.aland.websocket.webClient.api.IReconnect;

/**
 * 事件分发: 解析收到的文本交给监听, 连接变化只在真正切换时通知, 释放后不再回调
 */
public class BaseDispatcher<T> implements IDispatcher {

    String tag = getClass().getSimpleName();

    protected IDataOperate<T> dataOperate;

    protected volatile BaseSocketListener listener;

    protected volatile IReconnect reconnect;

    /**
     * Last state reported to the listener, read and written only under the monitor; because it
     * starts at false, a first close is not reported.
     */
    private boolean connect = false;

    private volatile boolean release = false;

    public BaseDispatcher(IDataOperate<T> dataOperate) {
        this.dataOperate = dataOperate;
    }

    @Override
    public void setSocketListener(BaseSocketListener listener) {
        this.listener = listener;
    }

    @Override
    public void setReconnect(IReconnect reconnect) {
        this.reconnect = reconnect;
    }

    @Override
    public void onConnect(IClient client) {
        if (release) {
            return;
        }
        // Listener and reconnect can be replaced at any time, so each is read once into a local
        // and the null check and the call use the same object.
        IReconnect r = reconnect;
        if (r != null) {
            r.onConnect();
        }
        changeConnect(true);
    }

    @Override
    public void onClose(IClient client, int code, String reason) {
        if (release) {
            return;
        }
        Log.err(tag, "onClose", code + "", reason);
        IReconnect r = reconnect;
        if (r != null) {
            r.onClose();
        }
        changeConnect(false);
    }

    private void changeConnect(boolean connect) {
        // Compare-and-set happens under the lock and the listener call outside it; e.g. open,
        // open, close gives onConnectChange(true) then onConnectChange(false), once each.
        synchronized (this) {
            if (this.connect == connect) {
                return;
            }
            this.connect = connect;
        }
        BaseSocketListener l = listener;
        // release is checked again because it may have been set after the entry check.
        if (l != null && !release) {
            l.onConnectChange(connect);
        }
    }

    @Override
    public void onMessage(IClient client, String message) {
        if (release) {
            return;
        }
        // A missing data operate or a null parse result drops the message silently.
        T data = dataOperate == null ? null : dataOperate.prease(message);
        BaseSocketListener l = listener;
        if (data != null && l != null && !release) {
            l.onMessage(client, data);
        }
    }

    @Override
    public void onError(IClient client, Throwable error) {
        if (release) {
            return;
        }
        BaseSocketListener l = listener;
        if (l != null) {
            l.onError(client, error);
        }
        IReconnect r = reconnect;
        if (r != null && client != null) {
            r.onError();
        }
    }

    @Override
    public void onSendSuccess(IClient client, Object data) {
        BaseSocketListener l = listener;
        if (l != null && !release) {
            l.onSend(client, data, true, "");
        }
    }

    @Override
    public void onSendError(IClient client, Object data, Exception e) {
        if (release) {
            return;
        }
        BaseSocketListener l = listener;
        if (l != null) {
            // A null exception yields an empty message, and an exception without a message yields
            // the text null.
            l.onSend(client, data, false, e == null ? "" : String.valueOf(e.getMessage()));
        }
        IReconnect r = reconnect;
        if (r != null && client != null) {
            r.onSendError();
        }
    }

    @Override
    public void release() {
        // Only sets the flag; the listener and reconnect references are kept.
        release = true;
    }
}
