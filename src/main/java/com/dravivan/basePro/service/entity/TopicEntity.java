/*
 * Holds one decoded page of topics as a list of nested records. Each record exposes its values
 * through getters only, except the decimal y, which also has a setter. Both the outer type and the
 * nested A implement Serializable, so a whole page can be passed on as one serialized object.
 */
package com.dravivan.basePro.service.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Gson form of a page of topics (key "a"), each an A with the server's one-letter keys.
 */
public class TopicEntity implements Serializable {

    /**
     * Has no initializer, so it stays null until something assigns it, and getA hands back that
     * null. Callers must check for null before iterating.
     */
    private List<A> a;

    public List<A> getA() {
        return a;
    }

    public static class A implements Serializable {

        /**
         * The only field of A that can be replaced after decoding; every other value keeps what
         * was read in.
         */
        private BigDecimal y;
        /**
         * Primitive fields read 0 and String fields read null when never assigned, so a zero here
         * cannot be told apart from a value that was never set.
         */
        private long a;
        private int b;
        private String d;
        private long e;
        private String f;
        private int g;
        private int j;
        private String m;
        private String n;
        private String p;
        private int q;
        private int r;
        private int s;
        private String u;

        public BigDecimal getY() {
            return y;
        }

        public void setY(BigDecimal y) {
            this.y = y;
        }

        public long getA() {
            return a;
        }

        public int getB() {
            return b;
        }

        public String getD() {
            return d;
        }

        public long getE() {
            return e;
        }

        public String getF() {
            return f;
        }

        public int getG() {
            return g;
        }

        public int getJ() {
            return j;
        }

        public String getM() {
            return m;
        }

        public String getN() {
            return n;
        }

        public String getP() {
            return p;
        }

        public int getQ() {
            return q;
        }

        public int getR() {
            return r;
        }

        public int getS() {
            return s;
        }

        public String getU() {
            return u;
        }
    }
}
