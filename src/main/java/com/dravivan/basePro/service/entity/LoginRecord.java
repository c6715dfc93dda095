package com.dravivan.basePro.service.entity;

/**
 * The account last signed in here and whether it signs in by itself.
 */
public class LoginRecord {

    private boolean autoLogin;
    /**
     * The int default 0 until setId; it is separate from the userName.
     */
    private int id;
    private String userName;

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
