/*
 * Row type for the TopOrganizeContent table used through xUtils DbUtils, filled from the JSON keys
 * a to i by ContentJsonParser and saved or read by ExternalService.
 */
package com.dravivan.basePro.service.impl.ext;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "TopOrganizeContent")
public class TopOrganizeContent {

    @Column
    private String contentId;
    private int id;
    @Column
    private String name;
    @Column
    private String orgnizeId;
    @Column
    private String orgnizeName;
    @Column
    private String logoId;
    @Column
    private String linkUrl;
    @Column
    private long timeStamp;
    @Column
    int    sortIndex;
    @Column
    long sortTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public long getSortTime() {
        return sortTime;
    }

    public void setSortTime(long sortTime) {
        this.sortTime = sortTime;
    }

    @Override
    public String toString() {
        // Only sortIndex and sortTime are added to the default Object.toString, so the other
        // fields do not show in logs.
        return super.toString()+ ", sortIndex="+sortIndex +", sortTime="+sortTime;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgnizeId(String orgnizeId) {
        this.orgnizeId = orgnizeId;
    }

    public void setOrgnizeName(String orgnizeName) {
        this.orgnizeName = orgnizeName;
    }

    public void setLogoId(String logoId) {
        this.logoId = logoId;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * readCount comes from JSON key i and is persisted like the fields declared above.
     */
    @Column
    private int readCount;

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getName() {
        return name;
    }

    public String getOrgnizeId() {
        return orgnizeId;
    }

    public String getOrgnizeName() {
        return orgnizeName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getLogoId() {
        return logoId;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }
}
