package com.pririrex.tailbox.common;

/**
 * <p>文件描述：交互消息头</p>
 */
public class WebCommHead {

    /*==========识别启动==========*/
    /**
     * body为ReqIdentityVerifyComm
     * 请求现场验证服务，开始证卡
     */
    public static String IdentityVerifyComm = "IdentityVerifyComm ";

    /**
     * body为CancelVerifyComm
     * 取消验证
     */
    public static String CancelVerifyComm = "CancelVerifyComm ";

    /*==========基础==========*/
    /**
     * body为TermInfoVO
     * 设别注册
     */
    public static String DeviceRegisterComm = "DeviceRegisterComm ";

    /**
     * body为IdentityFileVO
     * 证卡识别
     */
    public static String FaceDiscernComm = "FaceDiscernComm ";

    /**
     * body为FingerFeaturesVO
     * 指纹识别
     */
    public static String FingerDiscernComm = "FingerDiscernComm ";

    /**
     * body为PwdVerifyVO
     * 人员密码识别
     */
    public static String PwdVerifyComm = "PwdVerifyComm ";

    /*==========其他==========*/
    /**
     * heatbeat
     * 心跳包
     */
    public static String HeartBeatComm = "HeartBeatComm ";

    /**
     * body为ReqDoorStatusVO
     * 门磁状态
     */
    public static String ReqDoorStatusComm = "ReqDoorStatusComm ";

    /**
     * body为ReqDoorStrategyVO
     * 门策略
     */
    public static String ReqDoorStrategyComm = "ReqDoorStrategyComm ";

    /**
     * body为ReqOpenDoorVO
     * 门通知
     */
    public static String ReqOpenDoorComm = "ReqOpenDoorComm ";

    /**
     * body为ReqDoorNormallyOpenVO
     * 开始常开
     */
    public static String ReqDoorNormallyOpenComm = "ReqDoorNormallyOpenComm ";

    /**
     * body为ReqUIDataVO
     * 获取UI数据
     */
    public static String TakeUIDataComm = "TakeUIDataComm ";

    /**
     * body为ReqMediaVO
     * 多媒体请求
     */
    public static String ReqMediaComm = "ReqMediaComm ";


}
