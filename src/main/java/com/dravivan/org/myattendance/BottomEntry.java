package com.dravivan.org.myattendance;

/**
 * One day's attendance shown by BottomView; times, date and status are kept as display strings.
 */
public class BottomEntry {

	/**
	 * Unset fields stay null; the strings are shown as given, and nothing parses or checks them.
	 */
	private String date; // 日期

	private String attendanceStatus; // 考勤状态

	private String onWorkTime; // 上班打卡时间

	private String offWorkTime; // 下班打卡时间

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAttendanceStatus() {
		return attendanceStatus;
	}

	public void setAttendanceStatus(String attendanceStatus) {
		this.attendanceStatus = attendanceStatus;
	}

	public String getOnWorkTime() {
		return onWorkTime;
	}

	public void setOnWorkTime(String onWorkTime) {
		this.onWorkTime = onWorkTime;
	}

	public String getOffWorkTime() {
		return offWorkTime;
	}

	public void setOffWorkTime(String offWorkTime) {
		this.offWorkTime = offWorkTime;
	}

}
