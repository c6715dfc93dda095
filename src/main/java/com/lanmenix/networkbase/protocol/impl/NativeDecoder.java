package com.lanmenix.networkbase.protocol.impl;

/**
 * Loading the native library in the static block means the first use of this class fails if rmlib
 * cannot be loaded.
 */
public class NativeDecoder {
	static{
		// Every native method below depends on this library being loaded.
		System.loadLibrary("rmlib");
	}
	
	/**
	  * 用于加解密
	  * @param Data
	  * @param nLen
	  * @param szLoginKey
	  */
	public native int EnDecode(byte[] Data, int nLen, String szLoginKey);

	/**
	  * 用于解析接收的数据
	  * @param szLoginKey
	  * @param pRecv
	  * @param nLen
	  */
	public native byte[] ParseRecvData(String szLoginKey, byte[] pRecv, int nLen);
	
	/**
	  * 用于解析接收的头
	  * @param pRecv
	  * @param nLen
	  */
	public native byte[] ParseRecvHead(byte[] pRecv, int nLen);
	/**
	  * 用于生成发送的数据
	  * @param nVersion
	  * @param nCmd
	  * @param nSequence
	  * @param nLen
	  * @param addr
	  * @param szPassword
	  * @param nPasswordLen
	  * @param szLoginKey
	  */
	public native byte[] CreateSendData(int nVersion, int nCmd, int nSequence, int nLen, int addr, byte[] szPassword, int nPasswordLen, String szLoginKey);
}
