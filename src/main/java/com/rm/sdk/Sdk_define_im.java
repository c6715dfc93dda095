package com.rm.sdk;

/**
 * 即时聊天常量
 */
public interface Sdk_define_im {

	//消息发送
	/**即时聊天服务 ID*/
	byte MID_IM = 0X61;

	/**消息请求*/
	int CID_IM_POST = -0X0001;

	/**文字消息(单聊)*/
	int CID_IM_TEXTMSG = 0X0001;
	/**图片消息(单聊)*/
	int CID_IM_PICMSG = 0X0002;
	/**语音消息(单聊)*/
	int CID_IM_VOICEMSG = 0X0003;
	/**视频消息(单聊)*/
	int CID_IM_VIDEOMSG = 0X0004;

	/**文字消息(群聊)*/
	int CID_IM_GTEXTMSG = 0X0005;
	/**图片消息(群聊)*/
	int CID_IM_GPICMSG = 0X0006;
	/**语音消息(群聊)*/
	int CID_IM_GVOICEMSG = 0X0007;
	/**视频消息(群聊)*/
	int CID_IM_GVIDEOMSG = 0X0008;
	/**获取单条文件存放时的id*/
	int CID_IM_GETUPFILEID = 0X0009;

	/**推送离线文字消息(单聊)*/
	int CID_IM_PUSHAWAYTEXTMSG = 0X000A;
	/**推送离线图片消息(单聊)*/
	int CID_IM_PUSHAWAYPICMSG = 0X000B;
	/**推送离线语音消息(单聊)*/
	int CID_IM_PUSHAWAYVOICEMSG = 0X000C;
	/**推送离线视频消息(单聊)*/
	int CID_IM_PUSHAWAYVIDEOMSG = 0X000D;

	/**推送离线文字消息(群聊)*/
	int CID_IM_PUSHAWAYGTEXTMSG = 0X000E;
	/**推送离线图片消息(群聊)*/
	int CID_IM_PUSHAWAYGPICMSG = 0X000F;
	/**推送离线语音消息(群聊)*/
	int CID_IM_PUSHAWAYGVOICEMSG = 0X0010;
	/**推送离线视频消息(群聊)*/
	int CID_IM_PUSHAWAYGVIDEOMSG = 0X0011;

	// 文件类消息发送
	/**文件请求(单聊)*/
	int CID_IM_SENDFILEREQ = 0X0012;
	/**文件请求回执(单聊)*/
	int CID_IM_SENDFILEACK = 0X0013;
	/**发送文件*/
	int CID_IM_SENDFILE = 0X0014;
	
	/**推送离线文件*/
	int CID_IM_PUSHAWAYSENDFILE = 0X0015;
	
	/**位置文件(单聊)*/
	int CID_IM_LOCATION = 0X0016;
	/**位置文件(群聊)*/
	int CID_IM_GLOCATION = 0X0017;
	/**位置文件回执(单聊)*/
	int CID_IM_LOCATION_UNDER = 0X0018;
	/**位置文件回执(群聊)*/
	int CID_IM_GLOCATION_UNDER = 0X0019;

	//消息删除
	/**单条文字消息(单聊)删除 */
	int CID_IM_TEXTMSG_DEL = 0X001A;
	/**单条图片消息(单聊)删除*/
	int CID_IM_PICMSG_DEL = 0X001B;
	/**单条语音消息(单聊)删除*/
	int CID_IM_VOICEMSG_DEL = 0X001C;
	/**单条视频消息(单聊)删除*/
	int CID_IM_VIDEOMSG_DEL = 0X001D;

	/**单条文字消息(群聊)删除*/
	int CID_IM_GTEXTMSG_DEL = 0X001F;
	/**单条图片消息(群聊)删除*/
	int CID_IM_GPICMSG_DEL = 0X0020;
	/**单条语音消息(群聊)删除*/
	int CID_IM_GVOICEMSG_DEL = 0X0021;
	/**单条视频消息(群聊)删除*/
	int CID_IM_GVIDEOMSG_DEL = 0X0022;

	/**推送离线文字消息(单聊)删除 */
	int CID_IM_PUSHAWAYTEXTMSG_DEL = 0X0023;
	/**推送离线图片消息(单聊)删除*/
	int CID_IM_PUSHAWAYPICMSG_DEL = 0X0024;
	/**推送离线语音消息(单聊)删除*/
	int CID_IM_PUSHAWAYVOICEMSG_DEL = 0X0025;
	/**推送离线视频消息(单聊)删除*/
	int CID_IM_PUSHAWAYVIDEOMSG_DEL = 0X0026;

