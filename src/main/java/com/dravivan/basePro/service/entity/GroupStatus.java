package com.dravivan.basePro.service.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A change of a chat group pushed by the server (created, joined, left, removed ...): group, user,
 * status and time.
 */
public class GroupStatus {

    private String groupId;
    private int status;
    private long time;
    private int userId;
    private List<Integer> users = new ArrayList<Integer>();

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * A push names one user a "u" tag; every one set here is kept in users(), so a change with
     * several users (several joiners) lists them all, and getUserId() gives the last.
     */
    public void setUserId(int userId) {
        this.userId = userId;
        // Appends without checking, so a repeated user id is listed twice; each push needs a fresh
        // object.
        users.add(userId);
    }

    /**
     * The live list, never null. It is empty if setUserId was never called, and getUserId is then
     * 0.
     */
    public List<Integer> users() {
        return users;
    }
}
