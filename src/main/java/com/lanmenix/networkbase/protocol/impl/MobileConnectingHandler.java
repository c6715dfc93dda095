/*
 * Starts an asynchronous login only for the mobile network type. Unlike MobileConnectHandler, it
 * does not release the protocol first, and other types are ignored.
 */
package com.lanmenix.networkbase.protocol.impl;

import com.lanmenix.networkbase.protocol.LoginCallback;
import com.rm.rmlib.RMLibConst;

public class MobileConnectingHandler implements StateHandler {
     public void onConnect(String szAccount, String szPassword, int nNetworkType, LoginCallback loginCallback,NetProtocol netProtocol){
         // 2: 移动网络
         if(nNetworkType == RMLibConst.NETTYPE_WORK_MOBILE){
		   netProtocol.asyncLogin(szAccount, szPassword, loginCallback); 
	   }
     }	
}
