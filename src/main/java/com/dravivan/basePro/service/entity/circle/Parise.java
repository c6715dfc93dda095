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
     * hashCode is overridden alongside equals, so two equal Parise objects land in the same bucket
     * of a hash-based collection.
     */
    @Override
    public boolean equals(Object o) {
        // Equality uses only shareId and userId, so type and pariseCount are ignored. A null or
        // non-Parise argument is not equal.
        if (this == o) return true;
        if (!(o instanceof Parise)) return false;
        Parise curParise = (Parise)o;
        return (shareId == null ? curParise.getShareId() == null : shareId.equals(curParise.getShareId()))
                && curParise.getUserId() == userId;
    }

    @Override
    public int hashCode() {
        return 31 * (shareId == null ? 0 : shareId.hashCode()) + userId;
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
