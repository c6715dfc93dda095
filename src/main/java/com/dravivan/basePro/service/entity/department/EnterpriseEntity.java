/*
 * Holds one enterprise's identity, name, manager value, position and the time of its last
 * department sync, each with a plain getter and setter. No method here derives anything from these
 * fields or checks them against each other.
 */
package com.dravivan.basePro.service.entity.department;

/**
 * An enterprise the user belongs to, with its position and department sync time.
 */
public class EnterpriseEntity {

    /**
     * A long that reads 0 until set, so a zero cannot be told apart from an enterprise whose
     * departments were never synchronised.
     */
    private long departmentSyncTime;
    private String enterpriseId;
    private int enterpriseManager;
    private String enterpriseName;
    /**
     * Float coordinates keep about seven significant digits, so a longitude in the hundreds holds
     * only about five decimal places.
     */
    private float latitude;
    private float longitude;

    public long getDepartmentSyncTime() {
        return departmentSyncTime;
    }

    public void setDepartmentSyncTime(long departmentSyncTime) {
        this.departmentSyncTime = departmentSyncTime;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public int getEnterpriseManager() {
        return enterpriseManager;
    }

    public void setEnterpriseManager(int enterpriseManager) {
        this.enterpriseManager = enterpriseManager;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

}
