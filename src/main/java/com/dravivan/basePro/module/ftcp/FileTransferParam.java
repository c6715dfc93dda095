/*
 * Data holder for one file transfer row, stored through xUtils DbUtils annotations. The local file
 * name is the primary key and is not generated, so it must be set before the row is saved, and a
 * second save under the same name addresses the same row. Getters and setters cover the file id,
 * file type, sizes, transfer type and the usage category.
 */
package com.dravivan.basePro.module.ftcp;

import com.dravivan.basePro.module.file.FileUsage;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * The state of one file transfer (download or upload) as FileTransfer runs it and
 * FileTransferDbHelper keeps it, one row a local file name.
 */
public class FileTransferParam implements IFileTransferParam {

    /**
     * The string primary key comes from the caller; NoAutoIncrement stops DbUtils from treating it
     * as a generated id.
     */
    @Id
    @NoAutoIncrement
    private String appDirFileName;
    private String fileId;
    private int fileType;
    private long totalSize;
    private int type;
    /**
     * Bytes transferred so far, counted against totalSize.
     */
    private int transferSize;
    /**
     * Starts as FileUsage.USAGE_TMP; this class offers only a getter for it.
     */
    private int usage = FileUsage.USAGE_TMP;

    @Override
    public String getAppDirFileName() {
        return appDirFileName;
    }

    public void setAppDirFileName(String appDirFileName) {
        this.appDirFileName = appDirFileName;
    }

    @Override
    public String getFileId() {
        return fileId;
    }

    @Override
    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    @Override
    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    @Override
    public long getTotalSize() {
        return totalSize;
    }

    @Override
    public void setTotalSize(long size) {
        this.totalSize = size;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getTransferSize() {
        return transferSize;
    }

    @Override
    public void setTransferSize(int transferSize) {
        this.transferSize = transferSize;
    }

    @Override
    public int getUsage() {
        return usage;
    }
}
