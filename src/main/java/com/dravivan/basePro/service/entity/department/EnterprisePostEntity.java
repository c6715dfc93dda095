/*
 * Holds a product ID, a default org ID and a list of EnterpriseEntity items; the list starts empty
 * and the getter returns the same list, so entries added through it stay on this object.
 */
package com.dravivan.basePro.service.entity.department;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取企业实体
 */

public class EnterprisePostEntity {

    private int productId;
    private String defaultOrgId;
    private List<EnterpriseEntity> enterpriseList = new ArrayList<>();

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public List<EnterpriseEntity> getEnterpriseList() {
        return enterpriseList;
    }

    public void setEnterpriseList(List<EnterpriseEntity> enterpriseList) {
        this.enterpriseList = enterpriseList;
    }

    public String getDefaultOrgId() {
        return defaultOrgId;
    }

    public void setDefaultOrgId(String defaultOrgId) {
        this.defaultOrgId = defaultOrgId;
    }
}
