package com.dravivan.basePro.service.entity.orgnaize;

import java.io.Serializable;

/**
 * Gson form of a rewarded topic shared into a chat.
 */
public class RewardTopicEntity implements Serializable {

    /**
     * Gson fills a, b and h from the JSON keys of the same names; there are no setters.
     */
    private String a;
    private String b;
    private String h;

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public String getH() {
        return h;
    }
}
