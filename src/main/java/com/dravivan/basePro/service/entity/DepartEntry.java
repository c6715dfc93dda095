/*
 * Mutable bean for one department, filled through setters. Every field starts null or 0 until it
 * is set.
 */
package com.dravivan.basePro.service.entity;

/**
 * A department the user belongs to, with its chat group, level and member count.
 */
public class DepartEntry {

    private long enterTime;
    private String groupId;
    /**
     * The department's own id and its groupId are two separate strings, so code that needs the
     * chat group must read groupId, not id.
     */
    private String id;
    private int level;
    /**
     * level and memberLast are plain ints with no range check, and both read 0 when never set.
     */
    private int memberLast;
    private String name;

    public long getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getMemberLast() {
        return memberLast;
    }

    public void setMemberLast(int memberLast) {
        this.memberLast = memberLast;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
