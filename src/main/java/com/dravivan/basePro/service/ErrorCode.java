/*
 * Error codes grouped by thousands: each xx000 value marks the start of a range (file,
 * general/network, friend, live video chat, school, organisation, HTTP, auth), and the codes after
 * it belong to that area. The live-stream codes at the end are small values outside these ranges.
 * Being interface fields, all of them are constants, even those written without final.
 */
package com.dravivan.basePro.service;

import com.rm.sdk.Define_Error_Code;

/**
 * 错误码
 *
 */
public interface ErrorCode extends Define_Error_Code {
    /**
     * Matches the errcode of 0 that ApiCallback and onReqHandle treat as success.
     */
    public final static int      SUCCESS                                = 0;
    /**
     * Starting value of the file range; the file failures run from 10001 to 10005.
     */
    public final static int      file_error                             =10000;					// 文件错误大小起始值
    public final static int      DOWNLOAD_FILE_NOT_EXIST                =10001;					// 文件不存在
    public final static int      UPLOAD_FILE_ERROR                      =10002;					// 上传文件出错
    public final static int      DOWNLOAD_FILE_ERROR                    =10003;					// 下载文件出错
    public final static int      STR_MEDIA_UPLOAD_FAILURE               =10004;					// 上传失败
    public final static int      FILE_AUTH_ERROR                        =10005;					// 无权限

    /**
     * Set by onReqSend when the send result is -1; 11001 is set when it is -2.
     */
    public final static int      NET_ERROR                              =11000;// 网络错误
    public final static int      NORMAL_ERROR_INIT                      =11001;// 未初使化
    public final static int      NOT_NEED_REQ                           =11002;// 当前数据无需请求
    public final static int      ERRCODE_AUTOLOGIN                      =11003;// 自动登陆,密码错误

    /**
     * Friend and account failures run from 12001 to 12010.
     */
    public final static int      FRIEND_ERROR                           =12000;// 好友错误大小起始值
    public final static int      QUERY_EXTRA_INFO_ERROR                 =12001;// 查询好友扩展信息失败
    public final static int      ADD_FRIEND_ERROR                       =12002;// 添加好友失败
    public final static int      DEL_FRIEND_ERROR                       =12003;// 删除好友失败
    public final static int      SEARCH_FRIEND_ERROR                    =12004;// 查询陌生人信息失败
    public final static int      REPLY_FRIEND_INVITE_ERROR              =12005;// 回复好友请求信息失败
    public final static int      QUERY_BASE_INFO_ERROR                  =12006;// 请求用户基础信息失败
    public final static int      MODIFY_EXTRA_INFO_ERROR                =12007;// 修改用户信息失败
    public final static int      MODIFY_PASSWORD_ERROR                  =12008;// 修改密码失败
    public final static int      BIND_PHONE_ERROR                       =12009;// 绑定手机失败
    public final static int      REGIST_ERROR                           =12010;// 注册失败

    /**
     * Failures of the real-time video session.
     */
    public final static int      MEDIA_CHAT_ERROR                       =13000;// 实时视频错误大小起始值
    public final static int      MEDIA_CHAT_ERROR_BUSY                  =13001;// 播放时忙
    public final static int      MEDIA_CHAT_ERROR_NO_SESSION            =13002;// 无实时视频会话

    /**
     * Only one school error is defined, 14001.
     */
    public final static int      SCHOOL_ERROR                           =14000;// 校园错误大小起始值
    public final static int      SCHOOL_ORG_NOTEXSIT_ERROR              =14001;// 学校，学校机构，班级不存在

    /**
     * Only one organisation error is defined, 15001.
     */
    public final static int 	 ORG_ERROR                   			=15000;// 职务错误大小起始值
    public final static int      ORG_ERROR_CAN_NOT_PARISE               =15001;// 不能赞自己

    /**
     * HTTP send and result failures are 16001 and 16002.
     */
    public final static int 	 http_error                 			=16000;// http错误大小起始值
    public final static int      HTTP_SEND_ERROR                        =16001;// http发送失败
    public final static int      HTTP_GET_ERROR                         =16002;// http请求结果失败

    /**
     * Data-check failures start at 17000.
     */
    public final static int      AUTH_ERROR                             =17000;// 请求数据校验异常
    public final static int      ORG_ERROR_NOT_BOUND_TEL                =17001;// 机构类型没有绑定电话

    /**
     * Live-stream codes are small numbers, not in the thousand-based ranges; they run from 49 to
     * 89, and the further values 2, 4, 6 and 50 follow below.
     */
    public static int            LIVE_ERROR_NO_USER                     = 49;		// 直播没有登录
    public static int            LIVE_ERROR_INVALID_PARAM               = 51;		// 直播请求参数有误
    public static int            LIVE_ERROR_SIGN                        = 77;		// 加入房间,Sid有误
    public static int            LIVE_ERROR_IN_OTHER_ROOM               = 78;		// 用户已经加入其它房间
    public static int            LIVE_ERROR_NO_IS_CREATED               = 79;		// 房间已关闭，请重新加入房间
    public static int            LIVE_ERROR_CHANNEL                     = 80; 		// 很抱歉，您当前不能进行讨论
    public static int            LIVE_ERROR_REQ_NO                      = 81;		// 请求操作无效，服务器不存在请求
    public static int            LIVE_ERROR_ROOM_NOT_EXSIT              = 82;		// 当前房间不存在
    public static int            LIVE_ERROR_NOT_IN_ROOM                 = 83;		// 主播未在房间
    public static int            LIVE_ERROR_NOT_ANCHOR                  = 84;		// 当前用户选择不是主播
    public static int            LIVE_ERROR_REPED_MIC                   = 85;		// 无效请求，主播连麦重复
    public static int            LIVE_ERROR_REQ_MIC                     = 86;		// 在视频直播中，请勿连麦
    public static int            LIVE_ERROR_NOT_REQ_MIC                 = 87;		// 当前请求主播未申请连麦
    public static int            LIVE_ERROR_NOT_INTERACT                = 88;		// 观众视频连麦请求时，主播未开启视频互动功能
    public static int            LIVE_ERROR_NOT_SAME_ROOM               = 89;		// 邀请上麦端与主播不是同一房间

    /**
     * These three are not in ascending order: 2, then 6, then 4.
     */
    public static int            LIVE_ERROR_SERVER                      = 2;		// 服务器异常
    public static int            LIVE_ERROR_USER                        = 6;		// 当前用户没有登陆
    public static int            LIVE_ERROR_REQ                         = 4;		// 当前请求非法

    /**
     * Sits between 49 and 51 in value although it is declared last.
     */
    public static int            LIVE_ERROR_NO_PARAM                    = 50;		// 当前请求参数有误

}
