/*
 * Serializable pair of a user id and a remark name, both kept as strings; UserEntity holds its
 * userId as an int.
 */
package com.dravivan.basePro.service.entity;

import java.io.Serializable;

/**
 * 用户备注名实体
 */
public class UserRemarkEntity implements Serializable {

    private String userId;
    private String userRemark;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String _userId) {
        this.userId = _userId;
    }

    public String getUserRemark() {
        return userRemark;
    }

    public void setUserRemark(String _userRemark) {
        this.userRemark = _userRemark;
    }
}
