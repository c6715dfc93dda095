/*
 * Handles a connect request only for the WiFi network type. It releases the protocol, then starts
 * an asynchronous login; other types are ignored.
 */
package com.lanmenix.networkbase.protocol.impl;

import com.lanmenix.networkbase.protocol.LoginCallback;
import com.rm.rmlib.RMLibConst;

public class WifiConnectHandler implements StateHandler{
	    public void onConnect(String szAccount, String szPassword, int nNetworkType, LoginCallback loginCallback,NetProtocol netProtocol){
		   // 1: WiFi网络
		   if(nNetworkType == RMLibConst.NETTYPE_WORK_WIFI){
			    netProtocol.releaseProtocol();
				netProtocol.asyncLogin(szAccount, szPassword, loginCallback);
		   }
		}
}
