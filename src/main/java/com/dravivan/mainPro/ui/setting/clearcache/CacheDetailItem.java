package com.dravivan.mainPro.ui.setting.clearcache;

/**
 * One cached file in a cache folder's grid: its local path, its size in bytes and whether it is
 * selected for deletion.
 */
public class CacheDetailItem {

    private String fileLocalPath;
    /**
     * The size is held as an int count of bytes.
     */
    private int fileSize;
    private boolean selected;

    public String getFileLocalPath() {
        return fileLocalPath;
    }

    public void setFileLocalPath(String fileLocalPath) {
        this.fileLocalPath = fileLocalPath;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Marks the file for deletion; a new item starts unselected.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
