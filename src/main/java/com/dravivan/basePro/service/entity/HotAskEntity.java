/*
 * Gson mapping of a list of questions. Unlike the detail mapping, the entries have setters for b,
 * d and h, so those can be changed after parsing, while e stays read-only.
 */
package com.dravivan.basePro.service.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Gson form of a page of hot questions (key "a").
 */
public class HotAskEntity implements Serializable {

    /**
     * Null when the reply has no "a" key.
     */
    private List<A> a;

    public List<A> getA() {
        return a;
    }

    public static class A implements Serializable {

        private String b;
        private String d;
        /**
         * Has no setter and reads 0 when the key is absent.
         */
        private long e;
        private String h;

        public String getB() {
            return b;
        }

        public void setB(String b) {
            this.b = b;
        }

        public String getD() {
            return d;
        }

        public void setD(String d) {
            this.d = d;
        }

        public long getE() {
            return e;
        }

        public String getH() {
            return h;
        }

        public void setH(String h) {
            this.h = h;
        }
    }
}
