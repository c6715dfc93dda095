/*
 * A serializable holder for one link of a multi-article content. Each field has a getter and a
 * setter, and no method does more than read or write its field.
 */
package com.dravivan.basePro.service.entity.orgnaize;

import java.io.Serializable;

/**
 * One link (title, logo, url) of an organisation content with several articles.
 */
public class UrlEntry implements Serializable {

    /**
     * Java serialization compares this fixed id with the one stored in serialized data. Changing
     * it makes instances serialized earlier fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String contentId;
    private int fid;
    private String logo;
    /**
     * pariseCount and readCount are ints. They read as 0 on a new instance and cannot hold a count
     * above 2147483647.
     */
    private int pariseCount;
    private int readCount;
    private String title;
    private String url;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getPariseCount() {
        return pariseCount;
    }

    public void setPariseCount(int pariseCount) {
        this.pariseCount = pariseCount;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
