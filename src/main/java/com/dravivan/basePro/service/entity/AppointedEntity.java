/*
 * Mirrors a JSON reply that Gson fills by field name, so each field name here must match its wire
 * key. There are no setters, and nested A entries are read only through their getters.
 */
package com.dravivan.basePro.service.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Gson form of a page of appointments (list a, server time t).
 */
public class AppointedEntity implements Serializable {

    /**
     * Null, not empty, when the reply has no "a" key, so callers must check before iterating.
     */
    private List<A> a;
    /**
     * Stays 0 when the key is absent, because Gson leaves unset primitives at their default.
     */
    private long t;

    public List<A> getA() {
        return a;
    }

    public long getT() {
        return t;
    }

    /**
     * Static, so Gson can build it without an outer instance. m and r read 0 when their keys are
     * missing.
     */
    public static class A implements Serializable {

        private String b;
        private String c;
        private String d;
        private String e;
        private String f;
        private String k;
        private int m;
        private String n;
        private int r;

        public String getB() {
            return b;
        }

        public String getC() {
            return c;
        }

        public String getD() {
            return d;
        }

        public String getE() {
            return e;
        }

        public String getF() {
            return f;
        }

        public String getK() {
            return k;
        }

        public int getM() {
            return m;
        }

        public String getN() {
            return n;
        }

        public int getR() {
            return r;
        }
    }
}
