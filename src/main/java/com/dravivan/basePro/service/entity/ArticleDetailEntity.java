/*
 * Read-only bean that Gson fills from JSON keys matching the field names. Every field is a String,
 * so the ids arrive as text, and any absent key leaves its field null.
 */
package com.dravivan.basePro.service.entity;

import java.io.Serializable;

/**
 * Gson form of an organisation article that a topic page asks to open.
 */
public class ArticleDetailEntity implements Serializable {

    private String articleId;
    private String logo;
    private String orgId;
    private String orgName;
    private String title;
    private String url;

    public String getArticleId() {
        return articleId;
    }

    public String getLogo() {
        return logo;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
