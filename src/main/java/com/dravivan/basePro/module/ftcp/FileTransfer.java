/*
 * Coordinates file downloads and uploads as a singleton. Each request is registered by file id in
 * two maps: one holds the in-flight param and one holds the caller listeners. A Downloader or
 * Uploader is then queued on a one-thread executor, so their run methods execute one after
 * another. Workers report through the shared internal listener mCallback. It saves progress
 * through FileTransferDbHelper and passes each event on to the listeners registered for that id.
 * Completion or error removes the id from both maps, and after that a new transfer of the same id
 * is accepted.
 */
package com.dravivan.basePro.module.ftcp;

import com.dravivan.basePro.service.Resource;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.CopyOnWriteArrayList;

public class FileTransfer {

    public static final String TAG = FileTransfer.class.getSimpleName();

    /**
     * UPLOAD and DOWNLOAD are type values stored on the param, while DOWNLOADING, OK and ERROR are
     * the codes returned by download().
     */
    public static final int UPLOAD = 1;
    public static final int DOWNLOADING = 1;
    public static final int CONTINUE = 2;
    public static final int DOWNLOAD = 3;
    private static final int OK = 0;
    public static final int ERROR = -1;
    public static final int DOWNLOAD_NOT_EXSIT = 14;


    /**
     * Command bytes carried in HeadObject.cmd; CMD_OPRATION is compared against incoming frames in
     * TcpNetChannelWithMina.
     */
    public static final byte CMD_FILE_DATA = (byte)0xA2;
    public static final byte CMD_OPRATION = (byte)0xA1;


    /**
     * Created eagerly when the class loads, so getInstance only returns it.
     */
    private static FileTransfer instance = new FileTransfer();

    public static synchronized FileTransfer getInstance() {
        return instance;
    }

    /**
     * Maps fileId to its listeners; the synchronized map guards single operations, and the
     * copy-on-write lists let listeners be added while a worker iterates them.
     */
    private Map<String, List<IFileTransferCallBack>> callbacks = Collections.synchronizedMap(new HashMap<String, List<IFileTransferCallBack>>());

    /**
     * key:fileId
     */
    private Map<String, IFileTransferParam> fileIds = Collections.synchronizedMap(new HashMap<String, IFileTransferParam>());

    /**
     * A single worker thread, so a queued transfer's run starts only after the previous one
     * returns.
     */
    private ExecutorService eserv = Executors.newFixedThreadPool(1);

    private FileTransfer() {
    }


    /**
     * Ids in this list are refused by download unless forceDownload is set; it is only touched
     * inside the synchronized download.
     */
    private List<String> mNotExistList = new ArrayList<String>();

    FileTransferDbHelper mFileTransferDb = new FileTransferDbHelper();

    /**
     * True for uploads as well as downloads, since both register in fileIds until they complete or
     * fail.
     */
    public boolean isDownloading(String fileId) {
        return fileIds.containsKey(fileId);
    }

    /**
     * Uses the configured file server on port 9010 and discards the result code.
     */
    public void download(IFileTransferParam fileParam, IFileTransferCallBack callBack, boolean forceDownload) {
        download(fileParam, Resource.FILE_SERVER_IP, 9010,callBack,forceDownload);
    }

    /**
     * Returns ERROR for unavailable storage, a null param, or a listed missing id without force;
     * returns DOWNLOADING if the id is already in flight; otherwise queues the transfer and
     * returns OK. Being synchronized makes the check and the put on fileIds one step against other
     * download and upload calls.
     */
    public synchronized int download(IFileTransferParam fileParam, String serverIp, int serverPort, IFileTransferCallBack callBack,boolean forceDownload) {
        if (!FileUtil.isStorageAvailable() || fileParam == null) {
            return ERROR;
        }
        if (mNotExistList.contains(fileParam.getFileId()) && !forceDownload) {
            return ERROR;
        }
        if (fileIds.containsKey(fileParam.getFileId())) {
            return DOWNLOADING;
        }
        fileParam.setType(DOWNLOAD);

        Downloader downloader = new Downloader(fileParam);
        downloader.setServerIp(serverIp);
        downloader.setPort(serverPort);

        // Example: a stored size of 4096 without force resumes at offset 4096, while a size of 0
        // or a forced download deletes the stored row and saves the param afresh.
        int size = mFileTransferDb.getTransferSize(fileParam.getFileId());
        if (0 == size || forceDownload) {
            mFileTransferDb.deleteFileId(fileParam);
            mFileTransferDb.initSaveFile(fileParam);
        } else {
            downloader.setOffset(size);
        }
        // The worker reports to mCallback rather than to the caller, so that progress is persisted
        // before it is passed on.
        downloader.setFHttpCallback(mCallback);
        // The callback and the fileId entry are registered before execute(), so the listener
        // methods already find this id by the time the worker reports.
        addCallback(fileParam.getFileId(), callBack);
        fileIds.put(fileParam.getFileId(), fileParam);
        eserv.execute(downloader);
        return OK;
    }

