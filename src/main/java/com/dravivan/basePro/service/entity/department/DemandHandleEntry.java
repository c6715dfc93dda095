/*
 * Carries the result of handling one demand: the enterprise ID, the handled demand's ID, an int
 * result code and a handling timestamp, each set and read through plain accessors with no checks.
 */
package com.dravivan.basePro.service.entity.department;

/**
 * 需求处理结果提交
 */
public class DemandHandleEntry {

    private String enterPriseId;    //企業ＩＤ
    private String handleId;        //需求ID
    /**
     * Not range-checked here; it reads 0 when the setter is never called.
     */
    private int handleResult;       //处理结果
    private long handleTime;        //处理时间戳

    public String getEnterPriseId() {
        return enterPriseId;
    }

    public void setEnterPriseId(String enterPriseId) {
        this.enterPriseId = enterPriseId;
    }

    public String getHandleId() {
        return handleId;
    }

    public void setHandleId(String handleId) {
        this.handleId = handleId;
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
}
