package com.dravivan.org.area;

import java.io.Serializable;
import java.util.List;

/**
 * A province of the area list (assets area.txt) with its cities.
 */
public class Province implements Serializable {

    /**
     * Stays null when an entry has no cities key.
     */
    private List<City> cities;
    private int id;
    private String name;

    public List<City> getCities() {
        return cities;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
