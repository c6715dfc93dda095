/*
 * Holds one content item as a row persisted through xUtils, keyed by contentId, with nested
 * holders for the type, source and status codes. The parser fills instances from JSON. The service
 * stores items whose type is CONTENT_TYPE_TOP in the subclass table and all others in this table.
 * Sorting a list orders it by sortTime descending through compareTo, and equals compares contentId
 * alone.
 */
package com.dravivan.basePro.service.person;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * person_info
 *     h:int      内容来源: Source
 *     m:int      标价
 *     v:int      VIP
 *     n:string   内容Id
 *     b:string   name
 *     c:string   logo
 *     d:long     时间
 *     e:string   内容链接
 *     f:int      内容类型: Type
 *     g:int      阅读数量
 *     z:string   自媒体Id
 *     p:string   自媒体name
 */
@Table(name = "PersonOrganizeContent")
public class PersonOrganizeContent implements Comparable<PersonOrganizeContent>, Serializable {

    /**
     * Inner non-static class, but its constant is a compile-time constant, so Status.STATUS_READ
     * can be used without an outer instance.
     */
    public class Status {
        public static final int STATUS_READ    = 1;
    }

    /**
     * The service compares the type field against these codes: CONTENT_TYPE_TOP (1) sends an item
     * to the top table, and any other value, including unknown ones, keeps it in this table.
     */
    public static final class Type {
        public static final int CONTENT_TYPE_TOP = 1;
        public static final int CONTENT_TYPE_REC = 2;
        public static final int CONTENT_TYPE_POP = 3;
        public static final int CONTENT_TYPE_AD  = 4;
    }

    /**
     * The field initializer below makes NORMAL (0) the source of a new instance until setSource is
     * called.
     */
    public static final class Source {
        public static final int NORMAL   = 0;
        public static final int VIP    = 1;
    }

    /**
     * Primary key: saving an item whose contentId is already stored updates that row rather than
     * adding a second one.
     */
    @Column
    @Id
    protected String contentId;
    @Column
    protected long pubTime;
    @Column
    protected String name;
    @Column
    protected String linkUrl;
    @Column
    protected String logoId;
    @Column
    protected int readCount;
    @Column
    protected int read;
    @Column
    protected int type;
    @Column
    protected int source = Source.NORMAL;
    @Column
    protected int pice;
    @Column
    protected int vip;
    /**
     * Package-private, unlike the other columns. The parser sets it to parse time plus element
     * index, and the service orders, limits and deletes rows by it.
     */
    @Column
    long sortTime;
    /**
     * Every item from one response gets the same value, the response's top-level "b". The service
     * requests with the maximum of this column over the top table.
     */
    @Column
    protected long syncTimestamp;
    @Column
    protected String orgId;
    @Column
    protected String orgName;
    @Column
    protected int viewType;

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public long getSyncTimestamp() {
        return this.syncTimestamp;
    }

    public void setSyncTimestamp(long syncTimestamp) {
        this.syncTimestamp = syncTimestamp;
    }

    public long getSortTime() {
        return sortTime;
    }

    public void setSortTime(long sortTime) {
        this.sortTime = sortTime;
    }

    /**
     * Appends sortTime to Object's default class-and-hash string; no other field is printed.
     */
    @Override
    public String toString() {
        return super.toString() + ", sortIndex=" + sortTime;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return this.contentId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLogoId(String logoId) {
        this.logoId = logoId;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setPubTime(long pubTime) {
        this.pubTime = pubTime;
    }

    public long getPubTime() {
        return pubTime;
    }

    public String getName() {
        return this.name;
    }

    public String getLinkUrl() {
        return this.linkUrl;
    }

    public String getLogoId() {
        return this.logoId;
    }

    public int getReadCount() {
        return this.readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getSource() {
        return this.source;
    }

    public void setPice(int pice) {
        this.pice = pice;
    }

    public int getPice() {
        return this.pice;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getVip() {
        return this.vip;
    }

    /**
     * Descending order without subtraction, so large longs cannot overflow. Example: this.sortTime
     * 1001 and other 1000 give -1, putting this item first; equal times give 0.
     */
    @Override
    public int compareTo(PersonOrganizeContent other) {
        return getSortTime() == other.getSortTime() ? 0
                : (getSortTime() > other.getSortTime() ? -1 : 1);
    }

    /**
     * Items are equal when their contentIds match, whatever their other fields. The argument must
     * be a PersonOrganizeContent and this contentId non-null, or the cast or the call throws.
     */
    @Override
    public boolean equals(Object o) {
        return getContentId().equals(((PersonOrganizeContent) o).getContentId());
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }
}
