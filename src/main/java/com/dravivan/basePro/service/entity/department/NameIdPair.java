package com.dravivan.basePro.service.entity.department;

/**
 * A user id with its display name.
 */
public class NameIdPair {

    private String name;
    private int userId;

    /**
     * Setters only. Nothing in this class reads the name or id back.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

}
