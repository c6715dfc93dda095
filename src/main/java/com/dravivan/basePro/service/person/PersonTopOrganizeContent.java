/*
 * Has the parent's columns but its own table, named by @Table, so top items and other items are
 * stored apart in the same shape. The copy constructor moves every column field from a parsed
 * item, and the empty constructor allows reflection-based creation.
 */
package com.dravivan.basePro.service.person;

import com.lidroid.xutils.db.annotation.Table;

@Table(name = "PersonTopOrganizeContent")
public class PersonTopOrganizeContent extends PersonOrganizeContent{

    public PersonTopOrganizeContent() {
    }

    /**
     * Copies all sixteen column fields directly. A column added to the parent must also be copied
     * here, or it is lost when the item is saved to the top table.
     */
    public PersonTopOrganizeContent(PersonOrganizeContent personOrganizeContent) {
        this.source = personOrganizeContent.source;
        this.pice = personOrganizeContent.pice;
        this.vip = personOrganizeContent.vip;
        this.sortTime = personOrganizeContent.sortTime;
        this.contentId = personOrganizeContent.contentId;
        this.pubTime = personOrganizeContent.pubTime;
        this.name = personOrganizeContent.name;
        this.linkUrl = personOrganizeContent.linkUrl;
        this.logoId = personOrganizeContent.logoId;
        this.readCount = personOrganizeContent.readCount;
        this.read = personOrganizeContent.read;
        this.type = personOrganizeContent.type;
        this.syncTimestamp = personOrganizeContent.syncTimestamp;
        this.orgId = personOrganizeContent.orgId;
        this.orgName = personOrganizeContent.orgName;
        this.viewType = personOrganizeContent.viewType;
    }

}
