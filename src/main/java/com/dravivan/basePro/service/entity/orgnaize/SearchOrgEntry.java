/*
 * A plain mutable holder for one search hit. Each of its seven String fields is written by a
 * setter and read by a getter, and nothing is checked or converted on the way.
 */
package com.dravivan.basePro.service.entity.orgnaize;

/**
 * One hit of a local organisation or content search.
 */
public class SearchOrgEntry {

    private String content;
    private String contentId;
    private String linkUrl;
    private String logoId;
    private String orgId;
    private String orgName;
    /**
     * timestamp is kept as a String, not a number, so sorting by it compares text: "9" sorts after
     * "10" unless the values are padded to one length or converted first.
     */
    private String timestamp;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getLogoId() {
        return logoId;
    }

    public void setLogoId(String logoId) {
        this.logoId = logoId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

}
