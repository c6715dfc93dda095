/*
 * A serializable holder whose fields are written through setters. Only title has a getter, so the
 * other fields are read back through serialization rather than through accessors.
 */
package com.dravivan.basePro.service.entity.orgnaize;

import java.io.Serializable;

/**
 * An organisation content shared into a chat message: title, summary, logo, link and the
 * organisation it comes from.
 */
public class ShareToChatEntity implements Serializable {

    /**
     * Java serialization checks this fixed id. Changing it makes copies serialized under the old
     * value fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String contentSummary;
    private String linkUrl;
    private String logoId;
    private String orgId;
    private String orgName;
    private String title;

    public void setContentSummary(String contentSummary) {
        this.contentSummary = contentSummary;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setLogoId(String logoId) {
        this.logoId = logoId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
