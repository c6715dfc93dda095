package com.dravivan.basePro.service.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared files kept here for one enterprise or organisation. An organisation entry is the one
 * given a logo id; an enterprise entry keeps its enterprise id as orgId.
 */
public class ShareFileCacheItem extends CacheItem {

    private String orgId;
    private String orgLogoId;
    private boolean orgCache;
    /**
     * The getter hands out this list itself, so callers add paths to it directly. It starts empty,
     * never null.
     */
    private List<String> fileLoaclPath = new ArrayList<String>();

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgLogoId() {
        return orgLogoId;
    }

    public void setOrgLogoId(String orgLogoId) {
        this.orgLogoId = orgLogoId;
        // Setting any logo id, null included, marks this as an organisation entry for good; from
        // then on getEnterpriseId returns null.
        this.orgCache = true;
    }

    public List<String> getFileLoaclPath() {
        return fileLoaclPath;
    }

    /**
     * The enterprise id of an enterprise entry, null for an organisation entry.
     */
    public String getEnterpriseId() {
        return orgCache ? null : orgId;
    }

    public boolean isOrgCache() {
        return orgCache;
    }
}
