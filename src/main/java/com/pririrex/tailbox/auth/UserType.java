/*
 * Holds the integer codes 1 to 4 for a user's role, from superManager down to godown_keeper.
 */
package com.pririrex.tailbox.auth;

/**
 * <p>文件描述：用户类型</p>
 */
public class UserType {

    public final static  int superManager = 1;//超级管理员

    public final static  int manager = 2;//管理员

    public final static  int teller = 3;//柜员

    public final static  int godown_keeper = 4;//库管员
}
