package com.dravivan.basePro.module.audio;

/**
 * Receives the name of the finished recording and its length.
 */
public interface RecordCallback {
    /**
     * 录音完成
     *
     * @param fileName 文件名
     */
    public void handleRecordEnd(String fileName, long duration);
}
