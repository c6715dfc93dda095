package com.dravivan.basePro.service.entity.school;

/**
 * A teacher of a class. The same user in the same class is the same entry.
 */
public class StTchUser {

    /**
     * There are no getters; only equals and hashCode read these two fields.
     */
    private String classId;
    private int userId;

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StTchUser)) {
            return false;
        }
        StTchUser other = (StTchUser) o;
        return userId == other.userId
                && (classId == null ? other.classId == null : classId.equals(other.classId));
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal entries hash alike. For example, userId 5
        // with a null classId gives 155.
        return 31 * userId + (classId == null ? 0 : classId.hashCode());
    }
}
