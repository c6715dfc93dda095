/*
 * Starts an asynchronous login on every connect request, with no network-type check and no release
 * first.
 */
package com.lanmenix.networkbase.protocol.impl;

import com.lanmenix.networkbase.protocol.LoginCallback;

public class UnconnectHandler implements StateHandler {
	 public void onConnect(String szAccount,String szPassword,int nNetworkType, LoginCallback loginCallback,NetProtocol netProtocol){
		  netProtocol.asyncLogin(szAccount, szPassword, loginCallback);
	  } 
}
