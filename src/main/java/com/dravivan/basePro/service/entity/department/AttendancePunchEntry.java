/*
 * Carries a punch in both directions. The request values (day, device, enterprise, position,
 * month, punch type and time) can only be read here. The answer values punchId, punchStatus and
 * punchTime can only be written. No field has both a getter and a setter, so the request values
 * cannot be filled through this class's own methods.
 */
package com.dravivan.basePro.service.entity.department;

/**
 * A punch of the attendance clock: the request (enterprise, punch type, place, device) and the
 * server's answer (punch id, time, status).
 */
public class AttendancePunchEntry {

    private String punchId;
    private int punchStatus;
    private long punchTime;
    private int day;
    private String deviceId;
    private String enterPriseId;
    /**
     * Position is held as float, about seven significant digits. A longitude in the hundreds
     * therefore keeps only about five decimal places.
     */
    private float longitude;
    private float latitude;
    private String month;
    private int punchType;
    private long time;

    public void setPunchId(String punchId) {
        this.punchId = punchId;
    }

    public void setPunchStatus(int punchStatus) {
        this.punchStatus = punchStatus;
    }

    public void setPunchTime(long punchTime) {
        this.punchTime = punchTime;
    }

    public int getDay() {
        return day;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEnterPriseId() {
        return enterPriseId;
    }

    public float getLongitude() {
        return longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public String getMonth() {
        return month;
    }

    public int getPunchType() {
        return punchType;
    }

    public long getTime() {
        return time;
    }

}
