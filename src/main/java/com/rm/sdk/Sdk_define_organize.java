package com.rm.sdk;

/**
 * 组织
 * 属性前面常量的定义
 */
public interface Sdk_define_organize {

	/**
	 * Module id for organisation messages; every CMD_OGZ_ and CMD_ORZ_ value below is a command id
	 * under it.
	 */
	byte MID_ORGANIZE = (byte)0x20;		//组织

	/**
	 * 新的汇报消息重连
	 */
	byte CMD_OGZ_REPORT_LOGIN = (byte)-1;
	/**
	 * 组织简要信息列表
	 */
	byte CMD_OGZ_MY_LIST = (byte)0x01;

	/**
	 * 请求组织详情 发送
	 */
	byte CMD_OGZ_LIST_INFO = 0x02;
	byte CMD_OGZ_DETAIL = 0x03;		//组织详情
	byte CMD_OGZ_CUS_ROLE = 0x04;	//定制角色
	byte CMD_OGZ_CONTENT_PUSH = 0x06;//组织信息push
	byte CMD_OGZ_CONTENT_DIS = 0x05; //请求组织内容列表
	byte CMD_OGZ_AL_HIS_CONT = 0x08;   //获取已加入的组织的历史内容
	byte CMD_OGZ_VIP_HIS_CONT = 0x09;  //获取VIP的历史内容
	byte CMD_OGZ_YAOQING_ADD = 0x0A;  //组织邀请好友
	byte CMD_OGZ_PUSH_YAOQING = 0x0B;  //组织邀请push
	byte CMD_OGZ_YAOQING_ANS = 0x0C;

	/**
	 * 申请加入组织
	 */
	byte CMD_OGZ_APPLY_ADD = 0x0D;
	byte CMD_OGZ_APPLY_PUSH = 0x0E;

	/**
	 * 回复加入组织的申请
	 */
	byte CMD_OGZ_APPLY_ANS = 0x0F;
	byte CMD_OGZ_APPLY_ANS_PUSH = 0x10;
	byte CMD_OGZ_APPLY_ANS_PUSH_U = 0x11;


	byte CMD_OGZ_RELIEVE = 0x14;	//解除组织关系

	/**
	 * 用户关注和取关
	 */
	byte CMD_OGZ_USER_ATTENTION = 0x13;

	byte CMD_OGZ_SEARCH = 0x12;   //搜索组织
	byte CMD_OGZ_HUMBER = 0x16;  //查询成员列表
	byte CMD_OGZ_MEM_INNER = 0x15;  //成员详情
	byte CMD_OGZ_UPLOAD_FILE = 0x17; //文件上传
	byte CMD_OGZ_MEM_DEL = 0x18;    //删除成员
	byte CMD_OGZ_MEM_DEL_PUSH = 0x19; //移除成员强行推送

	/**
	 * Hex literals here are mixed case (0x1a and 0x1B are the same kind of value); they read as
	 * plain numbers, not characters.
	 */
	byte CMD_OGZ_CREATE = 0x1a;  //创建

	/**
	 * 删除组织
	 */
	byte CMD_OGZ_DELETE = 0x1b;
	/**
	 * 按行业分类搜索组织
	 */
	byte CMD_OGZ_SEARCHWITH_CATE = 0x30;
	byte CMD_OGZ_DEL_PUSH = 0x1c;//我被移除(推送)

	byte CMD_OGZ_YAOOING_ANS_PUSH = 0x1d;//邀请回复推送

	/**
	 * 修改个人在组织内角色
	 */
	byte CMD_OGZ_UPDATE_SUBJECT = 0x1f;
	/**
	 * 提交购买合作档与成本价、外发币，修改组织收费信息
	 */
	byte CMD_OGZ_CONTENET_JB = 0x20;
	byte CMD_OGZ_REPORT = 0x20;  //组织举报

