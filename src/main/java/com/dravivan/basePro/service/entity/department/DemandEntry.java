/*
 * Carries one submitted demand: enterprise, demand ID, type, handler, description, a timestamp and
 * attached files. It is a plain accessor bean, and the attachment list starts empty so callers can
 * add to it without a null check.
 */
package com.dravivan.basePro.service.entity.department;

import com.dravivan.basePro.module.file.FileParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 需求提交
 */
public class DemandEntry {

    private String enterPriseId; //企业ID
    private String demandId;    //需求序列ID
    private int type;          //需求类型
    private int handler;        //处理者
    private String desc;        //内容描述
    private long lunchTime;     //时间戳
    /**
     * The getter returns this same list, not a copy, so additions through it change the entry;
     * passing null to the setter makes later reads return null.
     */
    private List<FileParam> attaths = new ArrayList<>();

    public String getEnterPriseId() {
        return enterPriseId;
    }

    public void setEnterPriseId(String enterPriseId) {
        this.enterPriseId = enterPriseId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getHandler() {
        return handler;
    }

    public void setHandler(int handler) {
        this.handler = handler;
    }

    public List<FileParam> getAttaths() {
        return attaths;
    }

    public void setAttaths(List<FileParam> attaths) {
        this.attaths = attaths;
    }

    public String getDemandId() {
        return demandId;
    }

    public void setDemandId(String demandId) {
        this.demandId = demandId;
    }

    public long getLunchTime() {
        return lunchTime;
    }

    public void setLunchTime(long lunchTime) {
        this.lunchTime = lunchTime;
    }
}
