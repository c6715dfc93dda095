/*
 * Serializable bean holding a String a and an int t behind plain setters and getters, with no
 * checks or derived values.
 */
package com.dravivan.basePro.service.entity;

import java.io.Serializable;

/**
 * 热点问答详情附加数据
 *
 */
public class HotAskDetailAttachEntity implements Serializable
{
    private String a;
    private int t;
    public void setT(int _t)
    {
        this.t = _t;
    }
    public int getT()
    {
        return t;
    }
    public void setA(String _a)
    {
        this.a = _a;
    }
    public String getA()
    {
        return a;
    }
}
