/*
 * Message body for pushing a newly raised demand: demand ID, type, originator, handler ID, result,
 * timestamp, title, description, read flag, enterprise ID and attachments. Only accessors are
 * present; every int and long field reads 0 until set and every String field reads null.
 */
package com.dravivan.basePro.service.entity.department;

import com.dravivan.basePro.module.file.FileParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 需求推送
 */
public class DemandPushEntry {

    private String demandId;    //需求ID
    private int demandType;     //需求类型
    private int originator;      //发起人
    /**
     * Present even on a new-demand push; it stays 0 unless a caller sets it, so on this object 0
     * cannot be told apart from a result that was never set.
     */
    private int handleResult;   //处理结果
    private int handlerId;      //处理ID
    /**
     * Named lunchTime, as in DemandEntry, while DemandHandlePushEntry and
     * DemandUnandleBatchEntry.ChildEntry use launchTime, so copying between them must map the two
     * names.
     */
    private long lunchTime;     //需求发起时间戳
    private String title;      //标题
    private String desc;     //摘要
    private int isRead;         //是否已读
    private String enterPriseId;
    /**
     * Initialised empty rather than null and returned by reference from the getter.
     */
    private List<FileParam> attaths = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDemandId() {
        return demandId;
    }

    public void setDemandId(String demandId) {
        this.demandId = demandId;
    }

    public String getEnterPriseId() {
        return enterPriseId;
    }

    public void setEnterPriseId(String enterPriseId) {
        this.enterPriseId = enterPriseId;
    }

    public int getDemandType() {
        return demandType;
    }

    public void setDemandType(int demandType) {
        this.demandType = demandType;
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

    public long getLunchTime() {
        return lunchTime;
    }

    public void setLunchTime(long lunchTime) {
        this.lunchTime = lunchTime;
    }

    public List<FileParam> getAttaths() {
        return attaths;
    }

    public void setAttaths(List<FileParam> attaths) {
        this.attaths = attaths;
    }

    public int getHandleResult() {
        return handleResult;
    }

    public void setHandleResult(int handleResult) {
        this.handleResult = handleResult;
    }

    public int getHandlerId() {
        return handlerId;
    }

    public void setHandlerId(int handlerId) {
        this.handlerId = handlerId;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
