/*
 * Holds one draft with its id, title, cover path, theme, status, date and content, each through a
 * plain getter and setter. No method here checks or converts any of the values.
 */
package com.dravivan.basePro.service.entity.orgnaize;

/**
 * A draft of an organisation content being edited: title, cover, theme and the content as JSON.
 */
public class DraftEntity {

    private String coverPath;
    private long date;
    /**
     * An int id that reads 0 until setDraftId is called.
     */
    private int draftId;
    /**
     * Kept as a raw JSON string. This class neither parses nor validates it, so malformed text
     * passes through unchanged.
     */
    private String jsonContent;
    private int status;
    private int theme;
    private String title;

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getDraftId() {
        return draftId;
    }

    public void setDraftId(int draftId) {
        this.draftId = draftId;
    }

    public String getJsonContent() {
        return jsonContent;
    }

    public void setJsonContent(String jsonContent) {
        this.jsonContent = jsonContent;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
