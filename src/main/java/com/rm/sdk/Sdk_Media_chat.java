package com.rm.sdk;

/**
 * 音视频聊天
 */
public interface Sdk_Media_chat {
	//音视频聊天
	/** 音视频服务ID */
	public final static byte MEDIA_CHAT_ID = 0x24;

	/** 邀请*/
	public final static byte CMD_MEDIA_CHAT_INVITE = 0x01;
	
	/** 被邀请Push*/
	public final static byte CMD_MEDIA_CHAT_PUSH_INVITE = 0x02;
	
	/** 申请Push*/
	public final static byte CMD_MEDIA_CHAT_APPLY_PUSH = 0x03;
	
	/** 音视频结束*/
	public final static byte CMD_MEDIA_CHAT_END = 0x04;
	
	/** 结束Push*/
	public final static byte CMD_MEDIA_CHAT_END_PUSH = 0x05;
	
	/** 查询房间状态*/
	public final static byte CMD_MEDIA_CHAT_STATES = 0x06;
	
	/** 房间状态Push*/
	public final static byte CMD_MEDIA_CHAT_STATES_PUSH = 0x07;
	
}
