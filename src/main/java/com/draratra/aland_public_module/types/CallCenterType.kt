/*
 * Call categories, each pairing a numeric code with a display label.
 */
package com.draratra.aland_public_module.types

enum class CallCenterType(var type: Int, var str: String){
    normal(0,"普通呼叫"),
    callCenter(1,"中心请求通话"),
    nonOperatingCall(2,"非营业呼叫");
}
