/*
 * Defines module id MID_LIVE and the byte command ids for the live service: entering and room
 * setup, microphone control, interaction, audiences, channels, heartbeat, announcements, demands
 * and reporting. Each javadoc number is the command's decimal value; for example, 0X20 is 32 and
 * 0X50 is 80.
 */
package com.rm.sdk;

/**
 * MID_LIVE needs the (byte) cast because 0x83 is 131, above the byte maximum of 127. The stored
 * value is 131 - 256 = -125, so it equals a byte read from data only when both are compared as
 * signed values, or equals 0x83 once the read byte is masked with 0xFF.
 */
public interface Sdk_define_live {

	/** 直播服务ID */
	public final static byte MID_LIVE = (byte) 0x83;
	
	
	/** 1. 客户端进入直播（登录）上传直播流信息 */
	public final static byte CID_LIVE_SIGN=0X01;
	
	/** 2. 客户端请求直播roomid*/
	public final static byte CID_LIVE_REQ_ROOM_ID=0X02;
	
	/** 3. 上传直播房间信息*/
	public final static byte CID_LIVE_UP_ROOM_INFO=0X03;
	
	/** 4. 请求直播roomlist值*/
	public final static byte CID_LIVE_REQ_LIVE_ROOM_LIST=0X04;
	
	
	/** 5. 上麦成功接后，取用户上麦后信息next*/
	public final static byte CID_LIVE_AUDIENCE_ENTER=0X05;
	
	/** 6. 客户端退出房间*/
	public final static byte CID_LIVE_AUDIENCE_LEAVE=0X06;
	
	/** 7. 主播离开，房间关闭保存*/
	public final static byte CID_LIVE_ANCHOR_LEAVE=0X07;
		
	/** 8. 上麦 */
	public final static byte CID_LIVE_REQ_MIC=0X08;
	
	/** 9. 下麦*/
	public final static byte CID_LIVE_RELEASE_MIC=0X09;
	
	/** 10. 查麦用户序列*/
	public final static byte CID_LIVE_MIC_LIST=0X0A;
	
	/** 11. 踢用户下麦*/
	public final static byte CID_LIVE_KICK_MIC=0X0B;
	
	/** 12. 开启互动*/
	public final static byte CID_LIVE_OPEN_INTERACT=0X0C;
	
	/** 13. 关闭互动*/
	public final static byte CID_LIVE_CLOSE_INTERACT=0X0D;
	
	/** 14. 观众列表*/
	public final static byte CID_LIVE_AUDIENCE_LIST=0X0E;
	
	/** 15.踢观众*/
	public final static byte CID_LIVE_KICK_AUDIENCE=0X0F;
			
	/** 16.添加通道*/
	public final static byte CID_LIVE_ADD_CHANNEL=0X10;
	
	/** 17.关闭通道*/
	public final static byte CID_LIVE_CLOSE_CHANNEL=0X11;
	
	/** 18.直播间详情*/
	public final static byte CID_LIVE_ROOM_DETAIL=0X12;
	
	/** 19.通道状态更改*/
	public final static byte CID_LIVE_CHANNEL_STATUS=0X13;
	
	/** 32.心跳*/
	public final static byte CID_LIVE_HEART_BEAT=0X20;
	
	
	//直播公告
	/** 48.直播公告列表*/
	public final static byte CID_LIVE_ADVANCE_LIST=0X30;
	/** 49.直播公告详情*/
	public final static byte CID_LIVE_ADVANCE_DETAIL=0X31;
	
	
	//直播需求
	/** 64.直播需求列表*/
	public final static byte CID_LIVE_DEMAND_LIST=0X40;
	
	/** 65.直播需求详情*/
	public final static byte CID_LIVE_DEMAND_DETAIL=0X41;
	
	/** 80.直播举报*/
	public final static byte CID_LIVE_REPORT=0X50;
	
}
