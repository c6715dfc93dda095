/*
 * Serializable bean of eight string fields with paired getters and setters and no defaults or
 * checks. ImMessage carries one through getRewardArticleEntity and setRewardArticleEntity.
 */
package com.dravivan.basePro.service.entity;

import java.io.Serializable;

public class RewardArticleEntity implements Serializable {
    /**
     * All eight fields start null and are returned as stored.
     */
    private String a;
    private String b;
    private String c;
    private String d;
    private String e;
    private String f;
    private String g;
    private String h;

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

    public String getC() {
        return c;
    }

    public void setC(String _c) {
        this.c = _c;
    }

    public String getD() {
        return d;
    }

    public void setD(String _d) {
        this.d = _d;
    }

    public String getE() {
        return e;
    }

    public void setE(String _e) {
        this.e = _e;
    }

    public String getF() {
        return f;
    }

    public void setF(String _f) {
        this.f = _f;
    }

    public String getG() {
        return g;
    }

    public void setG(String _g) {
        this.g = _g;
    }

    public String getH() {
        return h;
    }

    public void setH(String _h) {
        this.h = _h;
    }

}
