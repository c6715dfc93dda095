/*
 * Wraps an ApplyEntry as a serializable notification. It forwards the timestamp, user, org, type
 * and ack getters to that entry and orders notifications by timestamp string.
 */
package com.dravivan.basePro.service.entity.orgnaize;

import com.dravivan.basePro.service.entity.Interface.INotifyEntry;

import java.io.Serializable;

public class NotifyEntry implements Serializable, INotifyEntry {
	

	public static class StatusRead {
		// 已读
		public final static int STATUS_READ = 1;
		// 未读
		public final static int STATUS_UN_READ = 0;
	}

	public static class JOIN_TYPE {

		public static final int JOIN_VIP = 2;
		// 免申请 内部人员
		public static final int JOIN_INTERNAL = 3;

	}

	private static final long serialVersionUID = -7481791129681664313L;

	int id;
	/**
	 * Every forwarding getter reads this field, so it must be set before any of them is called.
	 */
	ApplyEntry applyEntry;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ApplyEntry getApplyEntry() {
		return applyEntry;
	}

	public void setApplyEntry(ApplyEntry applyEntry) {
		this.applyEntry = applyEntry;
	}

	@Override
	public String getTimeStamp() {
		return applyEntry.getTimeStamp();
	}

	public String getNickName() {
		return applyEntry.getNickName();
	}

	public int getUserId() {
		return applyEntry.getUserId();
	}

	public String getLogoId() {
		return applyEntry.getLogoId();
	}

	public int getType() {
		return applyEntry.getType();
	}

	public String getOrgName() {
		return applyEntry.getOrgName();
	}

	public int getAck() {
		return applyEntry.getAck();
	}

	public String getOrgId() {
		return applyEntry.getOrgId();
	}

	/**
	 * Compares the other entry's timestamp string against this one's, which gives newest-first
	 * order. For timestamps 1 and 2, the entry with 2 sorts first. This entry sorts after any
	 * object that isn't an INotifyEntry.
	 */
	@Override
	public int compareTo(Object another) {
		if (!(another instanceof INotifyEntry)) {
			return 1;
		}
		INotifyEntry entry = (INotifyEntry) another;
		return entry.getTimeStamp().compareTo(applyEntry.getTimeStamp());
	}
}