    public synchronized void upload(IFileTransferParam fileParam, IFileTransferCallBack callBack) {
        upload(fileParam, Resource.FILE_SERVER_IP, 9010, callBack);
    }

    /**
     * The listener is registered even when the id is already in flight, so a second caller joins
     * the running upload instead of starting another. The row is saved before getTransferSize
     * reads it back. The repeated addCallback is harmless because duplicates are skipped.
     */
    public synchronized void upload(IFileTransferParam fileParam, String serverIp, int serverPort, IFileTransferCallBack callBack) {
        addCallback(fileParam.getFileId(), callBack);
        if (!fileIds.containsKey(fileParam.getFileId())) {
            fileIds.put(fileParam.getFileId(), fileParam);
            mFileTransferDb.initSaveFile(fileParam);
            fileParam.setType(UPLOAD);
            int offset = mFileTransferDb.getTransferSize(fileParam.getFileId());
            Uploader uploader = new Uploader(fileParam);
            uploader.setServerIp(serverIp);
            uploader.setPort(serverPort);
            uploader.setOffset(offset);
            uploader.setFHttpCallback(mCallback);
            eserv.execute(uploader);
            addCallback(fileParam.getFileId(), callBack);
        }
    }

    /**
     * Creates the id's list even when callBack is null, so the listener methods always find a list
     * to iterate; listeners are deduplicated by equals.
     */
    private void addCallback(String fileId, IFileTransferCallBack callBack) {
        List<IFileTransferCallBack> callBacks = callbacks.get(fileId);
        if (callBacks == null) {
            callBacks = new CopyOnWriteArrayList<IFileTransferCallBack>();
            callbacks.put(fileId, callBacks);
        }
        if (callBack == null) {
            return;
        }

        if (!callBacks.contains(callBack)) {
            callBacks.add(callBack);
        }

    }

    /**
     * Runs on worker threads and looks up the param and listener list by id, so it expects the id
     * to have been registered by download or upload.
     */
    IFileTransferCallBack mCallback = new IFileTransferCallBack() {
        @Override
        public void onUploadFileIdUpdate(String oldFileId, String newFileId) {
            LogUtil.d("oldId =" + oldFileId + " newId=" + newFileId);
            // Only the param object takes the new id; both maps stay keyed by oldFileId, and the
            // DB row is matched by appDirFileName.
            IFileTransferParam param = fileIds.get(oldFileId);
            param.setFileId(newFileId);
            mFileTransferDb.saveUploadFileId(param);
            List<IFileTransferCallBack> callBacks = callbacks.get(oldFileId);
            for (IFileTransferCallBack callBack : callBacks) {
                callBack.onUploadFileIdUpdate(oldFileId, newFileId);
            }
        }

        @Override
        public void updateProgress(String objectId, int receivedSize, int TotalSize) {
            LogUtil.d("fileId =" + objectId + " receivedSize=" + receivedSize + " totalSize=" + TotalSize);
            // Progress is stored on the param and then written through saveOrUpdate on every
            // report before the listeners hear it.
            IFileTransferParam param = fileIds.get(objectId);
            param.setTransferSize(receivedSize);
            param.setTotalSize(TotalSize);
            mFileTransferDb.saveTransferProgress(param);
            List<IFileTransferCallBack> callBacks = callbacks.get(objectId);
            for (IFileTransferCallBack callBack : callBacks) {
                callBack.updateProgress(objectId, receivedSize, TotalSize);
            }
        }

        @Override
        public void onComplete(String objectId) {
            LogUtil.d("fileId =" + objectId);
            // The id leaves fileIds before the listeners run, so isDownloading already reports
            // false inside onComplete; the listener list is dropped only after notifying.
            fileIds.remove(objectId);
            List<IFileTransferCallBack> callBacks = callbacks.get(objectId);
            for (IFileTransferCallBack callBack : callBacks) {
                callBack.onComplete(objectId);
            }
            callbacks.remove(objectId);
            LogUtil.d("callbacks remove fileId =" + objectId);
        }

        @Override
        public void onError(String objectId, int errorCode) {
            // Same clean-up order as onComplete: fileIds is cleared first and the listener list
            // after every listener has been told.
            fileIds.remove(objectId);
            LogUtil.d("fileId =" + objectId + " errorCode=" + errorCode);
            List<IFileTransferCallBack> callBacks = callbacks.get(objectId);
            for (IFileTransferCallBack callBack : callBacks) {
                callBack.onError(objectId, errorCode);
            }
            callbacks.remove(objectId);
            LogUtil.d("callbacks remove fileId =" + objectId);
        }
    };

}
