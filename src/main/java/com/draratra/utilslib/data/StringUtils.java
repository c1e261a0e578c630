/*
 * Delegates hex formatting of bytes to the serial library's StringUtils.
 */
package com.draratra.utilslib.data;

/**
 * 字符串工具: 十六进制转换与串口库的 StringUtils 相同
 */
public class StringUtils {

    public static String bytesToHexString(byte[] bytes) {
        return com.draratra.seriallib.StringUtils.bytesToHexString(bytes);
    }
}
