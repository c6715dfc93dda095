/*
 * Defines the integer result codes as constants of one interface, which Sdk_define extends, so
 * every code is in scope wherever that merged interface is used. Zero means success. The negative
 * values cover push, timeout, system and connection states. The positive values from 1 to 76 cover
 * the remaining errors, with no value used twice but with many gaps.
 */
package com.rm.sdk;

/**
 * 错误编码：定义各种错误对应各表的编码
 */
public interface Define_Error_Code {

	/**
	 * Interface fields are implicitly public static final, so these modifiers add nothing; a
	 * result equal to 0 is the success case.
	 */
	public final static int ERRCODE_SUCCESS = 0;
	public final static int ERRCODE_PUSH = -1;
	public final static int ERRCODE_TIMEOUT = -2;
	public final static int ERRCODE_SYSTEM = -3;
	public final static int ERRCODE_RECONNECTED = -4;// 网络断开重连时，发该错误码
	public final static int ERRCODE_NETBRONDK = -5;// 网络断开时，发该错误码
	/**
	 * This is separate from ERRCODE_TIMEOUT (-2), so a test against one of the two timeout values
	 * never matches the other.
	 */
	public final static int CODE_TIMEOUT = -113;
	public final static int ERRCODE_REIDENT = 1;
	public final static int ERRCODE_REAUTHEN = 2;
	public final static int ERRCODE_AUTHEN = 3;
	public final static int ERRCODE_MSGBODYERR = 4;
	public final static int ERRCODE_VERNOTEXIST = 5;
	public final static int ERRCODE_CAUSERNOTEXIST = 6;
	public final static int ERRCODE_SYSERR = 7;
	public final static int ERRCODE_USERNAMEPWDERR = 8;
	public final static int ERRCODE_PHONEBINDED = 9;
	public final static int ERRCODE_REGETVERICODE = 10;
	public final static int ERRCODE_VERICODEEXIST = 11;
	public final static int ERRCODE_FILEKEYERR = 12;
	public final static int ERRCODE_FILELENERR = 13;
	public final static int ERRCODE_FILENOTEXIST = 14;
	public final static int ERRCODE_FILEFORMATERR = 15;
	public final static int ERRCODE_USEROFFLINE = 16;
	public final static int ERRCODE_ILLEGALPACKAGE = 17;
	public final static int ERRCODE_PHONEISREGIST = 18;
	public final static int ERRCODE_GROUPILLEGAL = 19;
	public final static int ERRCODE_UP_TOO_LONG = 20;
	/**
	 * Positive codes jump from 20 to 33 here, so 21 to 32 have no name in this interface.
	 */
	public final static int ERRCODE_GROUPNOTEXIST = 33;
	public final static int ERRCODE_DEPART_NOT_EXSIT = 67;
	public final static int ERRCODE_PUERSE_NOT_OPEN = 68;// 未开通钱包
	public final static int ERRCODE_PUERSE_OPEN_REPEAT = 69;// 已开通钱包
	public final static int ERRCODE_PUERSE_PAY_PWD_ERR = 70;// 支付密码错误
	public final static int ERRCODE_PUERSE_NOT_MONEY = 71;// 钱包金额不足

	public final static int ERRCODE_ORG_NOT_LOGIN = 49;// 未登录
	public final static int ERRCODE_ORG_NO_RIGHT = 50;// 没有权限
	public final static int ERRCODE_ORG_NO_CONTENT = 51;// 文档不存在
	/**
	 * Carries the same comment as 51 above but a different value, so the two cases are told apart
	 * only by number.
	 */
	public final static int ERRCODE_ORG_NOT_EXIST = 52;// 文档不存在

	public final static int ERRCODE_ORG_NAME_EXIST = 56; // 名字已经存在
	public final static int ERRCODE_ORG_FOLDER_MAX = 57; // 目录个数达到上限
	public final static int ERRCODE_ORG_DIR_NOT_EXIST = 58; // 目录不存在
	
	public final static int ERRCODE_ENTERPRISE_MORE_THEN_LIMIT = 65; // 超过企业最大的文件数量

	/**
	 * Source order is not numeric: 63 and 64 follow 65, and 62, 59, 61 and 60 come after them.
	 */
	public final static int ERRCODE_DEPARTMENT_MORE_THEN_LIMIT = 63; // 超过部门创建个数上限
	public final static int ERRCODE_DEPARTMENT_HAS_EMPLOYEES = 64; // 该部门已经有员工
	public final static int ERRCODE_ILLEGAL_OPERATION = 62; // 非法操作  

	
	// 考勤
	public final static int ERRCODE_NO_PUNCH_CARD = 59; // 未查到排班数据
	public final static int ERRCODE_ALREADY_PUNCH_CARD = 61; // 已经打过卡 
	public final static int ERRCODE_PUNCH_CARD_TIME_ERROR = 60; // 当前非打卡时段  

	
	public final static int ERRCODE_MAX_LEAVE_COUNT = 75; // 可请假次数用完 
	
	
	// 权益
	public final static int ERRCODE_GIFT_NOT_EXSIT = 76; // 转赠的活动不存在<br/>

}
