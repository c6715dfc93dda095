/*
 * A mutable holder for one exam. It has seven fields, each with a getter and a setter, and nothing
 * is computed between them.
 */
package com.dravivan.basePro.service.entity.school;

/**
 * One exam of a class: name, status and times.
 */
public class ExamEntity {

    private String classId;
    /**
     * countTime and createTime are longs, wide enough for a millisecond clock reading. status and
     * flagInfo are ints that default to 0, and the class gives no meaning to any of their values.
     */
    private long countTime;
    private long createTime;
    private int flagInfo;
    private String id;
    private String name;
    private int status;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public long getCountTime() {
        return countTime;
    }

    public void setCountTime(long countTime) {
        this.countTime = countTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getFlagInfo() {
        return flagInfo;
    }

    public void setFlagInfo(int flagInfo) {
        this.flagInfo = flagInfo;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
