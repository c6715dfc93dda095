package com.dravivan.basePro.service.entity;

import java.io.Serializable;

/**
 * Gson answer to a comment count request: the count c and the discussion url u.
 */
public class CommentsNumEntity implements Serializable {

    /**
     * 0 when the reply lacks c, as Gson keeps the int default.
     */
    private int c;
    private String u;

    public int getC() {
        return c;
    }

    public String getU() {
        return u;
    }
}
