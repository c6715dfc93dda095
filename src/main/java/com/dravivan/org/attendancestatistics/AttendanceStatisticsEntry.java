/*
 * Plain holder for one attendance statistics row, with the name and four counts all kept as
 * strings. It only stores values: each getter returns what its setter last stored, or null before
 * any set.
 */
package com.dravivan.org.attendancestatistics;

/**
 * Nothing is validated or converted, so counts such as notPunchCount are kept exactly as the
 * caller formatted them.
 */
public class AttendanceStatisticsEntry {
    private String name;
    private String attendanceCount;
    private String workLateCount;
    private String leaveEarlyCount;
    private String notPunchCount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAttendanceCount() {
        return attendanceCount;
    }

    public void setAttendanceCount(String attendanceCount) {
        this.attendanceCount = attendanceCount;
    }

    public String getWorkLateCount() {
        return workLateCount;
    }

    public void setWorkLateCount(String workLateCount) {
        this.workLateCount = workLateCount;
    }

    public String getLeaveEarlyCount() {
        return leaveEarlyCount;
    }

    public void setLeaveEarlyCount(String leaveEarlyCount) {
        this.leaveEarlyCount = leaveEarlyCount;
    }

    public String getNotPunchCount() {
        return notPunchCount;
    }

    public void setNotPunchCount(String notPunchCount) {
        this.notPunchCount = notPunchCount;
    }
}
