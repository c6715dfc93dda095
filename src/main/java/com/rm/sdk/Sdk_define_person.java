package com.rm.sdk;

/**
 * 个人
 * 属性前面常量的定义
 */
public interface Sdk_define_person {

	/**
	 * Module id for personal messages; the CID_PERSON_ values are command ids under it.
	 */
	byte MID_PERSON = (byte)0x32;   		//个人
	
	byte     CID_PERSON_REPORT = 0x01;   		//请求信息
	byte   	 CID_PERSON_COUNT_PUSH = 0x02;   	//计数push
															
	byte   	 CID_PERSON_CONTENT_PUSH = 0x03;  	//内容push
	
	byte   	 CID_PERSON_AUTO_REFRESH = 0x04; 	//自动刷新
	
	byte   	 CID_PERSON_GET_LIST = 0x05;     	//获取处理列表
	
	byte     CID_PERSON_NOTE_DEL = 0x06;		//删除便签
	
}
