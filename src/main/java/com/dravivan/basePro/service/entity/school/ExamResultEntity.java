package com.dravivan.basePro.service.entity.school;

/**
 * The score of one student in an exam subject.
 */
public class ExamResultEntity {

    /**
     * Setters only; score is a float, so fractional scores keep their decimals.
     */
    private float score;
    private int userId;

    public void setScore(float score) {
        this.score = score;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

}
