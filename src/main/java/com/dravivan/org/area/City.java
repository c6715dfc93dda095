package com.dravivan.org.area;

import java.io.Serializable;

/**
 * A city of the area list (assets area.txt): id (the city code) and name.
 */
public class City implements Serializable {

    /**
     * Gson fills these fields from the keys id and name; there are no setters.
     */
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
