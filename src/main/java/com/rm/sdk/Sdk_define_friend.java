/*
 * Defines module id MID_FRIEND (0x63) and the byte command ids for adding, removing, listing,
 * searching and confirming friends, for user info and profile edits, and for phone binding, tags,
 * sync, membership purchase and remarks. Sdk_define extends this interface, so the ids are visible
 * through it.
 */
package com.rm.sdk;

/**
 * Commands 0x01 to 0x13 are contiguous. After that only 0x15, 0x18, 0x19, 0x1A, 0x1D, 0x1F and
 * 0x20 are used, in source order that is not numeric, and no value repeats. A new id taken from
 * 0x14, 0x16, 0x17, 0x1B, 0x1C or 0x1E would not collide within this module.
 */
public interface Sdk_define_friend {
	/**
	 * 好友请求
	 */
	
	//好友
	/**好友服务ID*/
	public final static byte MID_FRIEND = 0x63;
	
	/**申请添加好友 */
	public final static byte CID_FRIEND_ADD = 0x01;
	
	/** 删除好友*/
	public final static byte CID_FRIEND_DEL = 0x02;
	
	/**好友列表获取*/
	public final static byte CID_FRIEND_GETLIST = 0x03;
	/**好友信息推送*/
	public final static byte CID_FRIEND_PUSHINFO = 0x04;	
	/**搜索好友*/
	public final static byte CID_FRIEND_SEARCH = 0x05;	
	/**推送添加好友*/
	public final static byte CID_FRIEND_PUSHADD = 0x06;	
	/**确认添加好友*/
	public final static byte CID_FRIEND_ADDACK = 0x07;	
	/**推送添加好友确认操作*/
	public final static byte CID_FRIEND_INCPUSH= 0x08;	
	/**添加好友确认信息*/
	public final static byte CID_FRIEND_PUSHSTATUS = 0x09;	
	/**获取单个用户信息*/
	public final static byte CID_FRIEND_GETINFOS = 0x0A;
	
	/**获取用户基本信息*/
	public final static byte CID_FRIEND_GETBASEINFO = 0x0B;

	/**获取用户扩展信息*/
	public final static byte CID_FRIEND_GETEXPTINFO = 0x0C;
	
	/**更新用户头像地址*/
	public final static byte CID_FRIEND_GETAUTHENCODE = 0x0D;
	
	/**更改用户信息*/
	public final static byte CID_FRIEND_EDITINFO = 0x0E;
	
	/**修改密码*/
	public final static byte CID_FRIEND_EDITPASSWORD = 0x0F;
	/**更新用户认领头像的访问地址*/
	public final static byte CID_FRIEND_GETHEADPHOTOID = 0x10;
	
	/**绑定手机号*/
	public final static byte CID_FRIEND_BINDPHONE = 0x11;
	
	/**修改昵称*/
	public final static byte CID_FRIEND_EDITNICK = 0x12;
	/**添加标签*/
	public final static byte CID_FRIEND_POST= 0x13;
	/**推送标签*/
	public final static byte CID_FRIEND_PUSH= 0x20;
	
	/**好友的同步*/
	public final static byte CID_FRIEND_SYNCH= 0x1F;
	
	/**购买会员*/
	public final static byte CID_FRIEND_BUY_VIP= 0x18;
	/**购买会员推送*/
	public final static byte CID_BUY_VIP_PUSH= 0x19;
	/**升级vip推送*/
	public final static byte CID_FRIEND_VIP_PUSH= 0x1A;
	/**添加好友备注*/
	public final static byte CID_FRIEND_ADD_REMARK= 0x1D;
	/**添加认证好友推送*/
	public final static byte CID_FRIEND_ADD_PASS= 0x15;
	
}
