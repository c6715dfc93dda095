/*
 * Holds a wallet's integer balance and an Alipay account string with plain accessors; no method
 * here checks or converts either value.
 */
package com.dravivan.basePro.service.entity.pay;

/**
 * 钱包实体
 */
public class PurseEntity {
	
	/**余额*/
	private int balance;
	/**支付宝帐号*/
	private String zhifubaoAccount;
	public int getBalance() {
		return balance;
	}
	public void setBalance(int balance) {
		this.balance = balance;
	}
	public String getZhifubaoAccount() {
		return zhifubaoAccount;
	}
	public void setZhifubaoAccount(String zhifubaoAccount) {
		this.zhifubaoAccount = zhifubaoAccount;
	}
	
}
