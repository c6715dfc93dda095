/*
 * Holds one homework assignment as delivered to a receiver. It keeps ids for the homework, class,
 * publisher and receiver, plus the text, subject, expected time, a publish timestamp, a URL,
 * attachments, comments and an unread comment count. As an IChatBox it reports one fixed chat type
 * and chat id for every instance. The getters return the live lists, so callers who add to them
 * change this object.
 */
package com.dravivan.basePro.service.entity.school;

import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.entity.Interface.IChatBox;

import java.util.ArrayList;
import java.util.List;

public class Homework implements IChatBox {

    private String homeworkId;

    private String classId;
    private String wordContent;
    private String className;
    private int publisherId;
    private int receiverId;

    private String url;

    private String publisherName;
    /**
     * Kept as a String, so nothing here parses it or compares times.
     */
    private String publishTimestamp;
    private int expectTime;
    private String subject;

    /**
     * Package-private with no setter, so code outside this package reaches it only through
     * getComments, which returns this same list to be filled in place.
     */
    List<HomeworkComment> comments = new ArrayList<HomeworkComment>();
    /**
     * Starts empty; setAttachs may replace it with any list, including null, which getAttachs then
     * returns unchanged.
     */
    private List<FileParam> attachs = new ArrayList<FileParam>();
    /**
     * Stored as given; nothing here ties it to the size of comments.
     */
    private int unReadCommentCount;

    public String getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getWordContent() {
        return wordContent;
    }

    public void setWordContent(String wordContent) {
        this.wordContent = wordContent;
    }

    public int getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(int publisherId) {
        this.publisherId = publisherId;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public String getPublishTimestamp() {
        return publishTimestamp;
    }

    public void setPublishTimestamp(String publishTimestamp) {
        this.publishTimestamp = publishTimestamp;
    }

    public List<FileParam> getAttachs() {
        return attachs;
    }

    public void setAttachs(List<FileParam> attachs) {
        this.attachs = attachs;
    }

    public List<HomeworkComment> getComments() {
        return comments;
    }

    public int getExpectTime() {
        return expectTime;
    }

    public void setExpectTime(int expectTime) {
        this.expectTime = expectTime;
    }
    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getUnReadCommentCount() {
        return unReadCommentCount;
    }

    public void setUnReadCommentCount(int unReadCommentCount) {
        this.unReadCommentCount = unReadCommentCount;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    @Override
    public String toString() {
        return "Homework [homeworkId=" + homeworkId + ", classId=" + classId
                + ", wordContent=" + wordContent + ", publisherId="
                + publisherId + ", publisherName=" + publisherName
                + ", publishTimestamp=" + publishTimestamp
                + ", expectTime=" + expectTime + ", subject=" + subject
                + ", comments=" + comments + ", attachs=" + attachs + " receiverId = " + receiverId
                + "]";
    }

    @Override
    public int getChatType() {
        // Fixed for every instance, like the id from getChatId below, so neither value depends on
        // this homework's fields.
        return 6;
    }

    @Override
    public String getChatId() {
        return "SCMSG_ID_WORK";
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl(){
        return this.url;
    }

}
