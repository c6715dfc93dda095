/*
 * A mutable holder for one milepost. Each scalar field has a getter and a setter. Attachments
 * collect in a list created empty with the object, which addAttach appends to and getAttachs
 * returns without copying.
 */
package com.dravivan.basePro.service.entity.school;

import java.util.ArrayList;
import java.util.List;

import com.dravivan.basePro.module.file.FileParam;

/**
 * One milepost (a record of growth) of a school user, with its pictures.
 */
public class MilepostEntity {

    private String content;
    private long disposeTime;
    private String fileId;
    private String id;
    private String name;
    private int pubId;
    private int userId;
    /**
     * attachs is never reassigned in this class, so it is never null, and a list taken from
     * getAttachs keeps seeing later addAttach calls. Removing items through that list changes this
     * entry too.
     */
    private List<FileParam> attachs = new ArrayList<FileParam>();

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getDisposeTime() {
        return disposeTime;
    }

    public void setDisposeTime(long disposeTime) {
        this.disposeTime = disposeTime;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPubId() {
        return pubId;
    }

    public void setPubId(int pubId) {
        this.pubId = pubId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public List<FileParam> getAttachs() {
        return attachs;
    }

    /**
     * Keeps call order and does not skip duplicates: adding A, B, A gives three entries.
     */
    public void addAttach(FileParam attach) {
        attachs.add(attach);
    }
}
