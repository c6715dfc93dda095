package com.dravivan.basePro.service.entity.department;

/**
 * Query for the attendance history of a user in an enterprise (year and month, day, page), and
 * one day of it as answered (on and off work time, status).
 */
public class AttendanceHistoryEntry {

    /**
     * The answer fields (status, on and off work time) have setters only. The query fields have
     * both accessors.
     */
    private int attendanceStatus;
    private int day;
    private String enterPriseId;
    private long offWorkTime;
    private long onWorkTime;
    /**
     * Defaults to 0 until set, like day and userId. The caller must set every query field it means
     * to send.
     */
    private int page;
    private int userId;
    /**
     * Year and month are held together as one text value. Nothing here checks its format.
     */
    private String yearAndMonth;

    public void setAttendanceStatus(int attendanceStatus) {
        this.attendanceStatus = attendanceStatus;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getEnterPriseId() {
        return enterPriseId;
    }

    public void setEnterPriseId(String enterPriseId) {
        this.enterPriseId = enterPriseId;
    }

    public void setOffWorkTime(long offWorkTime) {
        this.offWorkTime = offWorkTime;
    }

    public void setOnWorkTime(long onWorkTime) {
        this.onWorkTime = onWorkTime;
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

    public String getYearAndMonth() {
        return yearAndMonth;
    }

    public void setYearAndMonth(String yearAndMonth) {
        this.yearAndMonth = yearAndMonth;
    }

}
