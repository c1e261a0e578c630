/*
 * Writes one text entry for each OkHttp exchange. It collects the request and response metadata
 * into a RequestLogInfo and logs its toString() to LogConfig's HTTP path. Body text comes from the
 * caller as strings.
 */
package com.pririrex.tailbox.log

import com.pririrex.tailbox.app.config.LogConfig

import java.io.IOException

import okhttp3.Request
import okhttp3.Response

object HttpLogHelper :BaseLogHelper(){
    /**
     * RequestBody.contentLength in OkHttp declares IOException, which propagates from here.
     */
    @Throws(IOException::class)
    fun logHttpRequest(request: Request?, requestBodyStr: String?, response: Response?, responseBodyStr: String?) {
        // A null request gives the text "null" for requestUrl, because url() is skipped and
        // toString() runs on null, while the other fields stay null. OkHttp reports -1 for unknown
        // body lengths.
        log(RequestLogInfo(
                requestUrl = request?.url().toString(),
                requestType = request?.body()?.contentType()?.type(),
                requestLength = request?.body()?.contentLength(),
                method = request?.method(),
                requestHeaders = request?.headers()?.toMultimap(),
                requestBodyStr = requestBodyStr,
                resultLength = response?.body()?.contentLength(),
                resultHeaders =  response?.headers()?.toMultimap(),
                resultBodyStr = responseBodyStr).toString())
    }

    override fun logPath(): String {
        return LogConfig.getHttpLogPath()
    }
    var logfileMaxsize = 5*1024*1024L
    init {
        setMaxLogSize(logfileMaxsize)
        setOutControl(true)
    }

 }
