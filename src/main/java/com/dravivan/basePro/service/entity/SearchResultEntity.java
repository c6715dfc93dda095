/*
 * Serializable wrapper around a list of inner A records, each carrying two strings.
 */
package com.dravivan.basePro.service.entity;

import java.io.Serializable;
import java.util.List;

public class SearchResultEntity implements Serializable {
    private List<A> a;

    public List<A> getA() {
        return a;
    }

    public void setA(List<A> _a) {
        this.a = _a;
    }


    /**
     * Inner class, built as outer.new A() and tied to its enclosing SearchResultEntity.
     */
    public class A implements Serializable {
        private String a;
        private String b;

        public String getA() {
            return a;
        }

        public void setA(String _a) {
            this.a = _a;
        }

        public String getB() {
            return b;
        }

        public void setB(String _b) {
            this.b = _b;
        }
    }
}
