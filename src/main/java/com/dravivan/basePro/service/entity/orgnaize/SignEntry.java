/*
 * A mutable holder for one sign-in record. Fields are set through setters and read through
 * getters, with no checks.
 */
package com.dravivan.basePro.service.entity.orgnaize;

/**
 * One sign-in of an organisation member: user, place and time.
 */
public class SignEntry {

    private String address;
    private String local;
    private String time;
    /**
     * The accessors for uId are spelled getuId and setuId, and callers and bean tools must use
     * that exact spelling.
     */
    private int uId;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getuId() {
        return uId;
    }

    public void setuId(int uId) {
        this.uId = uId;
    }
}
