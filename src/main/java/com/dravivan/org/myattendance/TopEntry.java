/*
 * Holds one month's three attendance totals (days attended, late or early-leave count, missed
 * punches) as strings, which TopView writes unchanged into its TextViews.
 */
package com.dravivan.org.myattendance;

public class TopEntry {

	/**
	 * Kept as text rather than a number because it goes straight to setText.
	 */
	private String attendanceCount; // 出勤天数

	private String workLateOrLeaveEarlyCount; // 迟到/早退次数

	private String notPunchCount; // 漏打卡

	public String getAttendanceCount() {
		return attendanceCount;
	}

	public void setAttendanceCount(String attendanceCount) {
		this.attendanceCount = attendanceCount;
	}

	public String getWorkLateOrLeaveEarlyCount() {
		return workLateOrLeaveEarlyCount;
	}

	public void setWorkLateOrLeaveEarlyCount(String workLateOrLeaveEarlyCount) {
		this.workLateOrLeaveEarlyCount = workLateOrLeaveEarlyCount;
	}

	public String getNotPunchCount() {
		return notPunchCount;
	}

	public void setNotPunchCount(String notPunchCount) {
		this.notPunchCount = notPunchCount;
	}

}
