package com.dravivan.basePro.service.entity;

/**
 * One entry of a cache list in the clear-cache screens: a name, the size in bytes and whether it
 * is chosen for deletion.
 */
public class CacheItem {

    private boolean selected;
    /**
     * Protected, so a subclass can set it directly without setDisplayName.
     */
    protected String displayName;
    /**
     * An int, so sizes above 2,147,483,647 bytes (about 2 GiB) do not fit.
     */
    private int fileSize;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }
}
