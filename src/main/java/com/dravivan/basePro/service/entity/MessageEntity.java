package com.dravivan.basePro.service.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Gson form of a page of the message square (list a).
 */
public class MessageEntity implements Serializable {

    /**
     * Each A inherits this field too, so an entry can carry its own nested list a.
     */
    private List<A> a;

    public List<A> getA() {
        return a;
    }

    /** One entry of the page; the list's adapter reads it as a MessageEntity. */
    public static class A extends MessageEntity {
    }
}
