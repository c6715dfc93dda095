/*
 * Per-user monthly attendance totals for one enterprise, with a page number carried alongside;
 * apart from plain accessors it only derives the days with no punch from the stored counts. That
 * figure is computed on every call rather than stored, so all four counts must be set before
 * reading it.
 */
package com.dravivan.basePro.service.entity.department;

/**
 * 考勤汇总
 */
public class AttendanceSummaryEntry {

    private String enterPriseId;    //企业ID
    /**
     * An int, unlike the String year-and-month in AttendanceClassifyEntry.
     */
    private int yearAndMonth;   //考勤年月
    private int userId;            //用户ID
    private int page;           //页数
    private int attendanceCount;    //考勤天数
    private int normalWorkCount;    //正常上班
    private int workLateCount;      //上午迟到
    private int leaveEarlyCount;    //下午早退

    public String getEnterPriseId() {
        return enterPriseId;
    }

    public void setEnterPriseId(String enterPriseId) {
        this.enterPriseId = enterPriseId;
    }

    public int getYearAndMonth() {
        return yearAndMonth;
    }

    public void setYearAndMonth(int yearAndMonth) {
        this.yearAndMonth = yearAndMonth;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getAttendanceCount() {
        return attendanceCount;
    }

    public void setAttendanceCount(int attendanceCount) {
        this.attendanceCount = attendanceCount;
    }

    public int getNormalWorkCount() {
        return normalWorkCount;
    }

    public void setNormalWorkCount(int normalWorkCount) {
        this.normalWorkCount = normalWorkCount;
    }

    public int getWorkLateCount() {
        return workLateCount;
    }

    public void setWorkLateCount(int workLateCount) {
        this.workLateCount = workLateCount;
    }

    public int getLeaveEarlyCount() {
        return leaveEarlyCount;
    }

    public void setLeaveEarlyCount(int leaveEarlyCount) {
        this.leaveEarlyCount = leaveEarlyCount;
    }

    //未打卡天数：考勤天数减去正常、早退和迟到的天数
    public int getNotPunchCount() {
        // Computed from the current field values with no lower bound: 22 attendance days with 18
        // normal, 1 early and 2 late gives 22 - 18 - 1 - 2 = 1, while counts summing above
        // attendanceCount give a negative number.
        return attendanceCount - normalWorkCount - leaveEarlyCount - workLateCount;
    }
}
