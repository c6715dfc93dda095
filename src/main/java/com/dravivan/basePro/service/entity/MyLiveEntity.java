/*
 * Read-only Gson mapping of a page whose list a holds entries with nine keys. The field names are
 * the wire keys, so renaming any field stops it from parsing.
 */
package com.dravivan.basePro.service.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Gson form of a page of the lives the user takes part in (list a).
 */
public class MyLiveEntity implements Serializable {

    /**
     * Null, not empty, when the reply omits the key.
     */
    private List<A> a;

    public List<A> getA() {
        return a;
    }

    public static class A implements Serializable {

        private String a;
        private String b;
        private String c;
        private String d;
        private int e;
        private int f;
        /**
         * g is a long, while e and f are ints, and all three read 0 when missing.
         */
        private long g;
        private String j;
        private String k;

        public String getA() {
            return a;
        }

        public String getB() {
            return b;
        }

        public String getC() {
            return c;
        }

        public String getD() {
            return d;
        }

        public int getE() {
            return e;
        }

        public int getF() {
            return f;
        }

        public long getG() {
            return g;
        }

        public String getJ() {
            return j;
        }

        public String getK() {
            return k;
        }
    }
}
