package com.dravivan.basePro.service.entity.school;

import java.util.ArrayList;
import java.util.List;

/**
 * One school of the current user, with the classes the user belongs to there.
 */
public class SchoolEntity {

    private String schoolId;
    private String schoolName;
    /**
     * Starts empty and there is no setter, so it is never null. Callers fill this list rather than
     * replace it.
     */
    private List<ClassEntity> classes = new ArrayList<ClassEntity>();

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    /**
     * Returns the field itself, not a copy: adding to it changes this school.
     */
    public List<ClassEntity> getClasses() {
        return classes;
    }

}
