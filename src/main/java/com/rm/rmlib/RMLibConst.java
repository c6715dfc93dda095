/*
 * Holds the integer codes shared between the native layer and callers: result and callback codes,
 * client types, network modes, login modes and request types. The client type is written into
 * create's config string, and the network-mode values are what RMLibHelper.getNetworkType returns.
 */
package com.rm.rmlib;

public class RMLibConst {
    //定义错误码
    public final static int ERRCODE_SUCCESS                 = 0;
    public final static int ERRCODE_REIDENT                 = 1;
    public final static int ERRCODE_REAUTHEN                = 2;
    public final static int ERRCODE_AUTHEN                  = 3;
    public final static int ERRCODE_PUSH                    = -1;

    //回调给应用层的错误码: 系统错误, 断线重连成功, 断线重连中
    public final static int ERRCODE_CBK_FAILED                = -3;
    public final static int ERRCODE_CBK_RECONNECTED           = -4;
    public final static int ERRCODE_CBK_RECONNECTING          = -5;

    //回调给应用层的错误码: 无网络, 可选升级, 强制升级, 自动登录
    public final static int ERRCODE_CBK_NETBRONK              = -8;
    public final static int ERRCODE_CBK_OPTIONAL_UPGRADE      = -9;
    public final static int ERRCODE_CBK_FORCE_UPGRADE         = -10;
    public final static int ERRCODE_CBK_AUTOLOGIN             = -11;

    //回调给应用层的错误码: 请求超时
    public final static int ERRCODE_CBK_TIMEOUT               = -2;

    /**
     * Each public callback code equals one of these private values: -2 timeout, -3 system, -4
     * reconnected, -5 reconnecting, -8 no network, -9 and -10 upgrades, -11 auto login. -6 and -7
     * have no public counterpart.
     */
    private final static int ERRCODE_TIMEOUT                   = -2;
    private final static int ERRCODE_SYSTEM                    = -3;
    private final static int ERRCODE_RECONNECTED               = -4;
    private final static int ERRCODE_RECONNECTING              = -5;
    private final static int ERRCODE_RECONNECT                 = -6;
    private final static int ERRCODE_RECONNECT_FAILED          = -7;
    private final static int ERRCODE_NETBRONDK                 = -8;
    private final static int ERRCODE_OPTIONAL_UPGRADE          = -9;
    private final static int ERRCODE_FORCE_UPGRADE             = -10;
    private final static int ERRCODE_AUTOLOGIN                 = -11;


    //定义终端类型
    public final static int CLIENT_NONE                     = 0;
    /**
     * Carried in RmLibConfig.clientType and written into the c tag of create's config string.
     */
    public final static int CLIENT_PC                       = 1;
    public final static int CLIENT_ANDROID_PHONE            = 2;
    public final static int CLIENT_ANDROID_PAD              = 3;
    public final static int CLIENT_IOS_PHONE                = 4;
    public final static int CLIENT_IOS_PAD                  = 5;

    //定义上网模式
    public final static int NETTYPE_WORK_NONE               = 0;
    /**
     * getNetworkType returns 2 for a connected mobile network, otherwise 1 for connected Wi-Fi,
     * otherwise 0.
     */
    public final static int NETTYPE_WORK_WIFI               = 1;
    public final static int NETTYPE_WORK_MOBILE             = 2;
    public final static int NETTYPE_WORK_LINE               = 3;

    //登录模式
    public final static int MODE_AUTO_LOGIN                 = 0;
    public final static int MODE_MANA_LOGIN                 = 1;

    //请求类型
    public final static int REQ_TYPE_ACK                    = 0;    //回应类型
    public final static int REQ_TYPE_NORMAL                 = 255;  //普通请求类型

}
