package com.dravivan.basePro.service.entity;

import java.io.Serializable;

/**
 * Gson form of the user's points: score c and the url d of the points page.
 */
public class IntegralDetailEntity implements Serializable {

    /**
     * A single object, not a list; null if the reply lacks "a".
     */
    private A a;

    public A getA() {
        return a;
    }

    public static class A implements Serializable {

        private int c;
        private String d;

        public int getC() {
            return c;
        }

        public String getD() {
            return d;
        }
    }
}