	/**推送离线文字消息(群聊)删除*/
	int CID_IM_PUSHAWAYGTEXTMSG_DEL = 0X0027;
	/**推送离线图片消息(群聊)删除*/
	int CID_IM_PUSHAWAYGPICMSG_DEL = 0X0028;
	/**推送离线语音消息(群聊)删除*/
	int CID_IM_PUSHAWAYGVOICEMSG_DEL = 0X0029;
	/**推送离线视频消息(群聊)删除*/
	int CID_IM_PUSHAWAYGVIDEOMSG_DEL = 0X002A;
	
	/**接收其他端文字消息(单聊)*/
	int CID_IM_PUSH_OTHER_MSG = 0X002B;
	/**接收其他端文字消息(单聊)离线*/
	int CID_IM_PUSH_OTHER_MSG_OFF = 0X002C;
	/**接收其他端文字消息(群聊)*/
	int CID_IM_PUSH_G_OTHER_MSG = 0X002D;
	/**接收其他端文字消息(群聊)离线*/
	int CID_IM_PUSH_G_OTHER_MSG_OFF = 0X002E;
	
	//接收回执信息
	/**接收文字消息(单聊)回执*/
	int CID_IM_RECEIPT_TEXTMSG = 0X002F;
	/**接收图片消息(单聊)回执*/
	int CID_IM_RECEIPT_PICMSG = 0X0030;
	/**接收语音消息(单聊)回执*/
	int CID_IM_RECEIPT_VOICEMSG = 0X0031;
	/**接收视频消息(单聊)回执*/
	int CID_IM_RECEIPT_VIDEOMSG = 0X0032;
	/**接收文字消息(群聊)回执*/
	int CID_IM_RECEIPT_GTEXTMSG = 0X0033;
	/**接收图片消息(群聊)回执*/
	int CID_IM_RECEIPT_GPICMSG = 0X0034;
	/**接收语音消息(群聊)回执*/
	int CID_IM_RECEIPT_GVOICEMSG = 0X0035;
	/**接收视频消息(群聊)回执*/
	int CID_IM_RECEIPT_GVIDEOMSG = 0X0036;
	/**接收离线文字消息(单聊)回执*/
	int CID_IM_RECEIPT_PUSHAWAYTEXTMSG = 0X0037;
	/**接收离线图片消息(单聊)回执*/
	int CID_IM_RECEIPT_PUSHAWAYPICMSG = 0X0038;
	/**接收离线语音消息(单聊)回执*/
	int CID_IM_RECEIPT_PUSHAWAYVOICEMSG = 0X0039;
	/**接收离线视频消息(单聊)回执*/
	int CID_IM_RECEIPT_PUSHAWAYVIDEOMSG = 0X003A;
	/**接收离线文字消息(群聊)回执*/
	int CID_IM_RECEIPT_PUSHAWAYGTEXTMSG = 0X003B;
	/**接收离线图片消息(群聊)回执*/
	int CID_IM_RECEIPT_PUSHAWAYGPICMSG = 0X003C;
	/**接收离线语音消息(群聊)回执*/
	int CID_IM_RECEIPT_PUSHAWAYGVOICEMSG = 0X003E;
	/**接收离线视频消息(群聊)回执*/
	int CID_IM_RECEIPT_PUSHAWAYGVIDEOMSG = 0X003F;
	/**接收位置文件(单聊)回执*/
	int CID_IM_RECEIPT_LOCATION = 0X0040;
	/**接收位置文件(群聊)回执*/
	int CID_IM_RECEIPT_GLOCATION = 0X0041;
	/**接收位置回执(单聊)回执*/
	int CID_IM_RECEIPT_LOCATION_UNDER = 0X0042;
	/**接收位置回执(群聊)回执*/
	int CID_IM_RECEIPT_GLOCATION_UNDER = 0X0043;
	/**接收已读消息回执*/
	int CID_IM_RECEIPT_MESSAGE_READ = 0X0045;
	/**接收已收到消息回执*/
	int CID_IM_RECEIPT_MESSAGE_RECEIVED = 0X0044;
	
	/**接收从其他端发送的单聊消息回执*/
	int CID_IM_RECEIPT_PUSH_OTHER_MSG = 0X0046;
	/**接收从其他端发送的群聊消息回执*/
	int CID_IM_RECEIPT_PUSH_G_OTHER_MSG = 0X0047;
	
}
