/*
 * Serializable holder for an article link being shared: title, logo file id, org name, link URL,
 * org id, article id and a say-content text. ArticleToTopicActivity receives it as a serializable
 * intent extra and shows its logo, title and org name. It passes every field except the
 * say-content to the share request, taking the message from its own text box instead.
 */
package com.dravivan.org.article;

import java.io.Serializable;

public class ArticleToTopicEntity implements Serializable {
    private String mTile;//标题
    private String mLogo;//图标
    private String mOrgName;//组织名称
    private String mLinkUrl;//加载url
    private String mSayContent;//分享时的留言
    private String mOrgId;//组织ID
    private String mArticleId;//文章的id

    public String getSayContent() {
        return mSayContent;
    }

    public void setSayContent(String _sayContent) {
        this.mSayContent = _sayContent;
    }

    public String getLogo() {
        return mLogo;
    }

    public void setLogo(String _logo) {
        this.mLogo = _logo;
    }

    public String getTile() {
        return mTile;
    }

    public void setTile(String _tile) {
        this.mTile = _tile;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public void setLinkUrl(String _linkUrl) {
        this.mLinkUrl = _linkUrl;
    }

    public String getOrgName() {
        return mOrgName;
    }

    public void setOrgName(String _orgName) {
        this.mOrgName = _orgName;
    }

    public String getOrgId() {
        return mOrgId;
    }

    public void setOrgId(String _orgId) {
        this.mOrgId = _orgId;
    }

    public String getArticleId() {
        return mArticleId;
    }

    public void setArticleId(String _articleId) {
        this.mArticleId = _articleId;
    }
}
