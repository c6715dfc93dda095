/*
 * A mutable holder for one notice row. Each of its ten fields has a getter and a setter, and
 * nothing is checked or derived.
 */
package com.dravivan.basePro.service.entity.school;

/**
 * One campus notice (school news) with its picture size and read state.
 */
public class CampusEntity {

    private String logo;
    private String noticeId;
    private String noticeTitle;
    /**
     * picH and picW are separate ints, so callers work out the aspect ratio: picW 800 and picH 600
     * give 4:3. Both start at 0, and an int division by an unset picH throws ArithmeticException.
     */
    private int picH;
    private int picW;
    private long pubTime;
    /**
     * read is an int, not a boolean. A new instance starts at 0, and the class puts no limit on
     * the values it holds.
     */
    private int read;
    private String schoolId;
    private int type;
    private String url;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public int getPicH() {
        return picH;
    }

    public void setPicH(int picH) {
        this.picH = picH;
    }

    public int getPicW() {
        return picW;
    }

    public void setPicW(int picW) {
        this.picW = picW;
    }

    public long getPubTime() {
        return pubTime;
    }

    public void setPubTime(long pubTime) {
        this.pubTime = pubTime;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
