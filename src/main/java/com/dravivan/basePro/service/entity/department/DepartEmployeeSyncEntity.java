/*
 * Data for syncing one department's employees: an enterprise ID, a department ID, a sync time and
 * a list of Employee items, each holding an ID and a time. The list starts empty and is returned
 * by reference, so callers fill it in place.
 */
package com.dravivan.basePro.service.entity.department;

import java.util.ArrayList;
import java.util.List;

//this class for syncing department employees

public class DepartEmployeeSyncEntity {

    private String enterpriseId;
    private String  departmentId;
    private long syncTime;

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    private List<Employee> employeeList = new ArrayList<>();



    public List<Employee> getEmployeeList() {
        return employeeList;
    }

    public void setEmployeeList(List<Employee> employeeList) {
        this.employeeList = employeeList;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    /**
     * Declared as a non-static inner class, so each Employee is tied to an enclosing
     * DepartEmployeeSyncEntity and is created as entity.new Employee().
     */
    public class Employee{
        private int  EmployeeId;
        private long time;

        public int getEmployeeId() {
            return EmployeeId;
        }

        public void setEmployeeId(int employeeId) {
            EmployeeId = employeeId;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }

}
