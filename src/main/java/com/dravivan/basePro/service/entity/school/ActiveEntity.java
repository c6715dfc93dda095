/*
 * A mutable holder for one activity, built through setters and read through getters, that also
 * joins the chat list through IChatBox. getChatId returns the same constant for every instance, so
 * all activities share a single chat-list box instead of one box each. getChatType returns the
 * interface constant TYPE_ACTIVE. Attachments live in a list that starts empty: addAttach appends
 * to it, and setAttachs swaps in the caller's list, so later adds go into that list.
 */
package com.dravivan.basePro.service.entity.school;

import java.util.ArrayList;

import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.entity.Interface.IChatBox;

/**
 * A school activity; a pushed one shows in the chat list under the box "SCMSG_ID_ACTIVE".
 */
public class ActiveEntity implements IChatBox {

    /**
     * Java serialization uses this fixed id to check that a stored instance matches this class
     * layout.
     */
    private static final long serialVersionUID = 1L;

    private String activeId;
    private String activeName;
    /**
     * attachs starts as an empty list, not null, so addAttach and loops over getAttachs work on a
     * fresh instance. After setAttachs(null), addAttach throws NullPointerException.
     */
    private ArrayList<FileParam> attachs = new ArrayList<FileParam>();
    private String classId;
    private String className;
    private int count;
    /**
     * endTime is stored independently of startTime, and nothing here requires it to be later.
     */
    private long endTime;
    private String fileId;
    private String link;
    private String logoId;
    /**
     * needGetDetail reads as false until it is set, and this class only stores it.
     */
    private boolean needGetDetail;
    private int pubId;
    private long pubTime;
    private String schoolId;
    private long startTime;
    private String wordContent;
    private int receiverId;

    public String getActiveId() {
        return activeId;
    }

    public void setActiveId(String activeId) {
        this.activeId = activeId;
    }

    public String getActiveName() {
        return activeName;
    }

    public void setActiveName(String activeName) {
        this.activeName = activeName;
    }

    public ArrayList<FileParam> getAttachs() {
        return attachs;
    }

    /**
     * The given list is stored itself, not copied. Later changes the caller makes show through
     * getAttachs, and addAttach then changes the caller's list.
     */
    public void setAttachs(ArrayList<FileParam> attachs) {
        this.attachs = attachs;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLogoId() {
        return logoId;
    }

    public void setLogoId(String logoId) {
        this.logoId = logoId;
    }

    public boolean isNeedGetDetail() {
        return needGetDetail;
    }

    public void setNeedGetDetail(boolean needGetDetail) {
        this.needGetDetail = needGetDetail;
    }

    public void setPubId(int pubId) {
        this.pubId = pubId;
    }

    public long getPubTime() {
        return pubTime;
    }

    public void setPubTime(long pubTime) {
        this.pubTime = pubTime;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getWordContent() {
        return wordContent;
    }

    public void setWordContent(String wordContent) {
        this.wordContent = wordContent;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Appends without checking for null or duplicates, so adding the same FileParam twice lists it
     * twice, in call order.
     */
    public void addAttach(FileParam attach) {
        attachs.add(attach);
    }

    @Override
    public String getChatId() {
        // A constant id means two different activities report the same chat id.
        return "SCMSG_ID_ACTIVE";
    }

    @Override
    public int getChatType() {
        // TYPE_ACTIVE comes from IChatBox. NoticeEntity returns TYPE_NOTICE from the same
        // interface, which lets a caller tell the two kinds of box apart.
        return TYPE_ACTIVE;
    }
}
