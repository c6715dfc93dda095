package com.rm.sdk;

/**
 * 组群
 */
public interface Sdk_define_team {
	/**
	 * Module id for groups; CID_TEAM_ ids run 0x01 to 0x09, then 0x0e and 0x0f.
	 */
	byte MID_TEAM = (byte) 0x62;
	byte CID_TEAM_CREATE = (byte) 0x01;      //创建组群
	byte CID_TEAM_INVITE = (byte) 0x02;		//邀请
	byte CID_TEAM_PUSHINVITE = (byte) 0x03;		//被邀请
	byte CID_TEAM_LOGOUT = (byte) 0x04;		//退出组群

	byte CID_TEAM_DISMISS = (byte) 0x05;	//解散

	byte CID_TEAM_BROADCAST = (byte) 0x06;	//组群消息推送
	byte CID_TEAM_GETMEMBERS = (byte) 0x07;	//获取群成员
	byte CID_TEAM_TICKOUT = (byte) 0x08;	//踢人

	byte CID_TEAM_MY_GROUPS = (byte) 0x09;	//组群列表


	/**
	 * Unlike the lines above, there is no cast; 0x0f fits in a byte, so it needs none.
	 */
	byte CID_TEAM_GET_GROUP_INFO = 0x0f;		//获取群信息
	byte CID_TEAM_CHANGE_GROUP_INFO = 0x0e;		//修改群信息
}
