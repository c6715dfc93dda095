/*
 * Serializable wrapper around a list of inner A records, each holding a long, two ints and five
 * strings behind paired getters and setters.
 */
package com.dravivan.basePro.service.entity;

import java.io.Serializable;
import java.util.List;

public class RecomTopicEntity implements Serializable {

    /**
     * Null until setA runs; the setter stores the given list without copying it.
     */
    private List<A> a;

    public List<A> getA() {
        return a;
    }

    public void setA(List<A> a) {
        this.a = a;
    }

    /**
     * An inner (non-static) class, so an instance is created as outer.new A() and keeps a
     * reference to its enclosing RecomTopicEntity.
     */
    public class A implements Serializable {
        private long a;
        private int b;
        private String c;
        private String d;
        private String f;
        private int h;
        private String u;
        private int y;

        public long getA() {
            return a;
        }

        public void setA(long _a) {
            this.a = _a;
        }

        public int getB() {
            return b;
        }

        public void setB(int _b) {
            this.b = _b;
        }

        public String getC() {
            return c;
        }

        public void setC(String _c) {
            this.c = _c;
        }

        public String getD() {
            return d;
        }

        public void setD(String _d) {
            this.d = _d;
        }

        public String getF() {
            return f;
        }

        public void setF(String _f) {
            this.f = _f;
        }

        public String getU() {
            return u;
        }

        public void setU(String _u) {
            this.u = _u;
        }

        public int getY() {
            return y;
        }

        public void setY(int _y) {
            this.y = _y;
        }

        public int getH() {
            return h;
        }

        public void setH(int _h) {
            this.h = _h;
        }
    }
}
