/*
 * xUtils table row pairing a request command with a time and a key parameter. The @Unique on
 * reqCmd allows at most one row per command, so a second row with the same command breaks the
 * constraint instead of being added.
 */
package com.dravivan.basePro.service.database.simple;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;

import java.util.Date;

/**
 * 请求响应时间的表结构
 * 
 */
@Table(name = "ReqTimeLog")
public class ReqTimeLog extends DbEntryBase {

	@Column(column = "reqCmd")
	@Unique
	public int reqCmd;

	/**
	 * Epoch milliseconds, since toString formats it through Date.
	 */
	@Column(column = "reqTime")
	private long reqTime;

	@Column(column = "keyParam")
	private String keyParam;

	public int getReqCmd() {
		return reqCmd;
	}

	public void setReqCmd(int reqCmd) {
		this.reqCmd = reqCmd;
	}

	public long getReqTime() {
		return reqTime;
	}

	public void setReqTime(long reqTime) {
		this.reqTime = reqTime;
	}

	public String getKeyParam() {
		return keyParam;
	}

	public void setKeyParam(String keyParam) {
		this.keyParam = keyParam;
	}

	@Override
	public String toString() {
		return "reqCmd=" + reqCmd + "reqTime=" + reqTime + " datetime = "
				+ new Date(reqTime) + " keyparam" + keyParam;
	}

}
