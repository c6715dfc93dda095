/*
 * Holds the app list of one product. appDetails starts as an empty list rather than null, and
 * getAppDetails hands out that same list, so changes made through the returned list change this
 * entity.
 */
package com.dravivan.basePro.service.entity.department;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The apps offered to an enterprise product, as listed by the server.
 */
public class AppEntity implements Serializable {

    private List<AppDetail> appDetails = new ArrayList<AppDetail>();
    private int productId;

    public List<AppDetail> getAppDetails() {
        return appDetails;
    }

    public int getProductId() {
        return productId;
    }

    /**
     * One app of the list. Its name, logo and url can be written through setters, but this class
     * offers no getters for them.
     */
    public static class AppDetail implements Serializable {

        private String appLogo;
        private String appName;
        private String appUrl;

        public void setAppLogo(String appLogo) {
            this.appLogo = appLogo;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setAppUrl(String appUrl) {
            this.appUrl = appUrl;
        }
    }
}
