package com.dravivan.basePro.service.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Gson form of the Alipay accounts bound to the user (list a); A.a is the partner id.
 */
public class AlipayAuthListEntity implements Serializable {

    /**
     * Null when the reply has no key "a"; Gson leaves absent fields at their default.
     */
    private List<A> a;

    public List<A> getA() {
        return a;
    }

    public static class A implements Serializable {

        private String a;

        public String getA() {
            return a;
        }
    }
}
