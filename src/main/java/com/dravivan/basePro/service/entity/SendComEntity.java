package com.dravivan.basePro.service.entity;

import java.io.Serializable;

/**
 * Gson answer to sending a comment: c is the new comment id, 0 when it failed.
 */
public class SendComEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Also 0 when the reply lacks c, so a missing value and a failure look alike.
     */
    private int c;

    public int getC() {
        return c;
    }

}
