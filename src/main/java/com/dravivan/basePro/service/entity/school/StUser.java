package com.dravivan.basePro.service.entity.school;

/**
 * A student of a class with the user ids of the parents (comma separated).
 */
public class StUser {

    private String classId;
    /**
     * Kept as one comma-separated string as received; nothing here splits it into single ids.
     */
    private String parentIds;
    private int userId;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getParentIds() {
        return parentIds;
    }

    public void setParentIds(String parentIds) {
        this.parentIds = parentIds;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

}
