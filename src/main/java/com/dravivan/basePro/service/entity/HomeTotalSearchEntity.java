/*
 * Read-only Gson mapping. Each nested class is static so Gson can instantiate it, and the field
 * names must match the wire keys.
 */
package com.dravivan.basePro.service.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Gson form of a home search answer: the three result lists m, n and o shown by the home search.
 */
public class HomeTotalSearchEntity implements Serializable {

    /**
     * Each of m, n and o is null, not empty, when the reply omits its key.
     */
    private List<M> m;
    private List<N> n;
    private List<O> o;

    public List<M> getM() {
        return m;
    }

    public List<N> getN() {
        return n;
    }

    public List<O> getO() {
        return o;
    }

    public static class M implements Serializable {

        private String a;
        private String c;

        public String getA() {
            return a;
        }

        public String getC() {
            return c;
        }
    }

    public static class N implements Serializable {

        private String a;
        private String b;
        private String c;
        /**
         * As a BigDecimal, d is parsed from the JSON number exactly, without the rounding a double
         * would bring. It is null when the key is absent.
         */
        private BigDecimal d;
        /**
         * A primitive int, so e reads 0 when the key is missing.
         */
        private int e;

        public String getA() {
            return a;
        }

        public String getB() {
            return b;
        }

        public String getC() {
            return c;
        }

        public BigDecimal getD() {
            return d;
        }

        public int getE() {
            return e;
        }
    }

    public static class O implements Serializable {

        private String a;
        private String b;

        public String getA() {
            return a;
        }

        public String getB() {
            return b;
        }
    }
}
