/*
 * Push body listing unhandled demands for one enterprise under a summary ID; unlike
 * DemandUnandleBatchEntry it keeps them as plain strings rather than full ChildEntry records. The
 * list starts empty and its getter returns it by reference.
 */
package com.dravivan.basePro.service.entity.department;

import java.util.ArrayList;
import java.util.List;

/**
 * 未确认处理结果的需求推送
 */
public class DemandUnhandlePushEntry {
    private String enterPriseId;    //企业ID
    private String unhandleId;      //未处理需求汇总ＩＤ
    private List<String> demandUnhandle = new ArrayList<>();    //未处理需求

    public String getEnterPriseId() {
        return enterPriseId;
    }

    public void setEnterPriseId(String enterPriseId) {
        this.enterPriseId = enterPriseId;
    }

    public List<String> getDemandUnhandle() {
        return demandUnhandle;
    }

    public void setDemandUnhandle(List<String> demandUnhandle) {
        this.demandUnhandle = demandUnhandle;
    }

    public String getUnhandleId() {
        return unhandleId;
    }

    public void setUnhandleId(String unhandleId) {
        this.unhandleId = unhandleId;
    }
}
