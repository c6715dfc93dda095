/*
 * Groups one category of school content, picked from the TYPE_ constants, with its display name,
 * total count, unread count and a sub-item list created on first use.
 */
package com.dravivan.basePro.service.entity.school;

import java.util.ArrayList;
import java.util.List;

public class SchoolContent {

    /** 通知 */
    public static final int TYPE_NOTICE = 1;
    /** 作业 */
    public static final int TYPE_HOMEWORK = 2;
    /** 缴费通知 */
    public static final int TYPE_PAY = 3;
    /** 课表 */
    public static final int TYPE_SCHEDULE = 4;
    /** 活动 */
    public static final int TYPE_ACTIVE = 5;
    
    /**分类*/
    public int type;
    /**分类名称*/
    public String name;
    /**总数*/
    public int count;
    /**未读数*/
    public int unReadCount;
    /** 获取内容*/
    private List<SchoolSubContent> subContents;

    public SchoolContent(int type) {
        this.type = type;
    }

    public SchoolContent(int type, String name) {
        this.type = type;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {

        // Equality depends on type alone, so instances with different names or counts but the same
        // type are equal; the cast means the argument must be a SchoolContent.
        return this.type == ((SchoolContent) o).type;
    }

    public void addContent(SchoolSubContent tmp) {
        if(null == subContents) {
            // Created on the first add, so getSubContents returns null until addContent has been
            // called.
            subContents = new ArrayList<SchoolSubContent>();
        }
        subContents.add(tmp);
    }

    public List<SchoolSubContent> getSubContents() {
        return subContents;
    }
}
