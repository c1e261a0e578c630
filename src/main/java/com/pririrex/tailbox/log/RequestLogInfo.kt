/*
 * Holds one HTTP exchange's metadata for logging. The defaults apply only when an argument is
 * omitted, and HttpLogHelper passes every field, so there a missing request type is null, not
 * "GET".
 */
package com.pririrex.tailbox.log

data class RequestLogInfo(
        var requestUrl: String? = "",
        var requestType: String? = "GET",
        var requestLength: Long? = 0,
        var method: String? = "",
        var requestHeaders: Map<String,List<String>>? = emptyMap(),
        var requestBodyStr: String? = "",
        var resultLength: Long? = 0,
        var resultHeaders: Map<String,List<String>>? = emptyMap(),
        var resultBodyStr: String? = ""
){
    /**
     * trimIndent strips the shared leading indent, giving seven lines. Null fields and maps print
     * via their default string forms, such as "null" or "{}".
     */
    override fun toString(): String {
        return  """
                Url:$requestUrl  method:$method type:$requestType 
                requestLength:$requestLength
                requestHeaders:$requestHeaders
                requestBodyStr:$requestBodyStr
                resultLength:$resultLength
                resultHeaders:$resultHeaders
                resultBodyStr:$resultBodyStr
        """.trimIndent()
    }
}
