/*
 * Mutable holder for one user's attendance record, with an enterprise ID, a year-and-month string
 * and a type value so records can be grouped by attendance status; it only stores what is set
 * through its accessors. It declares the same four per-user fields as HistoryAndTheDayBaseEntry
 * itself instead of extending that class.
 */
package com.dravivan.basePro.service.entity.department;

/**
 * 按考勤状态分类
 */
public class AttendanceClassifyEntry {

    private int userId;
    private long onWorkTime;
    private long offWorkTime;
    private int attendanceStatus;
    private String enterPriseId;
    /**
     * Held as a String here, while AttendanceSummaryEntry keeps its year and month as an int.
     */
    private String yearAndMonth;
    private int type;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getOnWorkTime() {
        return onWorkTime;
    }

    public void setOnWorkTime(long onWorkTime) {
        this.onWorkTime = onWorkTime;
    }

    public long getOffWorkTime() {
        return offWorkTime;
    }

    public void setOffWorkTime(long offWorkTime) {
        this.offWorkTime = offWorkTime;
    }

    public int getAttendanceStatus() {
        return attendanceStatus;
    }

    public void setAttendanceStatus(int attendanceStatus) {
        this.attendanceStatus = attendanceStatus;
    }

    public String getEnterPriseId() {
        return enterPriseId;
    }

    public void setEnterPriseId(String enterPriseId) {
        this.enterPriseId = enterPriseId;
    }

    public String getYearAndMonth() {
        return yearAndMonth;
    }

    public void setYearAndMonth(String yearAndMonth) {
        this.yearAndMonth = yearAndMonth;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
