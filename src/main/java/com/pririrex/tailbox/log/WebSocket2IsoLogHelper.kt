/*
 * Logs WebSocket traffic and connection events for one log file. Every method prefixes the entry
 * with the peer's host name and port and then adds its own fields, joined into one multi-line
 * entry through log().
 */
package com.pririrex.tailbox.log

import com.pririrex.tailbox.app.config.LogConfig

import org.java_websocket.WebSocket

object WebSocket2IsoLogHelper :BaseLogHelper(){

    override fun logPath(): String {
        return LogConfig.getIsoWebsocketLog()
    }

    /**
     * Only the size limit of 5,242,880 bytes is set here; setOutControl is not called.
     */
    init {
        setMaxLogSize(5*1024*1024L)
    }

    /**
     * A null conn prints "null" for IP and port. InetSocketAddress.getHostName may do a reverse
     * name lookup.
     */
    fun logReceiver(conn: WebSocket?, dataStr: String) {
        log("""
             remoteIP:${conn?.remoteSocketAddress?.hostName} 
             remotePort:${conn?.remoteSocketAddress?.port}
             receiver:$dataStr
        """.trimIndent())
    }

    fun logConnectStatus(conn: WebSocket?,connect:Boolean,msg: String) {
        log("""
             remoteIP:${conn?.remoteSocketAddress?.hostName} 
             remotePort:${conn?.remoteSocketAddress?.port}
             connect:$connect
             msg:$msg
        """.trimIndent())
    }

    fun logSend(conn: WebSocket?,dataStr: String) {
        log("""
             remoteIP:${conn?.remoteSocketAddress?.hostName} 
             remotePort:${conn?.remoteSocketAddress?.port}
             sendData:$dataStr
        """.trimIndent())
    }
    /**
     * This overload adds the send result and a message to the sent data.
     */
    fun logSend(conn: WebSocket?,dataStr: String,send:Boolean,msg:String) {
        log("""
             remoteIP:${conn?.remoteSocketAddress?.hostName} 
             remotePort:${conn?.remoteSocketAddress?.port}
             sendData:$dataStr
             send:$send
             msg:$msg
        """.trimIndent())
    }

 }
