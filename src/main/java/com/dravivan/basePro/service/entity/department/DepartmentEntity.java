/*
 * Holds one department's id and name with its staff list. Nothing here enforces that the users in
 * the list belong to this department.
 */
package com.dravivan.basePro.service.entity.department;

import java.util.ArrayList;
import java.util.List;

import com.dravivan.basePro.service.entity.UserEntity;

/**
 * One department of an enterprise with its staff.
 */
public class DepartmentEntity {

    private String departmentId;
    private String departmentName;
    /**
     * Starts empty rather than null. getStuffs returns this same list, so callers fill or clear it
     * in place; there is no setter to replace it.
     */
    private List<UserEntity> stuffs = new ArrayList<UserEntity>();

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public List<UserEntity> getStuffs() {
        return stuffs;
    }

}
