/*
 * Carries the fields of one request to create a department: its id and name, the owning
 * enterprise, a key and a time. Time can only be written, while the other four can also be read
 * back.
 */
package com.dravivan.basePro.service.entity.department;

/**
 * Request to add a department to an enterprise.
 */
public class DepartmentAddEntity {

    /**
     * Both departmentId and departmentName travel with the add request. Each stays null until its
     * setter is called.
     */
    private String departmentId;
    private String departmentName;
    private String enterpriseId;
    private String key;
    private long time;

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

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
