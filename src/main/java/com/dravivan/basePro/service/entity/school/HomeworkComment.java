/*
 * A mutable holder for one comment. Attachments sit in a list created empty with the object.
 * getAttachs returns that list directly, and setAttach clears it before adding.
 */
package com.dravivan.basePro.service.entity.school;

import java.util.ArrayList;
import java.util.List;

import com.dravivan.basePro.module.file.FileParam;

/**
 * A comment on a homework. It keeps at most one attachment: setAttach replaces it.
 */
public class HomeworkComment {

    private String commentContent;
    private String commentId;
    private String homeworkId;
    private int pubUserId;
    private String timestamp;
    /**
     * The list starts empty, so getAttachs on a fresh comment returns an empty list, not null.
     */
    private List<FileParam> attachs = new ArrayList<FileParam>();

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public int getPubUserId() {
        return pubUserId;
    }

    public void setPubUserId(int pubUserId) {
        this.pubUserId = pubUserId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public List<FileParam> getAttachs() {
        return attachs;
    }

    public void setAttach(FileParam attach) {
        // Clearing first keeps the list at one item after every setAttach: calling it with file A
        // and then with file B leaves only B. Passing null leaves a list holding one null element,
        // because ArrayList accepts null.
        attachs.clear();
        attachs.add(attach);
    }
}
