/*
 * Groups the department list of one enterprise with the sync time it belongs to. The list can only
 * be changed through the list that getDepartmentList returns.
 */
package com.dravivan.basePro.service.entity.department;

import java.util.ArrayList;
import java.util.List;

/**
 * The departments of an enterprise as synchronised since syncTime.
 */
public class DepartmentSyncEntity {

    private String enterpriseId;
    private long syncTime;
    /**
     * Starts empty, so a sync that brings no departments still yields an empty list and not null.
     */
    private List<DepartmentEntity> departmentList = new ArrayList<DepartmentEntity>();

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public List<DepartmentEntity> getDepartmentList() {
        return departmentList;
    }

}
