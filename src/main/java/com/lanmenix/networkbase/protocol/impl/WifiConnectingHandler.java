/*
 * Starts an asynchronous login only when the network type is the WiFi constant, without releasing
 * the protocol first; other types do nothing.
 */
package com.lanmenix.networkbase.protocol.impl;

import com.lanmenix.networkbase.protocol.LoginCallback;
import com.rm.rmlib.RMLibConst;

public class WifiConnectingHandler implements StateHandler {
     public void onConnect(String szAccount, String szPassword, int nNetworkType, LoginCallback loginCallback,NetProtocol netProtocol){
          // 1: WiFi网络
          if(nNetworkType == RMLibConst.NETTYPE_WORK_WIFI){
		   netProtocol.asyncLogin(szAccount, szPassword, loginCallback); 
	   }
     }	
}
