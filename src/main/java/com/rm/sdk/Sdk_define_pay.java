package com.rm.sdk;

/**
 * 钱包
 * 属性前面常量的定义
 */
public interface Sdk_define_pay {

	/**
	 * Module id for wallet messages; the CID_PAY_ values are command ids under it.
	 */
	byte MID_PAY = (byte)0x26;   //钱包

	/**
	 * Upper-case 0X is the same hex prefix as 0x in Java.
	 */
	byte CID_PAY_RECHARGE = 0X01; //充值
	byte CID_PAY_OUT = 0x02;    //支出
	byte CID_PAY_PUSH = 0x03;    //帮邦币账户余额变动
	byte CID_PAY_HISTORY = 0x04; //历史流水
	byte CID_PAY_RESULT = 0x05; //充值结果
	byte CID_PAY_FORGET_PWD = 0x09; //忘记支付密码
	byte CID_PAY_GET_CODE = 0x0a;   //获取验证码
	byte CID_PAY_MY_PURSE = 0x0b; //我的钱包
	byte CID_PAY_CASH = 0x0d; //提现
	byte CID_PAY_FINISH_PUSH = 0x0f; // 现金提现完成后钱包页面push
	byte CID_PAY_MODIFY_PWD = 0x08; // 修改钱包密码
	byte CID_PAY_MODIFY_ZHIFUBAO_ACCOUNT = 0x0e;// 修改支付宝账号;

	byte CID_PAY_OPEN = 0x07;//开通钱包


}
