/*
 * Tracks connectivity for any number of observer objects. registerObserver collects an observer's
 * public NetWork methods taking one NetType; the first registration starts a broadcast receiver
 * and removing the last observer unregisters it. Each connectivity broadcast computes the NetType
 * once and invokes every stored method on every observer.
 */
package com.draratra.mvpbaselibrary.basic.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.blankj.utilcode.util.Utils;
import com.draratra.logger.log.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 网络状态监听: observers register themselves; their {@link NetWork} methods are called with the
 * current {@link NetType} on every connectivity broadcast (the receiver runs on the main thread).
 */
public class NetworkManager {
    private static volatile NetworkManager instance;
    /**
     * A concurrent map lets post iterate without the lock that register and unregister take; an
     * observer with no matching methods is still stored and keeps the receiver alive.
     */
    private final Map<Object, List<Method>> observers = new ConcurrentHashMap<>();
    private Context context;
    private BroadcastReceiver receiver;

    public static NetworkManager getInstance() {
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    instance = new NetworkManager();
                }
            }
        }
        return instance;
    }

    public synchronized void registerObserver(Object observer) {
        // A second registration of the same observer is ignored, so its methods are not called
        // twice per change.
        if (observer == null || observers.containsKey(observer)) {
            return;
        }
        List<Method> methods = new ArrayList<>();
        // getMethods returns only public methods, inherited ones included, so a private or
        // protected annotated method is never found.
        for (Method method : observer.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.isAnnotationPresent(NetWork.class) && types.length == 1 && types[0] == NetType.class) {
                methods.add(method);
            }
        }
        observers.put(observer, methods);
        startListen();
    }

    public synchronized void unRegisterObserver(Object observer) {
        if (observer == null) {
            return;
        }
        observers.remove(observer);
        // If no observers remain, even after removing one that was never added, the receiver is
        // dropped.
        if (observers.isEmpty()) {
            stopListen();
        }
    }

    private void startListen() {
        if (receiver != null) {
            return;
        }
        context = Utils.getApp().getApplicationContext();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                post(getNetType(ctx));
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void stopListen() {
        if (receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // receiver is cleared even when unregistering threw, so the next registration builds a
        // fresh one.
        receiver = null;
    }

    private void post(NetType netType) {
        for (Map.Entry<Object, List<Method>> entry : observers.entrySet()) {
            for (Method method : entry.getValue()) {
                try {
                    // A throwing method is logged and the loop goes on to the rest; invoke wraps
                    // its exception, so the log shows InvocationTargetException.
                    method.invoke(entry.getKey(), netType);
                } catch (Exception e) {
                    Logger.e("网络状态回调失败 " + e);
                }
            }
        }
    }

    /**
     * Example: connected wifi gives WIFI, connected mobile gives MOBILE, any other connected type
     * gives AUTO, and no active network or no ConnectivityManager gives NONE.
     */
    public static NetType getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetType.WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NetType.MOBILE;
        }
        return NetType.AUTO;
    }
}
