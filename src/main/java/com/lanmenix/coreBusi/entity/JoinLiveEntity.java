package com.lanmenix.coreBusi.entity;

import java.io.Serializable;

/**
 * Gson form of a live a page asks to join: group id a, group name b, sponsor id c and group type d.
 */
public class JoinLiveEntity implements Serializable {

    /**
     * Gson fills these by field name, so renaming a, b, c or d stops them from being read.
     */
    private String a;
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
