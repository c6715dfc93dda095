/*
 * A mutable holder for one picked homework. Its picture id list is created empty with the object
 * and has no setter, so callers add ids through the list that getPictureIds returns.
 */
package com.dravivan.basePro.service.entity.school;

import java.util.ArrayList;
import java.util.List;

/**
 * A homework picked out as a good one: its text and the file ids of its pictures.
 */
public class GreatHomework {

    private String homeworkId;
    private String timestamp;
    private String wordContent;
    /**
     * pictureIds is never swapped out, so a reference taken earlier from getPictureIds keeps
     * showing later additions.
     */
    private List<String> pictureIds = new ArrayList<String>();

    public String getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getWordContent() {
        return wordContent;
    }

    public void setWordContent(String wordContent) {
        this.wordContent = wordContent;
    }

    public List<String> getPictureIds() {
        return pictureIds;
    }

}
