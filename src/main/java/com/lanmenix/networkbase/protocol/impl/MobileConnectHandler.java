/*
 * Handles a connect request only when the network type equals the mobile constant. It releases the
 * protocol first, then starts an asynchronous login; any other type does nothing.
 */
package com.lanmenix.networkbase.protocol.impl;

import com.lanmenix.networkbase.protocol.LoginCallback;
import com.rm.rmlib.RMLibConst;

public class MobileConnectHandler implements StateHandler {
	
	    public void onConnect(String szAccount, String szPassword, int nNetworkType, LoginCallback loginCallback,NetProtocol netProtocol){
		   // 2: 移动网络
		   if(nNetworkType == RMLibConst.NETTYPE_WORK_MOBILE){
			    netProtocol.releaseProtocol();
				netProtocol.asyncLogin(szAccount, szPassword, loginCallback);
		   }
		}
}
