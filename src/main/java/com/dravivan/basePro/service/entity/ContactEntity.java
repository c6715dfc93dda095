package com.dravivan.basePro.service.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Gson form of the app users found for phone numbers (list a): number a, user id b, nick c.
 */
public class ContactEntity implements Serializable {

    private List<A> a;

    public List<A> getA() {
        return a;
    }

    public static class A implements Serializable {

        /**
         * A long, so a number's leading zeros and any plus sign are gone; compare it as digits,
         * not as the raw string.
         */
        private long a;
        private int b;
        private String c;

        public long getA() {
            return a;
        }

        public int getB() {
            return b;
        }

        public String getC() {
            return c;
        }
    }
}
