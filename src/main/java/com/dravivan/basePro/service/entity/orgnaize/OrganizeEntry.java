/*
 * Holds one organisation's descriptive fields, counters, member lists and attachments. It derives
 * the current user's standing from the actor bit set through haveRight and the isSubed, isVip,
 * isUser and canPub checks. isCreater instead compares the creator id with the id that the auth
 * service from ServiceManager reports, so it depends on that service at call time. Identity rests
 * only on id, so two entries with the same id are equal and hash alike whatever their other fields
 * hold.
 */
package com.dravivan.basePro.service.entity.orgnaize;

import java.util.ArrayList;
import java.util.List;

import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.lanmenix.util.HavePinEntry;

/**
 * One organisation as the server describes it and OrganizeTable stores it. The actor is a bit set
 * of the current user's rights in it: 1 subscriber, 2 vip, 4 member (0 means not fetched yet).
 */
public class OrganizeEntry implements HavePinEntry {

    /**
     * Single-bit masks that can be combined. An actor of 5 holds subscriber (1) and member (4) but
     * not vip (2).
     */
    private static final int RIGHT_SUB = 1;
    private static final int RIGHT_VIP = 2;
    private static final int RIGHT_USER = 4;

    /**
     * Bit set checked through haveRight. Setting it replaces every right at once; no method adds
     * or clears a single bit.
     */
    private int actor;
    private int allow;
    private String auth;
    private String authUrl;
    private int cate;
    private int cityCode;
    private String cityName;
    private int contentCount;
    private String contentTag;
    private int contentType;
    private String contentTypeName;
    private long createTime;
    private int creater;
    private String id;
    private int leaveCount;
    private String logoId;
    private int moneyId;
    private String name;
    private String pics;
    private String pinyin;
    private int provice;
    private int sortIndex;
    private String street;
    private int subCount;
    private String subject;
    private String tel;
    private int type;
    /**
     * Has no initializer, so getUserEntrys returns null until setUserEntrys is called, unlike
     * attachList, which starts empty.
     */
    private List<OrganizeMemberEntry> userEntrys;
    /**
     * Can only be written here; no getter reads it back.
     */
    private List<Integer> userIds;
    private int vipCount;
    /**
     * Read-only in this class; it has a getter but no setter.
     */
    private int active;
    /**
     * Starts empty and has no setter, so it is filled only through the list that getAttachList
     * returns.
     */
    private List<FileParam> attachList = new ArrayList<FileParam>();
    private int unReadCount;

    public int getActor() {
        return actor;
    }

    public void setActor(int actor) {
        this.actor = actor;
    }

    public int getAllow() {
        return allow;
    }

    public void setAllow(int allow) {
        this.allow = allow;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }

    public int getCate() {
        return cate;
    }

    public void setCate(int cate) {
        this.cate = cate;
    }

    public int getCityCode() {
        return cityCode;
    }

    public void setCityCode(int cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getContentCount() {
        return contentCount;
    }

    public void setContentCount(int contentCount) {
        this.contentCount = contentCount;
    }

    public String getContentTag() {
        return contentTag;
    }

    public void setContentTag(String contentTag) {
        this.contentTag = contentTag;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContentTypeName() {
        return contentTypeName;
    }

    public void setContentTypeName(String contentTypeName) {
        this.contentTypeName = contentTypeName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getCreater() {
        return creater;
    }

    public void setCreater(int creater) {
        this.creater = creater;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getLeaveCount() {
        return leaveCount;
    }

    public void setLeaveCount(int leaveCount) {
        this.leaveCount = leaveCount;
    }

    public String getLogoId() {
        return logoId;
    }

    public void setLogoId(String logoId) {
        this.logoId = logoId;
    }

    public int getMoneyId() {
        return moneyId;
    }

    public void setMoneyId(int moneyId) {
        this.moneyId = moneyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getProvice() {
        return provice;
    }

    public void setProvice(int provice) {
        this.provice = provice;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public int getSubCount() {
        return subCount;
    }

    public void setSubCount(int subCount) {
        this.subCount = subCount;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<OrganizeMemberEntry> getUserEntrys() {
        return userEntrys;
    }

    public void setUserEntrys(List<OrganizeMemberEntry> userEntrys) {
        this.userEntrys = userEntrys;
    }

    public void setUserIds(List<Integer> userIds) {
        this.userIds = userIds;
    }

    public int getVipCount() {
        return vipCount;
    }

    public void setVipCount(int vipCount) {
        this.vipCount = vipCount;
    }

    public int getActive() {
        return active;
    }

    public List<FileParam> getAttachList() {
        return attachList;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    /**
     * True when every bit of right is set in actor.
     */
    public static boolean haveRight(int actor, int right) {
        // Requires all the asked bits, not just one. With actor 5, right 4 gives 5&4=4 and true,
        // right 2 gives 0 and false, and right 6 gives 5&6=4, which is not 6, so false. A right of
        // 0 is always true.
        return (actor & right) == right;
    }

    public boolean isSubed() {
        // Tests bit 1 only, so a member without that bit does not count as subscribed.
        return haveRight(actor, RIGHT_SUB);
    }

    public boolean isUser() {
        // Tests bit 4 only, whatever the subscriber and vip bits hold.
        return haveRight(actor, RIGHT_USER);
    }

    public boolean isVip() {
        // Tests bit 2 only.
        return haveRight(actor, RIGHT_VIP);
    }

    public boolean isCreater() {
        // Asks the auth service for the self id on every call instead of caching it. If the
        // creator was never set, it compares against 0.
        return ServiceManager.getInstance().getIAuthService().getSelfId() == creater;
    }

    /**
     * Only members (the creator is one too) publish contents.
     */
    public boolean canPub() {
        // A subscriber or vip without bit 4 cannot publish. Actor 3 gives false, while actor 4 or
        // 7 gives true.
        return isUser();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OrganizeEntry)) {
            return false;
        }
        OrganizeEntry other = (OrganizeEntry) o;
        // Compares ids only, and is null-safe. Two entries both lacking an id are equal.
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null id hashes to 0, and equal ids give equal hashes.
        return id == null ? 0 : id.hashCode();
    }

}
