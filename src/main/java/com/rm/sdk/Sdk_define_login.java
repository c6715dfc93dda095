package com.rm.sdk;

/**
 * 登录常量
 */
public interface Sdk_define_login {

	/**登录服务ID*/
	public final static byte MID_CA =0x65;
	/**验证错误-第一次登录*/
	public final static byte CID_CA_IDENT =0x01;
	/**获取验证码*/
	public final static byte CID_CA_GETCODE =0x02;
	/**注册*/
	public final static byte CID_CA_REGIST =0x03;
	/**忘记密码*/
	public final static byte CID_CA_FIND_PASSWORD =0x04;
	
	/**注册二次请求*/
	public final static byte CID_CA_REGIST2 =0x05;
	/**验证手机号是否被注册*/
	public final static byte CID_CA_CHECK_NUM_IS_REGISTED =0x06;

	
	//登录PESON类
	
	/**登录服务ID*/
	public final static byte MID_PESON =(byte) 0x60;
	/**人员认证第二、认证*/
	public final static byte CID_PESON_AUTHEN =0x01;
	/**人员注销退出*/
	public final static byte CID_PESON_LOGOUT =0x02;
	/**人员心跳*/
	public final static byte CID_PESON_HEARTBEAT =0x03;
	/**人员踢人*/
	public final static byte CID_PESON_TICKED =0x04;
	/**人员上次登录成功*/
	public final static byte CID_PESON_REAUTHEN =0x05;
	/**更新功能列表版本信息*/
	public final static byte CID_PESON_CHECK_UPDATE =0x06;
	/**推送功能列表更新信息*/
	public final static byte CID_PESON_PUSH_UPDATE =0x07;
	/**上传用户地址信息*/
	public final static byte CID_PESON_HEARTBEAT_LOC =0x08;
	
	//Sdk管理
	/**登录状态清除*/
	public final static byte LOGIN_OVER=0X7F;
	
	//第三方
	public final static byte THIRD_PART_NO_REGIST=0X08 ;
	
}
