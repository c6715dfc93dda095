/*
 * Holds an organization id together with two int values, agree and notificationId, all set at once
 * by the constructor and each replaceable later through its setter; nothing here checks or
 * interprets them.
 */
package com.dravivan.basePro.service.entity.orgnaize;

public class TmpNotifyData {

    private String orgId;
    private int agree;
    private int notificationId;

    public TmpNotifyData(String orgId, int agree, int notificationId) {
        this.orgId = orgId;
        this.agree = agree;
        this.notificationId = notificationId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public int getAgree() {
        return agree;
    }

    public void setAgree(int agree) {
        this.agree = agree;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }
}
