/*
 * Message body for pushing a handled demand's outcome: it joins the original demand data (ID,
 * type, originator, title, description, launch time, attachments) with the handling data (handler,
 * result, time) plus a read flag and enterprise ID. It holds state only, with no logic beyond
 * accessors. Its enterprise accessor is getEnterpriseId, while DemandEntry and DemandPushEntry use
 * getEnterPriseId, so code copying values between these classes must call the matching pair.
 */
package com.dravivan.basePro.service.entity.department;

import com.dravivan.basePro.module.file.FileParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 需求提交处理结果推送
 */
public class DemandHandlePushEntry {

    private String demandId;    //需求ID
    private int demandType;     //需求类型
    private int originator;      //发起人
    private int handlerId;      //处理人
    private int handleResult;   //处理结果
    private long handleTime;    //处理时间
    private String title;
    private String desc;
    /**
     * An int rather than a boolean, so any value can be set; it reads 0 until set.
     */
    private int isRead;         //是否已读
    private long launchTime;    //需求发起时间戳
    private String enterpriseId;//企业ID
    /**
     * Starts empty, and the getter hands out this same list, so items added through it stay on the
     * entry.
     */
    private List<FileParam> attaths = new ArrayList<>();

    public String getDemandId() {
        return demandId;
    }

    public void setDemandId(String demandId) {
        this.demandId = demandId;
    }

    public int getHandleResult() {
        return handleResult;
    }

    public void setHandleResult(int handleResult) {
        this.handleResult = handleResult;
    }

    public long getHandleTime() {
        return handleTime;
    }

    public void setHandleTime(long handleTime) {
        this.handleTime = handleTime;
    }

    public List<FileParam> getAttaths() {
        return attaths;
    }

    public void setAttaths(List<FileParam> attaths) {
        this.attaths = attaths;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getOriginator() {
        return originator;
    }

    public void setOriginator(int originator) {
        this.originator = originator;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDemandType() {
        return demandType;
    }

    public void setDemandType(int demandType) {
        this.demandType = demandType;
    }

    public int getHandlerId() {
        return handlerId;
    }

    public void setHandlerId(int handlerId) {
        this.handlerId = handlerId;
    }

    public long getLaunchTime() {
        return launchTime;
    }

    public void setLaunchTime(long launchTime) {
        this.launchTime = launchTime;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }
}
