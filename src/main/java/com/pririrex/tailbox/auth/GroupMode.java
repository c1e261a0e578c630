/*
 * Holds the integer codes 1 to 4 that select how a user group must be present to authorize.
 */
package com.pririrex.tailbox.auth;

/**
 * <p>文件描述：用户组授权方式</p>
 */
public class GroupMode {

    public final static  int managerSingle = 1;//管理员必须&&用户【groupID】最少1人到场授权

    public final static  int managerMore = 2;//管理员必须&&用户【groupID】最少【count】人到场授权

    public final static  int managerAndTail = 3;//管理员必须&&用户 随机

    public final static  int particularGroup = 4;//指定组合授权
}
