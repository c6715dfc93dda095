/*
 * A holder whose five fields have setters but no getters, so once set they are reached only
 * through reflection or serialization, not through this class's methods.
 */
package com.dravivan.basePro.service.entity.school;

/**
 * One subject of an exam with its status.
 */
public class ExamSubjectEntity {

    private String examId;
    private int flag;
    private String id;
    private String name;
    private int status;

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
