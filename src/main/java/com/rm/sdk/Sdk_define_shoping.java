/*
 * Mall module id and its command ids, each cast to byte.
 */
package com.rm.sdk;

/**
 * 商城
 * 属性前面常量的定义
 */
public interface Sdk_define_shoping {

	byte MID_SHOPING = (byte)0x27;   		//商城

	/**
	 * Ids are not declared in numeric order.
	 */
	byte CID_SHOPING_LIST = (byte)0x07;
	byte CID_SHOPING_BUY = (byte)0x02;
	byte CID_SHOPING_BUY_SUCCESS = (byte)0x04;
	byte CID_SHOPING_GIFT_LIST = (byte)0x06;
	byte CID_SHOPING_SEND_GIFT = (byte)0x08;
	
}
