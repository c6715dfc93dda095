package com.dravivan.basePro.service.entity;

/**
 * A pushed change of a friend's info: type 1 nick name, 2 head picture.
 */
public class PushInfoEntity {

    private String nickname;
    /**
     * 1 changes the nick name and 2 the head picture; other values are not checked here.
     */
    private int type;
    private int userId;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

}
