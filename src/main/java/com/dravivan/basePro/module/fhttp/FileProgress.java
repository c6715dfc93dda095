package com.dravivan.basePro.module.fhttp;

/**
 * The upload progress (percent) of one file, sent to the screens while it goes up.
 */
public class FileProgress {

    private String fileId;
    private int progress;

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    /**
     * Nothing here checks that the value is within 0 to 100.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }
}
