package com.draratra.aland.websocket.webClient.api;

/**
 * 发送配置
 */
public interface IWebSenderConfig {

    /**
     * @return 待发送数据的上限 MB
     */
    int getSendCacheMemorySize();

    /**
     * @return 数据包从提交到发出的最长时间 ms
     */
    long getPackageSendTimeOut();
}
