/*
 * Keeps one client manager per URI in a static map and hands out the stored one only while it is
 * not released, which also covers a manager whose socket is not connected. start() replaces any
 * earlier socket client with a new one built from the config and connects it. send() passes the
 * data and the current socket client, which stays null until start(), to the config's sender.
 * release() flags the manager, drops it from the map and releases both the config and the socket
 * client.
 */
package com.draratra.aland.websocket.webClient;

import com.draratra.aland.websocket.utils.Log;
import com.draratra.aland.websocket.webClient.api.ISender;
import com.draratra.aland.websocket.webClient.api.IWebClientManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  webClient 管理类入口
 */
public class WebClientManager implements IWebClientManager {
    /**
     *  webClient 管理类列表
     */
   static Map<String, IWebClientManager> managerMap = new HashMap<>();
   /**
    *  内部使用的webClient
    */
   private MyWebSocketClient socketClient;

   /**
    * Once set by release() this flag never clears, while isRelease() also reports true whenever no
    * connection is up.
    */
   boolean release = false;

   public WebConfig webConfig;

    /**
     *  获取WebClientManager
     * @param uri
     * @param <T>
     * @return
     */
    public  static <T extends IWebClientManager> T getClientManager(String uri){

        // Unchecked cast to the caller's type, so a mismatched type fails at the caller's
        // assignment; returns null when no manager is stored for the URI.
        return (T)managerMap.get(uri);
    }

    /**
     * 初始化WebClientManager
     * @param webConfig
     * @param <T>
     * @return
     */
    public static <T extends IWebClientManager> T  initClientManager(WebConfig webConfig){
        Log.err("initClientManager");
        IWebClientManager manager = managerMap.get(webConfig.getUri());
        // Only a connected, unreleased manager is reused; a stored manager that was never started,
        // or whose link dropped, counts as released and is replaced here.
        if(manager != null && !manager.isRelease()){
            return (T)manager;
        }
        if (manager!= null){
            // release() removes the old entry from the map, so the put below always stores the new
            // manager.
            manager.release();
        }
        manager = new WebClientManager(webConfig);
        managerMap.put(webConfig.getUri(), manager);

        return (T)manager;
    }


    /**
     * 获取所有的WebClientManager
     * @return
     */
    public static List<IWebClientManager> getAllManager(){
        List<IWebClientManager> allManager = new ArrayList<>();
        for(String uri:managerMap.keySet()){
            allManager.add(managerMap.get(uri));
        }
        return allManager;
    }

    /**
     * 创建管理类
     * @param webConfig
     */
    public WebClientManager(WebConfig webConfig) {
        this.webConfig = webConfig;
    }

    /**
     * 是否已经连接
     * @return
     */
    @Override
    public  boolean isConnect() {
        if (socketClient == null ) {
            return false;
        }else{
            return socketClient.isConnect();
        }
    }

    @Override
    public boolean isRelease() {
        if(release){
            return true;
        }else{
            return !isConnect();
        }
    }

    @Override
    public  IWebClientManager start() {
        Log.err(" start ");

        try {
            // A client from an earlier start is released, so its connection does not stay open.
            if(socketClient!=null){
                socketClient.release();
            }
            socketClient = new MyWebSocketClient(webConfig);
            socketClient.connect();
            Log.err("   "+socketClient);
        } catch (Exception e) {
            e.printStackTrace();
            // Failures while building or connecting go to the config's dispatcher with a null
            // client, and start() still returns this.
            webConfig.dispatcher.onError(null,e);
        }

        return this;
    }


    private  void releaseConfig() {
        if(webConfig!=null){
            webConfig.release();
        }
        if(socketClient!=null){
            socketClient.release();
        }
        socketClient = null;
    }

    @Override
    public  void release() {
        this.release = true;
        // managerMap is static, so this removes the shared entry for this URI.
        this.managerMap.remove(webConfig.getUri());
        releaseConfig();
    }

    @Override
    public <T> void send(T sendData) {
        if(webConfig.getSender()!=null){
            webConfig.getSender().send(sendData,socketClient);
        }
    }


    public <T extends ISender> T getSender() {
       return (T) webConfig.getSender();
    }

}
