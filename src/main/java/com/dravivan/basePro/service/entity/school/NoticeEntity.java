/*
 * A mutable holder for one notice, built through setters and read through getters, that also acts
 * as a chat-list box through IChatBox. Every instance answers getChatId with one constant and
 * getChatType with TYPE_NOTICE, so all notices share a single box. The attachment list starts
 * empty, and this class has no add method, so callers add through getAttachs; setAttachs swaps in
 * the caller's list rather than adding to it.
 */
package com.dravivan.basePro.service.entity.school;

import java.util.ArrayList;
import java.util.List;

import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.entity.Interface.IChatBox;

/**
 * A school or class notice; a pushed one shows in the chat list under the box "SCMSG_ID_NOTICE".
 */
public class NoticeEntity implements IChatBox {

    /**
     * Java serialization uses this fixed id to check that a stored instance matches this class
     * layout.
     */
    private static final long serialVersionUID = 1L;

    /**
     * attachs starts as an empty list, so getAttachs never returns null on a fresh instance. It
     * can return null after setAttachs(null).
     */
    private List<FileParam> attachs = new ArrayList<FileParam>();
    private String classId;
    private String fileId;
    private String noticeContent;
    private String noticeId;
    private String noticeLink;
    private String noticeName;
    /**
     * noticeTimestamp is a String, so ordering notices by it compares text: "9" sorts after "10"
     * unless the values share one length.
     */
    private String noticeTimestamp;
    private String publishName;
    private int publishUid;
    /**
     * read is a boolean here, while CampusEntity keeps its read state as an int.
     */
    private boolean read;
    /**
     * receipt, scope and type are ints that default to 0, and the class neither checks their
     * values nor gives them a meaning.
     */
    private int receipt;
    private String schoolId;
    private int scope;
    private int type;
    private String playNo;
    private String className;

    public List<FileParam> getAttachs() {
        return attachs;
    }

    /**
     * The caller's list is kept itself, so changes the caller makes afterwards show up through
     * getAttachs.
     */
    public void setAttachs(List<FileParam> attachs) {
        this.attachs = attachs;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getNoticeLink() {
        return noticeLink;
    }

    public void setNoticeLink(String noticeLink) {
        this.noticeLink = noticeLink;
    }

    public String getNoticeName() {
        return noticeName;
    }

    public void setNoticeName(String noticeName) {
        this.noticeName = noticeName;
    }

    public String getNoticeTimestamp() {
        return noticeTimestamp;
    }

    public void setNoticeTimestamp(String noticeTimestamp) {
        this.noticeTimestamp = noticeTimestamp;
    }

    public void setPublishName(String publishName) {
        this.publishName = publishName;
    }

    public int getPublishUid() {
        return publishUid;
    }

    public void setPublishUid(int publishUid) {
        this.publishUid = publishUid;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public int getReceipt() {
        return receipt;
    }

    public void setReceipt(int receipt) {
        this.receipt = receipt;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPlayNo() {
        return playNo;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    @Override
    public String getChatId() {
        // A constant id means two different notices report the same chat id. ActiveEntity does the
        // same with its own constant.
        return "SCMSG_ID_NOTICE";
    }

    @Override
    public int getChatType() {
        // TYPE_NOTICE is declared in IChatBox, which lets a chat list tell this box from the
        // activity box that returns TYPE_ACTIVE.
        return TYPE_NOTICE;
    }
}
