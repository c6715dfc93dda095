/*
 * Serializable holder of one string and two ints, with plain getters, setters and a toString.
 */
package com.dravivan.basePro.service.entity;

import java.io.Serializable;

/**
 * @Description: 积分推送实体类
 */
public class IntegralPushEntity implements Serializable {

    private String a;
    private int b;
    private int c;

    public String getA() {
        return a;
    }

    public void setA(String _a) {
        this.a = _a;
    }

    public int getB() {
        return b;
    }

    public void setB(int _b) {
        this.b = _b;
    }

    public int getC() {
        return c;
    }

    public void setC(int _c) {
        this.c = _c;
    }

    @Override
    public String toString() {
        // Prints the fields by their own names, e.g. IntegralPushEntity{a='x', b=1, c=2}.
        return "IntegralPushEntity{" +
                "a='" + a + '\'' +
                ", b=" + b +
                ", c=" + c +
                '}';
    }
}
