/*
 * Mutable bean for a lesson that inherits the int id from DbEntryBase. That row id is separate
 * from the String liveId. liveId is the only field with a getter here; every other field has only
 * a setter.
 */
package com.dravivan.basePro.service.entity;

import com.dravivan.basePro.service.database.simple.DbEntryBase;

/**
 * A live or on-demand lesson (type 1 live, 2 on demand) with its room, channel and teacher. Rows
 * are kept through DbUtils.
 */
public class LiveEntity extends DbEntryBase {

    /**
     * channelId is a String, while roomId and virRoomId are ints.
     */
    private String channelId;
    private int channelStauts;
    private String cover;
    /**
     * Kept apart from the inherited id that DbUtils assigns on insert. Two rows for the same
     * lesson can share a liveId while holding different row ids.
     */
    private String liveId;
    private int roomId;
    /**
     * Stored as text, not as a number.
     */
    private String startTime;
    private int status;
    private String teacherHonor;
    private int teacherId;
    private String teacherName;
    private String title;
    /**
     * Reads 0 when setType is never called, which is neither the live nor the on-demand value.
     */
    private int type;
    private String typeName;
    private String upUrl;
    private String url;
    /**
     * A separate int from roomId, and both read 0 until set.
     */
    private int virRoomId;

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelStauts(int channelStauts) {
        this.channelStauts = channelStauts;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTeacherHonor(String teacherHonor) {
        this.teacherHonor = teacherHonor;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setUpUrl(String upUrl) {
        this.upUrl = upUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVirRoomId(int virRoomId) {
        this.virRoomId = virRoomId;
    }

}
