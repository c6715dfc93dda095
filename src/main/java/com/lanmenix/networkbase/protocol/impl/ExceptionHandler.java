/*
 * onConnect has an empty body, so a connect request here never starts a login, whatever its
 * arguments.
 */
package com.lanmenix.networkbase.protocol.impl;

import com.lanmenix.networkbase.protocol.LoginCallback;

public class ExceptionHandler implements StateHandler{
	 public void onConnect(String szAccount, String szPassword, int nNetworkType, LoginCallback loginCallback,NetProtocol netProtocol){
		   
	   }	
}
