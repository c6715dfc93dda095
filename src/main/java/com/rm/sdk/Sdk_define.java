package com.rm.sdk;

/**
 * 
 * @description 该类归并其它定义接口类
 * 
 */
public interface Sdk_define extends
		Sdk_define_login, Sdk_define_im,Sdk_define_friend,Sdk_define_team,Sdk_define_circle,Sdk_define_organize,Sdk_Media_chat,Sdk_define_push,Sdk_define_department, Sdk_define_pay,
        Sdk_define_shoping, Sdk_define_person,Sdk_define_thpart,Sdk_define_live,Sdk_define_erzhijia,Sdk_define_erhome,Sdk_define_search,Sdk_define_alipay,Define_Error_Code{
	
	// 不需要对方应答
	int REQ_TYPE_NORMAL = -1;
	// 需要对方应答
	int REQ_TYPE_ACK = 0;
	
	
	/** 客户端 ：无*/
	public final static int CLIENT_NONE = 0X0000;
	/** 客户端 ：PC */
	public final static int CLIENT_PC = 0X0001;
	/** 客户端 ：手机Android */
	public final static int CLIENT_ANDROID_PHONE=0X0002;
	/** 客户端 ：Pad sAndroid */
	public final static int CLIENT_ANDROID_PAD=0X0003;
	/** 客户端 ：手机IOS */
	public final static int CLIENT_IOS_PHONE=0X0004;
	/** 客户端 ：Pad IOS */
	public final static int CLIENT_IOS_PAD=0X0005;
	
	/** 客户端数量 */
	public final static int CLIENT_COUNT = 6;
	
}
