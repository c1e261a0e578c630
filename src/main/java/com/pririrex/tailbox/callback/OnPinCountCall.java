/*
 * Reports a password count through one of two callbacks, each taking a long.
 */
package com.pririrex.tailbox.callback;

/**
 * <p>文件描述：密码统计</p>
 */
public interface OnPinCountCall {
     void onforbid(long count);
     void onAstrict(long count);
}
