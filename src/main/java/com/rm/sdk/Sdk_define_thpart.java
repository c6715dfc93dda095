/*
 * Module id and command ids for pass-through messages relayed by the server or answered by it.
 */
package com.rm.sdk;

/**
 * 透传消息
 *
 */
public interface Sdk_define_thpart {


	byte MID_TH = 0x70;
	
	/**
	 * 所有透传请求到服务器，服务器透传到指定用户
	 */
	final static byte CID_TH_P2P =(byte)0x01;
	/**
	 * 所有透传请求到服务器，服务器透传到指定对端
	 */
	final static byte CID_TH_P2E =(byte)0X02;
	
	/**
	 * 与服务器直接交互的指令
	 * 透传请求到服务器，由服务器响应
	 */
	final static byte CID_TH_E2P =(byte)0X03;

	final static byte CID_TH_P2P_OFF =(byte)0X04;//只有离线的时候需透传

	/**
	 * Offline counterpart of CID_TH_E2P, following CID_TH_P2P_OFF in sequence.
	 */
	final static byte CID_TH_E2P_OFF =(byte)0X05;
}
