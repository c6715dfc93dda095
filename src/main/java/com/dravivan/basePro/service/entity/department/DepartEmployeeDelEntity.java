/*
 * Carries one removal request with the same fields as the add request: department, enterprise,
 * employee, key and time. All are readable except time, which can only be written here.
 */
package com.dravivan.basePro.service.entity.department;

/**
 * Request to remove an employee from a department of an enterprise.
 */
public class DepartEmployeeDelEntity {

    private String departmentId;
    /**
     * The employee to remove, as an int id. It stays 0 when never set.
     */
    private int employeeId;
    private String enterpriseId;
    private String key;
    private long time;

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public int getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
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
