/*
 * Bean for a friend invite that takes part in INotifyEntry ordering. compareTo compares the two
 * time stamps as strings with the operands reversed.
 */
package com.dravivan.basePro.service.entity;

import java.io.Serializable;

import com.dravivan.basePro.service.entity.Interface.INotifyEntry;

/**
 * A friend invite from another user. In the notification list it sorts with the organisation
 * notifications, newest time stamp first.
 */
public class FriendInvite implements Serializable, INotifyEntry {

    /**
     * A fixed serialVersionUID keeps Java serialisation of this bean stable when its fields
     * change.
     */
    private static final long serialVersionUID = 1L;

    private int status;
    private String timestamp;
    private int userId;
    private String userName;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String getTimeStamp() {
        return timestamp;
    }

    @Override
    public int compareTo(Object another) {
        // Any object that is not an INotifyEntry makes this return 1, so such objects sort ahead
        // of this invite.
        if (!(another instanceof INotifyEntry)) {
            return 1;
        }
        INotifyEntry entry = (INotifyEntry) another;
        // The order is lexicographic, not numeric: with stamps "9" and "10", "9" comes first.
        // Stamps must share one format and length to sort by time. A null stamp on either side
        // throws NullPointerException.
        return entry.getTimeStamp().compareTo(timestamp);
    }
}
