/*
 * A mutable holder for one footprint, set and read through accessors. Its attachments sit in a
 * list created empty with the object: addAttach appends to it and getAttachs returns it directly.
 * fileId and attachs are protected, so a subclass can reach them without going through the
 * accessors.
 */
package com.dravivan.basePro.service.entity.school;

import java.util.ArrayList;
import java.util.List;

import com.dravivan.basePro.module.file.FileParam;

/**
 * One footprint (a place visited, with text and pictures) of a school user.
 */
public class FootEntity {

    private String address;
    private String content;
    private long disposeTime;
    protected String fileId;
    private String id;
    /**
     * latitude and longtitude are Strings, so a coordinate such as 31.23 arrives as text and must
     * be parsed before any math. Double.parseDouble throws NumberFormatException on a malformed
     * value.
     */
    private String latitude;
    private String longtitude;
    private String name;
    private int userId;
    private int pubId;
    /**
     * attachs starts empty, not null. getAttachs returns the list itself, so a caller that adds or
     * removes through it changes this entry.
     */
    protected List<FileParam> attachs = new ArrayList<FileParam>();

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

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

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(String longtitude) {
        this.longtitude = longtitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public void setPubId(int pubId) {
        this.pubId = pubId;
    }

    /**
     * Appends with no null or duplicate check, so the order of calls becomes the order in the
     * list.
     */
    public void addAttach(FileParam attach) {
        attachs.add(attach);
    }
}
