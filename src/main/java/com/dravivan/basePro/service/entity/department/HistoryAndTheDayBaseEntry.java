/*
 * Shared base holding one user's attendance fields: user ID, on-work and off-work times as longs,
 * and an int status; AttendanceTheDayEntry extends it to add enterprise and paging fields. There
 * are no checks, so times never set read 0.
 */
package com.dravivan.basePro.service.entity.department;

public class HistoryAndTheDayBaseEntry {

    private int userId;
    private long onWorkTime;
    private long offWorkTime;
    private int attendanceStatus;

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
}
