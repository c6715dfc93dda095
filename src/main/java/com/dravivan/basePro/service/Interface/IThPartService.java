package com.dravivan.basePro.service.Interface;

import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JTcpNotifier;

public interface IThPartService extends JTcpNotifier, INotifyHanlder{
	int SERVICE_ID = 112;

	//-------------------------------------------------------------------------
	// 功能: 对应服务的功能ID和通知ID基础值,这些值组合对应服务功能ID/通知ID
	//-------------------------------------------------------------------------
	int FUNC_ID_BASE = (SERVICE_ID<<16);
	/**
	 * Function IDs are FUNC_ID_BASE plus a small offset; with SERVICE_ID 112 the base is 112 << 16
	 * = 7340032, so P2P is 7340033. Offset 3 is not used here.
	 */
	int FUNC_ID_TH_P2P = FUNC_ID_BASE + 1;// 									第三方服务P2P消息通知
	int FUNC_ID_TH_P2E = FUNC_ID_BASE + 2;// 									第三方服务P2E消息通知
	int FUNC_ID_TH_P2P_OFF= FUNC_ID_BASE + 4;// 									第三方服务P2P离线消息通知
	
	

	/**
	 * Notify IDs sit 4096 above the function base (7344128), so they never collide with function
	 * IDs while offsets stay below 4096.
	 */
	int NOTIFY_ID_BASE = (SERVICE_ID<<16) +  + 4096;
	int NOTIFY_ID_TH_P2P = NOTIFY_ID_BASE + 1;// 									第三方服务推送
	int NOTIFY_ID_TH_P2E = NOTIFY_ID_BASE + 2;// 									第三方服务推送
	int NOTIFY_ID_TH_P2P_OFF = NOTIFY_ID_BASE + 4;// 									第三方服务推送
	/**
	 * Offsets 1 to 5 are all taken here, so a new notify ID needs offset 6 or higher.
	 */
	int NOTIFY_ID_TH_E2P = NOTIFY_ID_BASE + 3;// 									第三方服务推送
	int NOTIFY_ID_TH_E2P_OFF = NOTIFY_ID_BASE + 5;// 									第三方服务推送
	
	/**
	 * 第三方服务P2P消息通知
	 * @param userId
	 * @param destUid
	 * @param topic
	 * @param info
	 * @param callback
	 */
	void sendP2pMessage(int userId, int destUid, String topic, String info, JBusiCallback callback);
	
	/**
	 * 第三方服务P2E消息通知
	 * @param topic
	 * @param info
	 * @param callback
	 */
	void sendP2eMessage(String topic, String info, JBusiCallback callback);
	
	/**
	 * 第三方服务P2P消息通知
	 * @param userId
	 * @param destUid
	 * @param topic
	 * @param info
	 * @param callback
	 */
	void sendAssureP2pMessage(int userId, int destUid, String topic, String info, JBusiCallback callback);
}
