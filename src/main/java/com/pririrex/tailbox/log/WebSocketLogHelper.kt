/*
 * Writes WebSocket activity as multi-line entries through the inherited log, with the peer's host
 * name and port in each entry.
 */
package com.pririrex.tailbox.log

import com.pririrex.tailbox.app.config.LogConfig
import org.java_websocket.WebSocket

/**
 * Each helper below builds its text with trimIndent, which strips the shared indentation and the
 * blank first and last lines. A null conn or a missing address prints null for host and port
 * instead of throwing.
 */
object WebSocketLogHelper: BaseLogHelper() {

    /**
     * A function, so LogConfig.getWebsocketLog() is read on every call.
     */
    override fun logPath():String = LogConfig.getWebsocketLog()

    /**
     * Runs once, when the object is first used, so it runs before any log call.
     */
    init {
        setOutControl(true)
    }

    //websocket receiver
    fun logReceiver(conn: WebSocket?, dataStr: String?) = log(
        """
             remoteIP:${conn?.remoteSocketAddress?.hostName} 
             remotePort:${conn?.remoteSocketAddress?.port}
             receiver:${dataStr}
        """.trimIndent())

    //websocket connect status modify
    fun logConnectStatus(conn: WebSocket?, connect: Boolean, msg: String?) = log(
        """
             remoteIP:${conn?.remoteSocketAddress?.hostName} 
             remotePort:${conn?.remoteSocketAddress?.port}
             connect:${connect}
             msg:${msg}
        """.trimIndent())

    //websocket send
    fun logSend(conn: WebSocket?, dataStr: String?) = log(
        """
             remoteIP:${conn?.remoteSocketAddress?.hostName} 
             remotePort:${conn?.remoteSocketAddress?.port}
             sendData:${dataStr}
        """.trimIndent())

    //websocket send result
    fun logSend(conn: WebSocket?, dataStr: String?, send: Boolean, msg: String?) = log(
        """
             remoteIP:${conn?.remoteSocketAddress?.hostName} 
             remotePort:${conn?.remoteSocketAddress?.port}
             sendData:${dataStr}
             send:${send}
             msg:${msg}
        """.trimIndent())


}
