package com.dravivan.basePro.service.Interface;

import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JTcpNotifier;
import com.dravivan.basePro.service.entity.LiveEntity;
import com.lanmenix.network.IRequestCallback;

import java.util.List;

/**
 * The service id is negative, so every id in this interface is a negative int.
 */
public interface ILiveService extends JTcpNotifier, IRequestCallback,
		INotifyHanlder {
	/**
	 * Log tag taken from the interface name.
	 */
	public static final String TAG = ILiveService.class.getSimpleName();

	// 0x83 按有符号字节取值
	public static final int SERVICE_ID = (byte) 0x83;

	/**
	 * (byte) 0x83 = -125, and -125 << 16 = -8192000 = 0xFF830000. Sign extension fills the top
	 * byte.
	 */
	public static final int FUNC_ID_BASE = SERVICE_ID << 16;

	/**
	 * 0xFF830000 + 0x1000 = 0xFF831000.
	 */
	public static final int NOTIFY_ID_BASE = (SERVICE_ID << 16) + 0x1000;

	// 获取直播、录播列表
	int FUNC_ID_LIVE_ADVANCE_LIST = FUNC_ID_BASE + 0x30;

	/**
	 * Requests a signature.
	 */
	public static final int FUNC_ID_LIVE_SIGN = FUNC_ID_BASE + 0x01;

	// 增加菲哟Channel
	public static final int FUNC_ID_LIVE_ADD_CHANNEL = FUNC_ID_BASE + 0x10;

	// 获取预告直播信息
	public static final int FUNC_ID_LIVE_ADVANCE_DETAIL = FUNC_ID_BASE + 0x31;

	/**
	 * Closes a channel: FUNC_ID_BASE + 0x11, the id closeChannel reports with.
	 */
	int FUNC_ID_LIVE_CLOSE_CHANNEL = FUNC_ID_BASE + 0x11;

	/**
	 * Status of a live channel.
	 */
	public static final int FUNC_ID_LIVE_CHANNEL_STATUS = FUNC_ID_BASE + 0x13;

	/**
	 * Details of a live room.
	 */
	public static final int FUNC_ID_LIVE_ROOM_DETAIL = FUNC_ID_BASE + 0x12;
	// 请求room id
	public static final int FUNC_ID_LIVE_REQ_ROOM_ID =  FUNC_ID_BASE + 0x02;
	// 上传room信息
	public static final int FUNC_ID_LIVE_UP_ROOM_INFO = FUNC_ID_BASE + 0x03;
	//获取room live  大厅item
	public static final int FUNC_ID_LIVE_REQ_LIVE_ROOM_LIST = FUNC_ID_BASE + 0x04;
	//上传主播、观众进入直播间消息
	public static final int FUNC_ID_LIVE_AUDIENCE_ENTER = FUNC_ID_BASE + 0x05;
	//上传主播、观众退出直播间消息
	public static final int FUNC_ID_LIVE_AUDIENCE_LEAVE = FUNC_ID_BASE + 0x06;
	//上传主播退出直播间消息
	public static final int FUNC_ID_LIVE_ANCHOR_LEAVE = FUNC_ID_BASE + 0x07;
	//请求上麦
	public static final int FUNC_ID_LIVE_REQ_MIC = FUNC_ID_BASE + 0x08;
	//主播释放连麦
	public static final int FUNC_ID_LIVE_RELEASE_MIC = FUNC_ID_BASE + 0x09;
	//主播将普通直播间跟新成互动模式
	public static final int FUNC_ID_LIVE_OPEN_INTERACT = FUNC_ID_BASE + 0x0c;
	//主播关闭互动模式
	public static final int FUNC_ID_LIVE_CLOSE_INTERACT = FUNC_ID_BASE + 0x0d;

	//获取麦序列表
	public static final int FUNC_ID_LIVE_MIC_LIST = FUNC_ID_BASE + 0x0a;
	//踢人下麦
	public static final int FUNC_ID_LIVE_KICK_MIC = FUNC_ID_BASE + 0x0b;
	//踢人下观众席
	public static final int FUNC_ID_LIVE_KICK_AUDIENCE = FUNC_ID_BASE + 0x0f;
	//请求观众列表
	public static final int FUNC_ID_LIVE_AUDIENCE_LIST = FUNC_ID_BASE + 0x0e;
	//定时上传直播间信息
	public static final int FUNC_ID_LIVE_HEART_BEAT = FUNC_ID_BASE + 0x20;

	//麦序新增
	public static final int MIC_SEQ_START = 0x01;

	// 获取录播列表
	public static final int FUNC_ID_LIVE_DEMAND_LIST = FUNC_ID_BASE + 0x40;
	// 获取录播详细信息
	public static final int FUNC_ID_LIVE_DEMAND_DETAIL = FUNC_ID_BASE + 0x41;


	//举报直播间
	public static final int FUNC_ID_LIVE_REPORT = FUNC_ID_BASE + 0x50;

	// --------------------- notify id base ------------------------ //
	// 预告直播清单更新通知
	public static final int NOTIFY_ID_LIVE_ADVANCE_DETAIL = NOTIFY_ID_BASE + 0x2101;

	// 存db
	public static final int FUNC_ID_LIVE_DB_LIST = NOTIFY_ID_BASE + 0x2001;

	/**
	 * NOTIFY_ID_BASE + 0x3001, one 0x1000 step above FUNC_ID_LIVE_DB_LIST.
	 */
	public static final int FUNC_ID_DEMAND_DB_LIST = NOTIFY_ID_BASE + 0x3001;


	/**
	 * 直播列表
	 *
	 * @param keyword
	 * @param flag
	 * @param id
	 * @param status
	 * @param callback
	 */
	void getLiveList(String keyword, int flag, String id, int status,
			JBusiCallback callback);

	// 录播列表
	void getDemandList(String keyword, int flag, String id,
			JBusiCallback callback);

	// 录播地址
	void getDemandVideoUrl(String roomId, JBusiCallback callback);

	/**
	 * 获得签名
	 */
	void sign(JBusiCallback callback);
	//获取本地sign
	String getCurrentSign();
	/**
	 * 建立一个新的频道
	 */
	void addNewChannel(String forecastId, JBusiCallback callback);

	/**
	 * 获取预告直播间详细信息
	 * 
	 * @param houseId
	 */
	void reqAdvanceDetail(String houseId, JBusiCallback callback);


	/**
	 * 关闭频道
	 * String channelId
	 */
	void closeChannel(String  channelId, JBusiCallback callback);

	/**
	 * 获取实时频道状态
	 * @param channelId
	 * @param callback
     */
	void reqChannelStatus(String channelId, JBusiCallback callback);

	/**
	 * 获取实时频道详细信息
	 * @param roomId
	 * @param callback
     */
	void reqRoomInfo(int roomId, JBusiCallback callback);

	/**
	 * 从存储拿数据
	 * @param keywords
	 * @param flag
	 * @param id
	 * @param type
	 * @param status
	 * @param callback
     */
	void getListFromDb(String keywords, int flag, String id, int type, int status, JBusiCallback callback);

	/**
	 * 客户端上报直播间信息
	 * @param roomId
	 * @param liveRoomName
	 * @param coverImage
	 * @param promulgator 公告
	 * @param callback
     */
    void uploadRoomInfo(int roomId, String liveRoomName, String coverImage, String promulgator, JBusiCallback callback);
	/**
	 * 获取房间号
	 */
	void reqRoomId(JBusiCallback jBusiCallback);

	/**
	 *观众请求进入直播间
	 * @param roomId
	 * @param callback
     */
	void audienceEnteRoom(int roomId, int virRoomId, JBusiCallback callback);
	/**
	 * 观众退出直播间
	 * @param roomId
	 * @param callback
     */
	void audienceExitRoom(int roomId, int virRoomId, int exitType, JBusiCallback callback);
	/**
	 * 主播进入直播间
	 * @param roomId
	 * @param callback
	 */
	void anchorEnteRoom(int roomId,JBusiCallback callback);

	/**
	 * 主播退出直播间
	 * @param roomId
	 * @param callback
	 */
	void anchorExitRoom(int roomId,JBusiCallback callback);

	/**
	 * 更新直播间状态，录播or直播
	 * @param newLive
	 * @param oldLive
	 * @param type
	 */
	void updateLiveDb(List<LiveEntity> newLive, List<LiveEntity> oldLive, int flag, int type);

	/**
	 * 举报主播
	 * @param roomId
	 * @param liveRoomName
	 * @param reportContent
     */
	void reportRoom(int roomId, String liveRoomName, String reportContent,JBusiCallback callback);

	/**
	 * 请求上麦
	 */
	void reqMic(int roomId, JBusiCallback callback);

	/**
	 * 释放上麦用户
	 */
	void releaseMic(int roomId,JBusiCallback callback);

	/**
	 * 让连麦主播下来
	 */
	void kickMic(int roomId, int accountId, JBusiCallback callback);

	/**
	 * 请求观众列表
	 */
	void reqRoomMemberList(int roomId, JBusiCallback callback);
	/**
	 * 请求麦列表
	 */
	void reqRoomMicList(int roomId, JBusiCallback callback);

	/**
	 * Removes the account from the audience.
	 */
	void kickAudience(int roomId, int accountId, JBusiCallback callback);

	/**
	 * Switches the room to interactive mode.
	 */
	void openInteract(int roomId,JBusiCallback callback);

	/**
	 * Turns interactive mode off again.
	 */
	void closeInteract(int roomId,JBusiCallback callback);

	/**
	 * Periodic upload of room info. See FUNC_ID_LIVE_HEART_BEAT.
	 */
	void heartBeat(int roomId, JBusiCallback callback);
}
