/*
 * Mutable holder for version data: user and device identifiers, a time string, main and sub
 * version strings, an upgrade URL, an upgrade description and an upgrade indicator. The three
 * predicate methods read only the indicator and map it onto the three UPGRADE_INDICATOR constants.
 * All other fields are set and read back unchanged.
 */
package com.lanmenix.networkbase.protocol;

public class VersionInfo {
	public static final int UPGRADE_INDICATOR_NONE = 0x00;
	public static final int UPGRADE_INDICATOR_OPTIONAL = 0x01;
	public static final int UPGRADE_INDICATOR_FORCE = 0x02;
	private int userId;
	private String deviceId;
	private String time;
	private String mainVer;
	private String subVer;
	private String upgradeUrl;
	private String upgradeDesc;
	/**
	 * Defaults to 0x00 (UPGRADE_INDICATOR_NONE), so a new object reports noUpdate() as true until
	 * setUpgradeIndicator is called.
	 */
	private int upgradeIndicator = 0x00;

	public int getUpgradeIndicator() {
		return upgradeIndicator;
	}

	public void setUpgradeIndicator(int upgradeIndicator) {
		this.upgradeIndicator = upgradeIndicator;
	}

	public String getUpgradeUrl() {
		return upgradeUrl;
	}

	public void setUpgradeUrl(String upgradeUrl) {
		this.upgradeUrl = upgradeUrl;
	}

	public String getUpgradeDesc() {
		return upgradeDesc;
	}

	public void setUpgradeDesc(String upgradeDesc) {
		this.upgradeDesc = upgradeDesc;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * chooseUpdate, noUpdate and forceUpdate each test a single indicator value, so for 0, 1 or 2
	 * exactly one of them is true; any other value, such as 3, makes all three false.
	 */
	public boolean chooseUpdate() {
		if (UPGRADE_INDICATOR_OPTIONAL == upgradeIndicator)
			return true;
		else {
			return false;
		}
	}

	public boolean noUpdate() {
		// Compares with the literal 0, the same value as UPGRADE_INDICATOR_NONE.
		if (upgradeIndicator == 0)
			return true;
		else
			return false;
	}

	public boolean forceUpdate() {
		if (UPGRADE_INDICATOR_FORCE == upgradeIndicator)
			return true;
		else {
			return false;
		}
	}

	public String getMainVer() {
		return mainVer;
	}

	public void setMainVer(String mainVer) {
		this.mainVer = mainVer;
	}

	public String getSubVer() {
		return subVer;
	}

	public void setSubVer(String subVer) {
		this.subVer = subVer;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}
}
