/*
 * Holds one comment of a circle share as plain fields with getters and setters. Through IIndexBean
 * it adds three derived checks that sorting and filtering code can use: whether more comments
 * follow, whether this comment is deleted, and its order against another comment. Order depends
 * only on index, so two comments with the same index compare equal even when their comment ids
 * differ.
 */
package com.dravivan.basePro.service.entity.circle;

import com.dravivan.basePro.service.entity.Interface.IIndexBean;

/**
 * One comment of a circle share. Comments sort by index, oldest (lowest) first.
 */
public class ShareComment implements IIndexBean {

    private String addtion;
    private String commentId;
    private String content;
    /**
     * Raw delete flag. isDeleted reads it against the delete status constant of ShareCircleEntity
     * rather than testing for nonzero.
     */
    private int delteFlag;
    /**
     * Raw number as received. isHaveMore turns it into a boolean.
     */
    private int haveMore;
    private int index;
    private int readStates;
    private String shareId;
    private long timestamp;
    private int toUser;
    private int userId;

    public String getAddtion() {
        return addtion;
    }

    public void setAddtion(String addtion) {
        this.addtion = addtion;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDelteFlag() {
        return delteFlag;
    }

    public void setDelteFlag(int delteFlag) {
        this.delteFlag = delteFlag;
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

    public int getReadStates() {
        return readStates;
    }

    public void setReadStates(int readStates) {
        this.readStates = readStates;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getToUser() {
        return toUser;
    }

    public void setToUser(int toUser) {
        this.toUser = toUser;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Only the value 1 counts as true. Zero, 2 or any other number all read as false, while
     * getHaveMore still returns the raw number.
     */
    public boolean isHaveMore() {
        return haveMore == 1;
    }

    @Override
    public boolean isDeleted() {
        // Only the exact value of ShareCircleEntity.DeleteStatus.STATUS_DELETED counts as deleted.
        // Every other flag value reads as present.
        return ShareCircleEntity.DeleteStatus.STATUS_DELETED == delteFlag;
    }

    @Override
    public int compareTo(Object another) {
        // Throws ClassCastException when given anything but a ShareComment, so a list handed to a
        // sort must hold only comments.
        int other = ((ShareComment) another).getIndex();
        // Uses explicit comparisons instead of subtraction, so extreme indexes cannot overflow.
        // For example, index 3 against 5 gives -1, so 3 sorts before 5.
        return index < other ? -1 : (index == other ? 0 : 1);
    }
}
