/*
 * Gson mapping whose list sits under "data" rather than "a". The entries keep setters for a, l and
 * z, but not for t.
 */
package com.dravivan.basePro.service.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Gson form of a page of nearby shops (key "data").
 */
public class NearbyShopServiceEntry implements Serializable {

    /**
     * Null when the reply has no "data" key.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data implements Serializable {

        private String a;
        private String l;
        private String z;
        /**
         * A long that reads 0 when missing. With no setter, only parsing can give it a value.
         */
        private long t;

        public String getA() {
            return a;
        }

        public void setA(String a) {
            this.a = a;
        }

        public String getL() {
            return l;
        }

        public void setL(String l) {
            this.l = l;
        }

        public String getZ() {
            return z;
        }

        public void setZ(String z) {
            this.z = z;
        }

        public long getT() {
            return t;
        }
    }
}
