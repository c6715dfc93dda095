package com.dravivan.basePro.service.entity.circle;

import java.io.Serializable;

public class Parise implements Serializable {

    private static final long serialVersionUID = -8827568935168731171L;
    private String shareId; //  shareId 分享的Id
    /**
     * Holds a PariseType value.
     */
    private int type;       //  类型(3：点赞　4：取消点赞)
    private int userId;     //  userId  点赞用户id

    private int pariseCount;

    public Parise(String shareId, int userId) {
        this.shareId = shareId;
        this.userId = userId;
    }

    public Parise() {

    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * hashCode is not overridden, so two equal Parise objects can still land in different buckets
     * of a hash-based collection.
     */
    @Override
    public boolean equals(Object o) {
        // Equality uses only shareId and userId, so type and pariseCount are ignored. A non-Parise
        // argument throws ClassCastException, and a null shareId on the argument throws
        // NullPointerException.
        Parise curParise = (Parise)o;
        return curParise.getShareId().equals(shareId) && curParise.getUserId() == userId;
    }

    public int getPariseCount() {
        return pariseCount;
    }

    public void setPariseCount(int pariseCount) {
        this.pariseCount = pariseCount;
    }

    @Override
    public String toString() {
        return "Parise{" +
                "shareId='" + shareId + '\'' +
                ", type=" + type +
                ", userId=" + userId +
                ", pariseCount=" + pariseCount +
                '}';
    }

    /**
     * Values for the type field, where 3 means like and 4 means cancel like.
     */
    public static class PariseType {
        public static final int PARISE = 3;
        public static final int PARISE_CANCEL = 4;
    }
}
