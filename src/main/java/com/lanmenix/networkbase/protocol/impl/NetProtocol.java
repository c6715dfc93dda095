/*
 * Declares the protocol stack contract that the state handlers call into. initProtocol sets the
 * product, versions, client type and server address. Login, logout and requests run asynchronously
 * and report through callbacks, and accessors expose state, version info, login status, uid and
 * encoding. Handlers receive an implementation and call releaseProtocol and asyncLogin on it.
 */
package com.lanmenix.networkbase.protocol.impl;

import com.lanmenix.network.IRequestCallback;
import com.lanmenix.network.PushCallback;
import com.lanmenix.network.RequestParam;
import com.lanmenix.networkbase.protocol.EventListener;
import com.lanmenix.networkbase.protocol.LoginCallback;
import com.lanmenix.networkbase.protocol.LogoutCallback;
import com.lanmenix.networkbase.protocol.VersionInfo;
import com.lanmenix.networkbase.protocol.impl.StateHandler.PROTOCOL_STATE;

public interface NetProtocol {
	/**
	 * Each key's string value is identical to its constant name.
	 */
	public  static final String SHARE_KEY_LAST_SUBVERSION = "SHARE_KEY_LAST_SUBVERSION";
	public  static final String SHARE_KEY_LAST_MAINVERSION = "SHARE_KEY_LAST_MAINVERSION";

	/**
	 * Starting value, 1, for request sequence numbers.
	 */
	public static final int REQ_SEQ_START = 1;
	
	/**
	 * 初始化协议栈
	 */
	public void initProtocol(String szProductId, String szMainVer, String szSubVer, String szClientType, String szServerIp, String szServerPort);
	/**
	 * 强制关闭协议栈连接
	 */
	public void stop();
	
	/**
	 * 释放协议栈
	 */
	public void releaseProtocol();
	/**
	 * 退出协议栈连接
	 */
	public void asyncLogout(LogoutCallback logoutCallback);
	/**
	 * 异步整体登陆
	 * @param szUserName 用户名
	 * @param szPassword 用户密码
	 */
	public void asyncLogin(String szUserName, String szPassword,LoginCallback LoginCallback );
	/**
	 * 异步连接协议栈服务器
	 */
	public void doAutoLogin(boolean bIsLastLoginSameDevice, LoginCallback LoginCallback);
	/**
	 *  发送请求到协议栈处理，网络请求用
	 * @param request
	 * @param requestCallback
	 */
	public void asyncCARequest(RequestParam request, IRequestCallback requestCallback);

	/**
	 * 发送请求到协议栈处理，网络请求用
	 * @param request
	 * @param requestCallback
	 */
	public int  asyncRequest(RequestParam request, IRequestCallback requestCallback);

	/**
	 * Returns one of the PROTOCOL_STATE values declared in StateHandler.
	 */
	public PROTOCOL_STATE getProtocolStatus();
	
	public boolean isLastLoginSameDevice();
	/**
	 * 获取编码过的字串
	 */
	public byte[] encrpt(byte[] plantext);
	/**
	 * Overload that takes a long and returns a String, unlike the byte-array form above.
	 */
	public String encrpt(long plaintext);
	
	//地理位置接口
	public void setCurrentLocation(double dbLat, double dbLng);
	/**
	 * Returns a VersionInfo, the same type that ValidateRspEntity.versionInfo() produces.
	 */
	public VersionInfo getCurrentVersionInfo();
	public boolean getLoginStatus();
	public void setPassword(String szPassword);
	public void setNetStatus(boolean bConnect);
	
	//存储好友时间
	public void storeFriendTimestamp(String szTimeStamp);
	
	public void setEventListener(EventListener eventListener);
	
	public int getUid();
	
	public void registPushCallback(PushCallback pushCallback);
	
}
