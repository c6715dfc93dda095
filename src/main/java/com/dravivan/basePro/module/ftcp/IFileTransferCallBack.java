/*
 * Listener for transfer events keyed by file id; FileTransfer implements it internally and
 * forwards each event to caller instances. TIMEOUT and FILE_NOT_EXISTS name errorCode values.
 */
package com.dravivan.basePro.module.ftcp;

public interface IFileTransferCallBack {
    
    public static final int TIMEOUT = -1;
    public static final int FILE_NOT_EXISTS = 14;

    void onUploadFileIdUpdate(String oldFileId,String newFileId);

    void updateProgress(String objectId, int receivedSize, int TotalSize);

    void onComplete(String objectId);

    void onError(String objectId, int errorCode);
}
