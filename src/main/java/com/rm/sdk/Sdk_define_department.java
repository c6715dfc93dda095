/*
 * Defines module id MID_DEPARTMENT (0x21) and the command ids for department requests and pushes,
 * notices, the message board, department changes, enterprise authentication and sign-in, document
 * management, organisation sync, applications and attendance. Unlike the module id, the command
 * ids are int, apart from one byte constant at the end, and they are written in a mix of decimal
 * and hex.
 */
package com.rm.sdk;

/**
 * Taken together the ids cover 1 to 9, 11 to 13 and 15 to 46 with no value reused, so 10 and 14
 * are the only gaps below 46; Sdk_define extends this interface.
 */
public interface Sdk_define_department {
    /**
     * Module id 0x21 is a byte, while the command ids below are int. For example, CID_DEFAULT_ORGS
     * is 0X2E, that is 46, following CID_APP_LIST at 45. CID_DEPARTMENT_GET_UNDERLINE is -0X7F,
     * which is -127 as a byte or 0x81 (129) when read unsigned.
     */
    byte MID_DEPARTMENT = 0x21;

    // 客户端-->服务端
    /**
     * 请求
     */
    int CID_DEPARTMENT_POST = 1;
    /**
     * 推送
     */
    int CID_DEPARTMENT_PUSH = 2;

    // 信息
    /**
     * 请求
     */
    int CID_DEPARTMENT_REFRESH = 3;

    /**
     * 获取登录者部门信息
     */
    int CID_DEPARTMENT_GET = 4;
    /**
     * 通知部门信息
     */
    int CID_DEPARTMENT_BD_PUSH = 5;
    /**
     * 获取部门通知信息
     */
    int CID_DEPARTMENT_BD_GET = 6;

    /**
     * 推送部门通知信息
     */
    int CID_DEPARTMENT_DRAVIVAN_BD_PUSH = 7;

    /**
     * 平台公告推送
     */
    int CID_DEPARTMENT_PLATFORM_BD_PUSH = 8;
    /**
     * 询问平台公告信息
     */
    int CID_DEPARTMENT_PLATFORM_BD_DETAIL = 9;

    // 留言板
    /**
     * 留言简约推送
     */
    int CID_DEPARTMENT_PUSH_LEAVE_MESSAGE = 11;

    /**
     * 回复留言推送
     */
    int CID_DEPARTMENT_REPLY_LEAVE_MESSAGE = 12;


    /**
     * 文案
     */
    int CID_DEPARTMENT_PUSH_LEAVE_MESSAGE_UNDER = 13;

    /**
     * 新增部门
     */
    int CID_ADD_DEPARTMENT = 34;

    /**
     * 新增部门员工
     */
    int CID_ADD_DEPARTMENT_EMPLOYEE = 35;


    /**
     * 删除部门
     */
    int CID_DELETE_DEPARTMENT = 36;

    /**
     * 删除部门员工
     */
    int CID_DELETE_DEPARTMENT_EMPLOYEE = 37;
    /**
     * 同步部门员工
     */
    int CID_SYNC_DEPARTMENT_EMPLOYEE = 33;
    /**
     * 同步部门
     */
    int CID_SYNC_DEPARTMENT = 40;

    /**
     * qyrz企业认证 认证状态之后
     */
    int CID_ENTERPRISE_AUTH = 38;
    /**
     * qyrz企业认证 提交认证
     */
    int CID_ENTERPRISE_POST = 39;

    /**
     * 企业证件用户更换
     */
    int CID_USER_ENTERPRISE_CHANGE = 41;
    /**
     * 签到
     */
    int CID_ENTERPRISE_SIGN = 42;
    /**
     * 获取签到
     */
    int CID_ENTERPRISE_SIGN_LIST = 43;
    /**
     * 获取签到历史
     */
    int CID_ENTERPRISE_SIGN_HISTORY_LIST = 44;
    /**
     * app
     */
    int CID_APP_LIST = 45;

    /**
     * 默认的附近部门,和我的部门
     */
    int CID_DEFAULT_ORGS = 0X2E;

    // 文档管理
    /**
     * 获取企业文件列表
     */
    int CID_DIR_LIST = 0X18;
    /**
     * 上传文件
     */
    int CID_FILE_UPLOAD = 0X19;
    /**
     * 获取文件列表
     */
    int CID_FILE_LIST = 0X1A;
    /**
     * 删除文档
     */
    int CID_FILE_DELETE = 0X1B;
    /**
     * 文档下载
     */
    int CID_FILE_DOWNLOAD = 0X1C;

    // 组织架构
    /**
     * 组织结构表同步
     */
    int CID_ORG_CONTENT_SYNC = 0X20;

    // 请求和推送
    /**
     * 申请推送
     */
    int CID_DEMAND_PUSH = 0X15;

    /**
     * 申请
     */
    int CID_DEMAND = 0X14;

    /**
     * 请求处理
     */
    int CID_DEMAND_HANDLE = 0X16;

    /**
     * 处理推送
     */
    int CID_DEMAND_HANDLE_PUSH = 0X17;

    /**
     * 未处理请求
     */
    int CID_DEMAND_UNHANDLE_BATCH = 0X1F;
    /**
     * 未处理请求推送
     */
    int CID_DEMAND_UNHANDLE_PUSH = 0X1E;

    // 考勤
    /**
     * 上下班打卡
     */
    int CID_ATTENDANCE_PUNCH = 0X0F;
    /**
     * 当天打卡记录
     */
    int CID_ATTENDANCE_THE_DAY = 0X10;
    /**
     * 一段打卡记录
     */
    int CID_ATTENDANCE_HISTORY = 0X11;
    /**
     * 打卡汇总记录
     */
    int CID_ATTENDANCE_SUMMARY = 0X12;
    /**
     * 异常考勤分类
     */
    int CID_ATTENDANCE_CLASSIFY = 0X13;

    /**
     * 测试打卡超时
     */
    int CID_ATTENDANCE_PUNCH_FOR_TEST = 0X1D;

    // 获取上下级 部门文案
    /**
     * 获取部门文案
     */
    byte CID_DEPARTMENT_GET_UNDERLINE = -0X7F;

}
