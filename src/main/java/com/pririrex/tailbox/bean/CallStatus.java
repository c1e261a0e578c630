/*
 * Holds the integer codes for whether a message was received: 1 success, 0 failure.
 */
package com.pririrex.tailbox.bean;

public class CallStatus {

    public final static  int success = 1;//接受成功

    public final static  int failed = 0;//接受失败
}
