/*
 * Holds the integer codes for a door's authorization mode: local, center or unused.
 */
package com.pririrex.tailbox.auth;

/**
 * <p>文件描述：门授权模式</p>
 */
public class DoorAuthMode {

    public final static int LocalAuth = 0; //本地授权

    public final static int CenterAuth = 2; //中心授权

    public final static int unUse = 100; //门控开门--放用
}
