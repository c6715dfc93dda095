/*
 * Transfer record handed to FileTransfer and persisted by FileTransferDbHelper. Its fileId keys
 * both transfer maps, appDirFileName matches its row when the id changes, and type is set to
 * UPLOAD or DOWNLOAD.
 */
package com.dravivan.basePro.module.ftcp;

public interface IFileTransferParam {
    public String getAppDirFileName();

    String getFileId();

    void setFileId(String fileId);

    long getTotalSize();

    void setTotalSize(long size);

    int getType();

    void setType(int type);

    int getTransferSize();

    void setTransferSize(int transferSize);

    int getUsage();

    int getFileType();
}
