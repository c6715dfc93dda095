/*
 * Holds one organisation content with its counters, flags, attachments and link list, and presents
 * it through three interfaces: as an indexed bean for sorting, as a chat box and as a commodity.
 * Identity rests on contentId through equals, hashCode and getId, while ordering rests on index
 * alone. A list can therefore be sorted by index and deduplicated by id independently. coverId,
 * subLogoId, subName, theme and urlList have no setter in this class, so they can only be read
 * through these methods. getOrgId answers with orgnizeId, so interface callers see the
 * organisation under that name.
 */
package com.dravivan.basePro.service.entity.orgnaize;

import java.util.ArrayList;
import java.util.List;

import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.entity.Interface.IChatBox;
import com.dravivan.basePro.service.entity.Interface.IIndexBean;
import com.dravivan.basePro.service.entity.sharefile.ICommodity;

/**
 * One content (article, notice, link list) published in an organisation. Lists order contents by
 * their index, newest (highest) first. A popped-up push reaches the chat list as the box
 * "ORGMSG_ID_POP" of type 11.
 */
public class OrganizeContent implements IIndexBean, IChatBox, ICommodity {

    private static final long serialVersionUID = 1L;

    /** Commodity type of a paid content, as sent in the content url request. */
    private static final int COMMODITY_CONTENT = 1;

    private String addtion;
    /**
     * Starts empty, but setAttachs replaces the list with whatever is passed, including null, so
     * callers cannot rely on a non-null value after that.
     */
    private List<FileParam> attachs = new ArrayList<FileParam>();
    private String content;
    private String contentId;
    /**
     * Raw delete value. isDeleted treats any nonzero number as deleted, so -1 and 2 both count.
     */
    private int delete;
    /**
     * Kept as a raw number; unlike the comment type, this class has no boolean helper for it.
     */
    private int haveMore;
    private int index;
    private String linkUrl;
    private String logoId;
    private String name;
    private String orgnizeId;
    private String orgnizeName;
    private boolean pariseByMe;
    private int pariseCount;
    private int price;
    private int publishUserId;
    private int pushFlag;
    private int readCount;
    private long readCountTime;
    private int scope;
    private int status;
    private int style;
    private long timeStamp;
    private String txtBodyId;
    /**
     * This field and the next four (subLogoId, subName, theme, unReadCount) have getters here.
     * Only unReadCount also has a setter.
     */
    private String coverId;
    private String subLogoId;
    private String subName;
    private String theme;
    private int unReadCount;
    private int orgType;
    /**
     * Starts empty and has no setter, so findUrlEntry searches an empty list unless entries are
     * added through getUrlList.
     */
    private List<UrlEntry> urlList = new ArrayList<UrlEntry>();
    private String fContent;

    public String getAddtion() {
        return addtion;
    }

    public void setAddtion(String addtion) {
        this.addtion = addtion;
    }

    public List<FileParam> getAttachs() {
        return attachs;
    }

    public void setAttachs(List<FileParam> attachs) {
        this.attachs = attachs;
    }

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

    public int getDelete() {
        return delete;
    }

    public void setDelete(int delete) {
        this.delete = delete;
    }

    public int getHaveMore() {
        return haveMore;
    }

    public void setHaveMore(int haveMore) {
        this.haveMore = haveMore;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrgnizeId() {
        return orgnizeId;
    }

    public void setOrgnizeId(String orgnizeId) {
        this.orgnizeId = orgnizeId;
    }

    public String getOrgnizeName() {
        return orgnizeName;
    }

    public void setOrgnizeName(String orgnizeName) {
        this.orgnizeName = orgnizeName;
    }

    public boolean isPariseByMe() {
        return pariseByMe;
    }

    public void setPariseByMe(boolean pariseByMe) {
        this.pariseByMe = pariseByMe;
    }

    public int getPariseCount() {
        return pariseCount;
    }

    public void setPariseCount(int pariseCount) {
        this.pariseCount = pariseCount;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPublishUserId() {
        return publishUserId;
    }

    public void setPublishUserId(int publishUserId) {
        this.publishUserId = publishUserId;
    }

    public int getPushFlag() {
        return pushFlag;
    }

    public void setPushFlag(int pushFlag) {
        this.pushFlag = pushFlag;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public long getReadCountTime() {
        return readCountTime;
    }

    public void setReadCountTime(long readCountTime) {
        this.readCountTime = readCountTime;
    }

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getTxtBodyId() {
        return txtBodyId;
    }

    public void setTxtBodyId(String txtBodyId) {
        this.txtBodyId = txtBodyId;
    }

    public String getCoverId() {
        return coverId;
    }

    public String getSubLogoId() {
        return subLogoId;
    }

    public String getSubName() {
        return subName;
    }

    public String getTheme() {
        return theme;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public List<UrlEntry> getUrlList() {
        return urlList;
    }

    public String getfContent() {
        return fContent;
    }

    public void setfContent(String fContent) {
        this.fContent = fContent;
    }

    public int getOrgType() {
        return orgType;
    }

    public void setOrgType(int orgType) {
        this.orgType = orgType;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    /**
     * The link entry of this content whose content id is contentId, or null.
     */
    public UrlEntry findUrlEntry(String contentId) {
        // Scans the links in list order and returns the first match, so with duplicate content ids
        // the earlier entry wins.
        for (UrlEntry entry : urlList) {
            // Skips entries with a null id to avoid a NullPointerException. Because equals(null)
            // is false, findUrlEntry(null) always returns null.
            if (entry.getContentId() != null && entry.getContentId().equals(contentId)) {
                return entry;
            }
        }
        return null;
    }

    public boolean isDeleted() {
        // Any nonzero value counts as deleted; only 0 reads as present.
        return delete != 0;
    }

    @Override
    public String getId() {
        // Exposes contentId as the generic id that interface callers use.
        return contentId;
    }

    @Override
    public String getOrgId() {
        return orgnizeId;
    }

    @Override
    public int getCommodityType() {
        // Every content reports the same commodity type, whatever its price.
        return COMMODITY_CONTENT;
    }

    @Override
    public String getChatId() {
        // Every instance returns this same id, so all popped-up contents share one chat entry
        // whatever their content ids.
        return "ORGMSG_ID_POP";
    }

    @Override
    public int getChatType() {
        // A constant reached through an implemented interface; it is the same for every content.
        return TYPE_ORG_POP;
    }

    /**
     * Higher index first, so a sorted list shows the newest content on top.
     */
    @Override
    public int compareTo(Object another) {
        // Throws ClassCastException when given anything but an OrganizeContent.
        int other = ((OrganizeContent) another).getIndex();
        // Comparisons are reversed against ascending order. Index 7 against 4 gives -1, so 7 sorts
        // first. Explicit comparisons avoid the overflow that subtraction could cause.
        return index > other ? -1 : (index == other ? 0 : 1);
    }

    /**
     * Two contents are the same when their content ids match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OrganizeContent)) {
            return false;
        }
        OrganizeContent other = (OrganizeContent) o;
        // Null-safe. Two contents that both lack an id are equal, and a null id never equals a set
        // one.
        return contentId == null ? other.contentId == null : contentId.equals(other.contentId);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal ids give equal hashes, and a null id hashes to 0, so
        // hash-based sets keep one content per id.
        return contentId == null ? 0 : contentId.hashCode();
    }
}
