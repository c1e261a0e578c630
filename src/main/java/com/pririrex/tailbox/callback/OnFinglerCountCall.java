/*
 * Reports a fingerprint count through one of two callbacks, each taking a long.
 */
package com.pririrex.tailbox.callback;

/**
 * <p>文件描述：指纹统计</p>
 */
public interface OnFinglerCountCall {

     void onforbid(long count);
     void onAstrict(long count);
}
