/*
 * A mutable holder for one class. The subject list is created empty with the object and has a
 * getter but no setter, so callers fill it by adding to the list that getList returns.
 */
package com.dravivan.basePro.service.entity.school;

import java.util.ArrayList;
import java.util.List;

/**
 * One class of a school: ids, name, chat group, schedule file, and the subjects (getList) that
 * TB_ClassSubjectTable fills in.
 */
public class ClassEntity {

    private String classId;
    private String className;
    private int groupId;
    private String scheduleFileId;
    private String schoolId;
    /**
     * list is never replaced in this class, so the reference from getList stays valid for the
     * object's life and each add through it shows in later getList calls. Duplicates are kept, and
     * a fresh instance reads as empty, not null.
     */
    private List<String> list = new ArrayList<String>();

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getScheduleFileId() {
        return scheduleFileId;
    }

    public void setScheduleFileId(String scheduleFileId) {
        this.scheduleFileId = scheduleFileId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public List<String> getList() {
        return list;
    }

}
