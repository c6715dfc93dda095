package com.dravivan.org.area;

import java.io.Serializable;
import java.util.List;

/**
 * Gson form of the area list in assets area.txt: {"provinces":[{"id","name","cities":[{"id","name"}]}]}.
 */
public class Provinces implements Serializable {

    /**
     * Stays null when the file has no provinces key.
     */
    private List<Province> provinces;

    public List<Province> getProvinces() {
        return provinces;
    }
}
