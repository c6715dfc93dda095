/*
 * Holds a list of inner Data records, each with three strings and one int, behind plain accessors;
 * unlike its neighbours it is not Serializable.
 */
package com.dravivan.basePro.service.entity;

import java.util.List;

public class SearchCityServiceEntry {

    /**
     * Null until setData; the list is stored as given.
     */
    private List<Data> data;

    public void setData(List<Data> data) {
        this.data = data;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * Inner (non-static) class, so each Data is created through an enclosing
     * SearchCityServiceEntry instance.
     */
    public class Data {


        private String a;
        private int k;
        private String l;
        private String z;

        public void setZ(String z) {
            this.z = z;
        }

        public String getZ() {
            return z;
        }

        public void setA(String a) {
            this.a = a;
        }

        public String getA() {
            return a;
        }

        public void setL(String l) {
            this.l = l;
        }

        public String getL() {
            return l;
        }

        public void setK(int k) {
            this.k = k;
        }

        public int getK() {
            return k;
        }

    }
}
