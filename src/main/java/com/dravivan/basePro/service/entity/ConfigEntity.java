package com.dravivan.basePro.service.entity;

/**
 * The sign-in settings kept for an account: login id, password, remember and auto sign-in flags,
 * and whether it is a visitor account.
 */
public class ConfigEntity {

    private String auth;
    private boolean autoLogin;
    private int iid;
    private String loginId;
    private long orgTimestamp;
    private String password;
    private boolean rememberPwd;
    /**
     * Kept as the raw int the table stores; setVisitor takes it unchanged.
     */
    private int visitor;

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setIid(int iid) {
        this.iid = iid;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setOrgTimestamp(long orgTimestamp) {
        this.orgTimestamp = orgTimestamp;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isRememberPwd() {
        return rememberPwd;
    }

    public void setRememberPwd(boolean rememberPwd) {
        this.rememberPwd = rememberPwd;
    }

    public void setVisitor(int visitor) {
        this.visitor = visitor;
    }

    /**
     * The table stores the visitor flag as 0 or 1.
     */
    public boolean isVisitor() {
        // Any value but 1, including the unset 0, reads as not a visitor.
        return visitor == 1;
    }
}
