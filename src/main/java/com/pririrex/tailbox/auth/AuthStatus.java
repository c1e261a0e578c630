/*
 * Holds the integer code that marks an authentication result as successful.
 */
package com.pririrex.tailbox.auth;

/**
 * <p>文件描述：状态 ：1 成功</p>
 */
public class AuthStatus {

    public final static int success = 1;
}
