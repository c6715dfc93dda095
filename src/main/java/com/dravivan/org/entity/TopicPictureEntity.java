package com.dravivan.org.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Gson form of a picture tapped in a topic or article page: all picture urls arr and the tapped one.
 */
public class TopicPictureEntity implements Serializable {

    /**
     * Gson fills these by field name, so they must match the JSON keys arr and current.
     */
    private List<String> arr;
    private String current;

    public List<String> getArr() {
        return arr;
    }

    public String getCurrent() {
        return current;
    }
}
