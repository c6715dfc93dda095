/*
 * Declares the connect step that each protocol state supplies. onConnect gets the account,
 * password, network type and callback plus the NetProtocol to act on, and decides whether to log
 * in.
 */
package com.lanmenix.networkbase.protocol.impl;

import com.lanmenix.networkbase.protocol.LoginCallback;

public interface StateHandler {
	public static enum PROTOCOL_STATE   {STATE_UNCONNECTED,STATE_MOBILE_CONNECTING,	STATE_WIFI_CONNECTING,	STATE_MOBILE_CONNECTED,STATE_WIFI_CONNECTED,STATE_EXCEPTION};	
	public static enum EXCEPTION_REASON {EXCEPTION_UNKNOWN,EXCEPTION_USER_NOT_EXIST,EXCEPTION_PASSWORD_ERROR,EXCEPTION_KICKED,EXCEPTION_FORCE_UPDATE};
	public void onConnect(String szAccount,String szPassword,int nNetworkType,LoginCallback loginCallback,NetProtocol netProtocol);
}
