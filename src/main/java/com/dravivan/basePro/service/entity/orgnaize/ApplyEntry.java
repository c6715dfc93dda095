/*
 * Holds one organisation request or answer as flat fields: the organisation's id, name and logo,
 * the user and their nickname, type, join type, status, ack flag and time stamp. Every field has a
 * getter and a setter except procUserId, which can only be written here.
 */
package com.dravivan.basePro.service.entity.orgnaize;

import java.io.Serializable;

/**
 * One organisation request or its answer (apply, invite, join, removal) as pushed by the server
 * and kept in OrganizeNotifyTable. The time stamp is kept as text, in milliseconds.
 */
public class ApplyEntry implements Serializable {

    /**
     * Fixes the serialization version. Changing it makes entries serialized under the old value
     * fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private int ack;
    private int joinType;
    private String logoId;
    private String nickName;
    private String orgId;
    private String orgName;
    private int procUserId;
    private int status;
    /**
     * Held as text, so it must be parsed, for example with Long.parseLong, before times are
     * compared. As strings, "999" sorts after "1000" although it is the smaller number.
     */
    private String timeStamp;
    private int type;
    private int userId;

    public int getAck() {
        return ack;
    }

    public void setAck(int ack) {
        this.ack = ack;
    }

    public int getJoinType() {
        return joinType;
    }

    public void setJoinType(int joinType) {
        this.joinType = joinType;
    }

    public String getLogoId() {
        return logoId;
    }

    public void setLogoId(String logoId) {
        this.logoId = logoId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    /**
     * procUserId has no getter in this class, so once set it cannot be read back through these
     * methods.
     */
    public void setProcUserId(int procUserId) {
        this.procUserId = procUserId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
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
