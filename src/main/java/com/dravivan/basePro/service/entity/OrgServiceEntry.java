/*
 * Read-only Gson mapping. c and data come from separate keys, and nothing here ties c to
 * data.size().
 */
package com.dravivan.basePro.service.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Gson form of an organisation's dedicated services: the count c and the service list data.
 */
public class OrgServiceEntry implements Serializable {

    private int c;
    /**
     * Null when the key is absent. Data is static so Gson can build its entries.
     */
    private List<Data> data;

    public int getC() {
        return c;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data implements Serializable {

        /**
         * All four fields are Strings, each left null when its key is missing.
         */
        private String iconName;
        private String logoId;
        private String params;
        private String url;

        public String getIconName() {
            return iconName;
        }

        public String getLogoId() {
            return logoId;
        }

        public String getParams() {
            return params;
        }

        public String getUrl() {
            return url;
        }
    }
}