	/**
	 * 组织文件夹信息
	 */
	byte CMD_OGZ_MEMBER_DETAIL = 0x21;  //成员详情
	byte CMD_OGZ_MEMBER_TITLE = 0x22;  //修改成员职位
	byte CMD_OGZ_CREATE_FOLDER = 0x23; //创建文件夹
	byte CMD_OGZ_SET_FOLDER_RIGHT = 0x24; //设置文件夹可见人员
	byte CMD_OGZ_LIST_FOLDER = 0x25; //列出文件夹
	byte CMD_OGZ_GET_FILE_UP_KEY = 0x26; //上传文件获取key
	byte CMD_OGZ_DEL_FOLDER = 0x27; //删除组织文件夹
	byte CMD_OGZ_LIST_FILE = 0x28;//列出组织文件
	byte CMD_OGZ_DEL_FILE = 0x29;  //删除组织文件
	byte CMD_OGZ_GET_FILE_DOWN_KEY = 0x2a; //获取文件下载key
	/**
	 * The _2B suffix mirrors the value; 0x3a below is a separate command with a similar meaning.
	 */
	byte CMD_OGZ_GET_RECOMMOND_ORG_2B = 0x2b; //获取推荐组织
	byte CMD_ORZ_SIGN_LIST = 0x2d;//组织签到列表
	byte CMD_ORZ_SIGN_HISTORY_LIST = 0x2e;//组织签到历史列表
	byte CMD_ORZ_SIGN = 0x2c;//签到

	/**
	 * 组织留言
	 */
	byte CMD_OGZ_LEAVE_CREATE = 0x32; //留言创建   只是调初始化的接口
	byte CMD_OGZ_LEAVE_PUSH = 0x33; //留言推送，留言给我
	byte CMD_OGZ_LEAVE_UN_REPLAY = 0x34; //未回复留言
	byte CMD_OGZ_MY_LEAVE_LIST = 0x35; //我的留言历史
	byte CMD_OGZ_LEAVE_DETAIL = 0x36; //留言详情
	byte CMD_OGZ_LEAVE_REPLAY_DETAIL = 0x37; //回复详情
	byte CMD_OGZ_LEAVE_REPLAY = 0x38; //回复
	byte CMD_OGZ_LEAVE_REPLAY_PUSH = 0x39; //回复推送
	/**
	 * The message commands jump from 0x39 to 0x45; 0x3a to 0x41 are taken by the commands declared
	 * further down.
	 */
	byte CMD_OGZ_LEAVE_TRACE = 0x45; //留言跟踪
	byte CMD_OGZ_LEAVE_TRACE_PUSH = 0x46; //留言跟踪推送
	byte CMD_OGZ_LEAVE_LIST = 0x47; //留言列表

	byte CMD_OGZ_GET_PRICE = 0x3b; //查询价格
	byte CMD_OGZ_GET_RECOMMOND_ORG = 0x3a; //获取推荐的组织

	/**
	 * 内容
	 */
	byte CMD_OGZ_PUB_CONTENT_3C = 0x3c; //发布内容
	byte CMD_OGZ_PAY_OK_PUSH = 0x3d;    //支付成功推送
	byte CMD_OGZ_BUY_CONTENT_PUSH = 0x3e; //购买内容推送
	byte CMD_OGZ_NEW_CONTENT_PUB = 0x3f;  //新内容通知
	byte CMD_OGZ_PRAISE = 0x40;       //点赞
	byte CMD_OGZ_READ_COUND = 0x41;    //阅读数点击

	/**
	 * 其他
	 */
	byte CMD_OGZ_TEMPLETE_CONTENT_DIS = 0x2f;

	byte CMD_OGZ_PAY_CHECK = 0x31; //付费查询

	/**
	 * 组织内容Id搜索
	 */
	byte CMD_OGZ_CONTENT_SEARCH = 0x52;  //组织内容Id搜索

	/**
	 * 组织创建
	 */
	byte CMD_OGZ_APPLY_CREATE_ORG = 0x53;//组织创建
	byte CMD_OGZ_APPLY_CREATE_ORG_PUSH = 0x54;//审核结果推送


	/**
	 * Declared last but numbered 0x07, inside the low range; ids here are not kept in numeric
	 * order.
	 */
	byte CMD_OGZ_CONTENT_DET = 0x07; //组织内容详情(包括审核)（main）
}
