package com.dravivan.basePro.service.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Gson form of the enterprise news and events (list a): title a, show flag b, picture c, url d.
 */
public class NewsEventsEntity implements Serializable {

    private List<A> a;

    public List<A> getA() {
        return a;
    }

    public static class A implements Serializable {

        private String a;
        /**
         * The show flag arrives as a String, not a boolean; compare its text with equals.
         */
        private String b;
        private String c;
        private String d;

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
    }
}
