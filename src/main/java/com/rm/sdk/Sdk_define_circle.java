/*
 * Byte ids for module MID_CIRCLE (0x22) and its requests and pushes, merged into Sdk_define with
 * the other modules. All fields are implicitly public static final. Command values 0x01 to 0x19
 * are each used once, with 0x0B skipped.
 */
package com.rm.sdk;

/**
 * Command values such as 0x01 also appear in other modules, so a command byte identifies a circle
 * operation only when it is read together with module id 0x22.
 */
public interface Sdk_define_circle {
	/**
	 * 圈子请求
	 */
	
	//圈子
	/**圈子服务ID*/
	public final static byte MID_CIRCLE = 0x22;
	
	/**提交分享*/
	public final static byte CMD_CC_SED_SHARE = 0x01;
	/**删除分享*/
	public final static byte CMD_CC_DEL_SHARE = 0x02;
	
	/**PUSH分享*/
	public final static byte CMD_CC_PUSH_SHARE = 0x03;
	

	/**提交分享并通知推荐者*/
	public final static byte CMD_CC_SHARE_CI = 0x04;	
	/**通过用户索引获取订阅者列表*/
	public final static byte CMD_CC_GET_INDEX_ID = 0X05;	
	/**提交赞*/
	public final static byte CMD_CC_SUBMIT_ZAN = 0x06;	
	/**取消赞*/
	public final static byte CMD_CC_CANCEL_ZAN = 0x07;	
	/**推送赞*/
	public final static byte CMD_CC_PUSH_ZAN = 0x08;	
	
	/**圈子中转发送*/
	public final static byte CMD_CC_RELAY_SEND = 0x09;
	
	/**PUSH删除圈子*/
	public final static byte CMD_CC_PUSH_DEL_CIRCLE = 0x0A;
	
	/**分享推荐*/
	public final static byte CMD_CC_CO_SHARE_A = 0x0C;
	
	/**取消分享推荐*/
	public final static byte CMD_CC_CO_SHARE_D = 0x0D;
	
	/**获取圈子内容信息*/
	public final static byte CMD_CC_GET_CONTENT = 0x0E;
	/**获取转发分享FID*/
	public final static byte CMD_CC_GET_SHARE_FID = 0x0F;
	/**提交举报*/
	public final static byte CMD_CC_REPORT = 0x10;
	
	/**提交评论*/
	public final static byte CMD_CC_CIRCLE_COMM = 0x11;
	
	/**评论推送*/
	public final static byte CMD_CC_COMM_PUSH = 0x12;
	/**评论详情*/
	public final static byte CMD_CC_COMM_DETAIL = 0x13;
	
	/**评论列表*/
	public final static byte CMD_CC_COMM_LIST = 0x14;
	
	/**删除评论*/
	public final static byte CMD_CC_COMM_DELETE = 0x15;
	
	/**删除评论推送*/
	public final static byte CMD_CC_COMM_DEL_PUSH = 0x16;
	
	/**圈子评论推送*/
	public final static byte CMD_CC_SHARE_CI_COMMENT = 0x17;
	
	/**圈子推送和举报*/
	public final static byte CMD_CC_CM_REPORT = 0x18;
	
	/**获取圈子收藏列表*/
	public final static byte CMD_CC_GET_COLLECT_LIST = 0x19;
	
	
	
	
}
