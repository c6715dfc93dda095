/*
 * xUtils table row for a request, holding a command id, a timestamp, a key parameter, a mid and a
 * count. reqCmd and reqMid each carry their own @Unique, so no two rows may share either value,
 * even when the other one differs.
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
@Table(name = "ReqCache")
public class ReqCache extends DbEntryBase {

	@Column(column = "reqCmd")
	@Unique
	public int reqCmd;

	/**
	 * Epoch milliseconds, since toString turns it into a Date.
	 */
	@Column(column = "reqTime")
	private long reqTime;

	@Column(column = "keyParam")
	private String keyParam;
	
	@Column(column = "reqMid")
	@Unique
	public int reqMid;
	
	/**
	 * Changed only through setReqCount; the class does no counting of its own.
	 */
	@Column(column = "reqCount")
	public int reqCount;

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

	public int getReqMid() {
		return reqMid;
	}

	public void setReqMid(int reqMid) {
		this.reqMid = reqMid;
	}

	public int getReqCount() {
		return reqCount;
	}

	public void setReqCount(int reqCount) {
		this.reqCount = reqCount;
	}

	@Override
	public String toString() {
		return "reqCmd=" + reqCmd + "reqTime=" + reqTime + " datetime = "
				+ new Date(reqTime) + " keyparam" + keyParam +  " reqCount=" + reqCount;
	}

}
