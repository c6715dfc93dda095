/*
 * Read-only Gson mapping of a reply whose list a holds entries with fourteen keys. The field names
 * are the wire keys, so renaming any field stops it from parsing.
 */
package com.dravivan.basePro.service.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Gson form of a hot question with its answer (list a, one entry).
 */
public class HotAskDetailEntity implements Serializable {

    /**
     * Null when the key is missing. The code does not enforce any entry count, so callers reading
     * an entry must check for null and empty first.
     */
    private List<A> a;

    public List<A> getA() {
        return a;
    }

    public static class A implements Serializable {

        private String a;
        private String b;
        /**
         * c and h are longs, so they can carry values beyond int range. e and n are ints, and all
         * four read 0 when absent.
         */
        private long c;
        private String d;
        private int e;
        private String f;
        private String g;
        private long h;
        /**
         * There are no fields i or l, so Gson ignores such keys in the reply.
         */
        private String j;
        private String k;
        private String m;
        private int n;
        private String o;
        private String p;

        public String getA() {
            return a;
        }

        public String getB() {
            return b;
        }

        public long getC() {
            return c;
        }

        public String getD() {
            return d;
        }

        public int getE() {
            return e;
        }

        public String getF() {
            return f;
        }

        public String getG() {
            return g;
        }

        public long getH() {
            return h;
        }

        public String getJ() {
            return j;
        }

        public String getK() {
            return k;
        }

        public String getM() {
            return m;
        }

        public int getN() {
            return n;
        }

        public String getO() {
            return o;
        }

        public String getP() {
            return p;
        }
    }
}
