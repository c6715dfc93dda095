package com.dravivan.org.area;

import java.io.Serializable;
import java.util.List;

/**
 * The area list in assets area.txt read the way the city search reads it (same keys as Provinces).
 */
public class ProvincesEnty implements Serializable {

    private List<Province> provinces;

    public List<Province> getProvinces() {
        return provinces;
    }

    /**
     * Only cities is read here; the province id and name are skipped.
     */
    public static class Province implements Serializable {

        private List<City> cities;

        public List<City> getCities() {
            return cities;
        }
    }

    /**
     * A separate type from area.City with the same keys, id and name.
     */
    public static class City implements Serializable {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
