/*
 * Holds a parsed validation reply: the inherited VersionInfo fields plus a key, a file server
 * address and a port.
 */
package com.lanmenix.networkbase.protocol.impl;

import com.lanmenix.networkbase.protocol.VersionInfo;

public class ValidateRspEntity extends VersionInfo {
	private String paIp;
	private String paPort;
	private String key;
	/**
	 * 转化为versionInfo
	 */
	VersionInfo versionInfo()
	{
		// Only the upgrade indicator, URL, description and user id are copied. Main and sub
		// version, key, address and port are left out of the returned object.
		VersionInfo versionInfo=new VersionInfo();
		versionInfo.setUpgradeIndicator(super.getUpgradeIndicator());
		versionInfo.setUpgradeUrl(super.getUpgradeUrl());
		versionInfo.setUpgradeDesc(super.getUpgradeDesc());
		versionInfo.setUserId(super.getUserId());
		return versionInfo;
	}
	
//f(upgrade_indicator)	升级标识
//u(ugrade_url)	更新链接
//m(message)	信息内容
//i（userid）	用户标识
//j(key)	交换密钥
//p(paip)	文件服务器地址
//t(pa_port)	文件服务器端口
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getPaIp() {
		return paIp;
	}
	public void setPaIp(String paIp) {
		this.paIp = paIp;
	}
	public String getPaPort() {
		return paPort;
	}
	public void setPaPort(String paPort) {
		this.paPort = paPort;
	}
}
