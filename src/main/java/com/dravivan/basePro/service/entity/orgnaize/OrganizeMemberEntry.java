/*
 * A plain mutable holder with no logic. Each of its eight fields is written by a matching setter
 * and read back by a matching getter, so a filled instance carries one member row from the code
 * that builds it to the code that shows it. Field names with underscores, such as subject_content,
 * keep that spelling in their accessors.
 */
package com.dravivan.basePro.service.entity.orgnaize;

/**
 * One member of an organisation: user id, name, title and the subject (head, flag, content, url)
 * shown in the member list.
 */
public class OrganizeMemberEntry {

    private String actUserName;
    private String name;
    private String subject_content;
    /**
     * subject_flag is an int, so an entry whose flag was never set reads as 0.
     */
    private int subject_flag;
    private String subject_head;
    private String title;
    private String url;
    /**
     * userId is a primitive int, so an id that was never set reads as 0 rather than null. Here 0
     * cannot be told apart from a missing id.
     */
    private int userId;

    public String getActUserName() {
        return actUserName;
    }

    public void setActUserName(String actUserName) {
        this.actUserName = actUserName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubject_content() {
        return subject_content;
    }

    public void setSubject_content(String subject_content) {
        this.subject_content = subject_content;
    }

    public int getSubject_flag() {
        return subject_flag;
    }

    public void setSubject_flag(int subject_flag) {
        this.subject_flag = subject_flag;
    }

    public String getSubject_head() {
        return subject_head;
    }

    public void setSubject_head(String subject_head) {
        this.subject_head = subject_head;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

}
