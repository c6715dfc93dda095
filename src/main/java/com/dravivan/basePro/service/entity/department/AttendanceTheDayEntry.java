/*
 * Current-day attendance row that inherits the user ID, on-work and off-work times and status from
 * HistoryAndTheDayBaseEntry and adds only an enterprise ID and a page number.
 */
package com.dravivan.basePro.service.entity.department;

/**
 * 当天考勤数据
 */
public class AttendanceTheDayEntry extends HistoryAndTheDayBaseEntry{

    private String enterPriseId;
    private int page;

    public String getEnterPriseId() {
        return enterPriseId;
    }

    public void setEnterPriseId(String enterPriseId) {
        this.enterPriseId = enterPriseId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
