/*
 * Records websocket events (connection result, data received, data sent, send success, send
 * failure and custom messages) through WebSocketLogHelper.INSTANCE. Each kind of event gets its
 * own Chinese prefix. Five of the seven methods also echo the text through Logger.e or LogUtil.e.
 */
package com.pririrex.tailbox.utils;

import com.pririrex.tailbox.log.WebSocketLogHelper;
import com.draratra.logger.log.Logger;
import com.draratra.utilslib.log.CrashUtil;
import com.draratra.utilslib.log.LogUtil;

public class LogManager {
    /**
     * 保存链接信息
     */
    public static void saveConnectLog(boolean isSuccess){
        // Only the helper log receives this event; nothing is echoed to Logger.
        WebSocketLogHelper.INSTANCE.log("连接状态》》》"+(isSuccess?"成功":"失败"));
    }

    /**
     * 保存接收到的数据
     */
    public static void saveReceiverLog(String log){
        Logger.e("saveReceiverLog "+log);
        WebSocketLogHelper.INSTANCE.log("收到数据》》》"+log);
     }

    /**
     * 保存发送出去的数据
     */
    public static void saveSendLog(String log){
        LogUtil.e("saveSendLog "+log);
        WebSocketLogHelper.INSTANCE.log("执行发送数据》》》"+log);
    }

    /**
     * 保存发送出去的成功数据
     */
    public static void saveSendSuccessLog(String log){
        WebSocketLogHelper.INSTANCE.log("发送数据成功》》》"+log);
    }
    /**
     * 保存发送错误的信息
     */
    public static void saveSendErrorLog(String log, Throwable throwable){
        Logger.e("saveSendErrorLog "+log);
        WebSocketLogHelper.INSTANCE.log("发送数据失败》》》"+log+"\n"+ CrashUtil.getThrowableCause(throwable));
     }
    /**
     * 保存错误的信息，过长的数据会被截断
     */
    public static void saveSendErrorLog(String log,String error){
        // Only logs over 5120 chars are cut, and then down to their first 1024 plus "...". A
        // 6000-char log becomes 1027 chars, while a 5000-char log stays whole; error is never cut.
        if(log.length()>5120){
            log = log.substring(0,1024)+"...";
        }
        Logger.e("saveSendErrorLog "+log+" "+error);
        WebSocketLogHelper.INSTANCE.log("发送数据失败》》》"+log+"\n"+error);
     }

     /**
     * 保存自定义信息
     */
    public static void saveCustomLog(String error){
        Logger.e("saveCustomLog "+error);
        WebSocketLogHelper.INSTANCE.log("log》》》"+error);
     }
}
