/*
 * Serializable value holding a friend's display name and numeric user id, both set at construction
 * and changeable through the setters, with no other logic.
 */
package com.dravivan.org.sharefriend;

import java.io.Serializable;

public class RecentFriendsEntity implements Serializable {

    private String mName;
    private int mUid;

    public RecentFriendsEntity(String _name, int _uid){
        this.mName = _name;
        this.mUid = _uid;
    }

    public int getUid() {
        return mUid;
    }

    public void setUid(int _uid) {
        this.mUid = _uid;
    }

    public String getName() {
        return mName;
    }

    public void setName(String _name) {
        this.mName = _name;
    }

}
