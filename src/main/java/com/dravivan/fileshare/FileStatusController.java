/*
 * Tracks the transfer state of shared organization files in one process-wide instance, keeping a
 * file-id-to-status map and a file-id-to-progress map that screens read through getStatus and
 * getProgress. startDownload and startUpload first ask the organize service for a server id and
 * key, then build a URL, mark the file as waiting, store a row in ShareFileTable and hand the
 * transfer to FHttpUtil with a per-file HttpProgressor and HttpDownloadCallback. Those handlers
 * write progress and final status back into the maps and the table, then pass the events on to
 * listeners added with registerProgressor and registerCallback. Status values in this code are 5
 * set before a transfer starts, 4 on each progress report, 2 on success, 3 on failure, and 1 on
 * cancel or delete and as the default.
 */
package com.dravivan.fileshare;

import com.dravivan.basePro.module.fhttp.FHttpCallback;
import com.dravivan.basePro.module.fhttp.FHttpProgressor;
import com.dravivan.basePro.module.fhttp.FHttpRspCallback;
import com.dravivan.basePro.module.fhttp.FHttpUtil;
import com.dravivan.basePro.module.file.FileType;
import com.dravivan.basePro.module.file.FileUpDownUtil;
import com.dravivan.basePro.module.ftcp.FileTransfer;
import com.dravivan.basePro.module.ftcp.FileTransferParam;
import com.dravivan.basePro.module.ftcp.IFileTransferCallBack;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.database.org.ShareFileTable;
import com.dravivan.basePro.service.entity.sharefile.ShareFile;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件下载状态管理类
 */
public final class FileStatusController {

    private static final String TAG = FileStatusController.class.getSimpleName();
    /**
     * Both listener lists are created on first registration, so they can be null until then and
     * every reader checks for null.
     */
    private        List<FHttpProgressor>   progressors;
    private        List<FHttpCallback>     callBacks;
    /**
     * Only one waiting listener is held; registering another replaces it.
     */
    private HttpWaitCallback waitCallback;

    // <file, status>
    private Map<String, Integer> fileDownStatus = new HashMap<String, Integer>();
    // 文件ID，下载进度
    private Map<String, Integer> fileProgress   = new HashMap<String, Integer>();

    private static FileStatusController ins;

    private FileStatusController() {
    }

    /**
     * Builds the single instance on first use; synchronized so two threads racing on first access
     * cannot each create one.
     */
    public static synchronized FileStatusController getInstance() {
        if (ins == null) {
            ins = new FileStatusController();
        }
        return ins;
    }

    /**
     * 下载文件
     * @param file
     */
    public void startDownload(final ShareFile file){
        // Removes any stored row under the current id before the request, because the reply may
        // replace the id and a new row is inserted under that one.
        ShareFileTable.getInstance().deleteShareFile(file.getId());
        ServiceManager.getInstance().getIOrganizeService().reqGetShareFileDownId(file, new JBusiCallback() {
            @Override
            public void callback(Object object, int serviceId, int funcId, int errorType) {
                // errorType 0 means the id request succeeded; the reply carries the
                // server-assigned key and id, copied onto the caller's file so the URL, map and
                // table entries all use them.
                if(errorType == 0){
                    ShareFile tmp=(ShareFile) object;
                    file.setKey(tmp.getKey());
                    file.setId(tmp.getId());
                    // The download target is derived from the file name; its absolute path is
                    // recorded on the file so the stored row points at the local copy.
                    File f=FileUtil.getFileByName(file.getName());
                    String url = FileUpDownUtil.getOrgShareFileDownloadUrl(file.getId(), file.getFileType(),
                                                    ServiceManager.getInstance().getIAuthService().getSelfId(),
                                                    file.getKey(), 5, file.getOrgId());

                    LogUtil.printInfo(TAG, "startDownload url->" + url);
                    String path = f.getAbsolutePath();
                    file.setLocalPath(path);
                    LogUtil.printInfo(TAG, "startDownload path->" + path);
                    // In memory the status becomes 5 while the stored row gets 1; the first
                    // progress report moves the map entry to 4.
                    setStatus(file.getId(), 5);
                    if (waitCallback != null) {
                        waitCallback.onProgressWaiting(file.getId());
                    }
                    file.setStatus(1);
                    ShareFileTable.getInstance().insertShareFile(file);
                    // The progressor and callback are bound to this ShareFile so the completion
                    // handler can update its status field and table row.
                    FHttpUtil.getInstance().download(file.getId(), path,
                            url, new HttpProgressor(file), new HttpDownloadCallback(file),true);

                }else{
                    // On failure only the in-memory status becomes 3; no table row is written
                    // here, unlike in startUpload.
                    setStatus(file.getId(), 3);
                }
            }
        });
    }

    /**
     * 下载文件
     * @param file
     */
    public void startDownloadVw(final ShareFile file){
        // Same waiting bookkeeping as startDownload but without a server id request: the file
        // keeps its current id and is stored with status 5.
        ShareFileTable.getInstance().deleteShareFile(file.getId());
        setStatus(file.getId(), 5);
        if (waitCallback != null) {
            waitCallback.onProgressWaiting(file.getId());
        }
        file.setStatus(5);
        // Updates the stored row in place if one exists for this id, otherwise inserts the file.
        if(ShareFileTable.getInstance().exist(file.getId())){
            ShareFileTable.getInstance().updateShareFileStatus(file.getId(),file.getStatus());
        }else{
            ShareFileTable.getInstance().insertShareFile(file);
        }
        // This path goes through FileTransfer with the shared callBack below instead of the HTTP
        // handlers, so no progress or final status reaches the maps or the registered listeners.
        FileTransferParam param=new FileTransferParam();
        param.setFileId(file.getId());
        param.setFileType(FileType.TYPE_PHOTO);
        param.setAppDirFileName(FileUtil.getFileName(file.getId(),file.getType()));
        FileTransfer.getInstance().download(param,callBack,true);
    }

    /**
     * Shared listener for every startDownloadVw transfer; each method only writes a debug log.
     */
    IFileTransferCallBack callBack =new IFileTransferCallBack() {
        @Override
        public void onUploadFileIdUpdate(String oldId, String newId) {
            LogUtil.d("oldId ="+oldId+" newId="+newId);
        }

        @Override
        public void updateProgress(String fileId, int receivedSize, int totalSize) {
            LogUtil.d("fileId ="+fileId+" receivedSize="+receivedSize+" totalSize="+totalSize);
        }

        @Override
        public void onComplete(String fileId) {
            LogUtil.d("fileId ="+fileId);
        }

        @Override
        public void onError(String fileId, int errorCode) {
            LogUtil.d("fileId ="+fileId+" errorCode="+errorCode);
        }
    };


    /**
     * 上传文件
     * @param file
     */
    public void startUpload(final ShareFile file){
        ShareFileTable.getInstance().deleteShareFile(file.getId());
        ServiceManager.getInstance().getIOrganizeService().reqGetShareFileUpId(file, new JBusiCallback() {
            @Override
            public void callback(Object object, int serviceId, int funcId, int errorType) {
                if(errorType == 0){
                    ShareFile tmp=(ShareFile) object;
                    file.setKey(tmp.getKey());
                    file.setId(tmp.getId());

                    // Upload reads from the file's existing local path; the server id and key are
                    // used only to build the upload URL.
                    String path = file.getLocalPath();
                    LogUtil.printInfo(TAG, "startUpload path->" + path);
                    int myId = ServiceManager.getInstance().getIAuthService().getSelfId();
                    String url = FileUpDownUtil.getOrgShareFileUploadUrl(file.getId(), file.getFileType(),
                            myId, file.getKey(), 5, file.getOrgId());
                    LogUtil.printInfo(TAG, "startUpload url->" + url);
                    setStatus(file.getId(), 5);
                    if (waitCallback != null) {
                        waitCallback.onProgressWaiting(file.getId());
                    }
                    file.setStatus(1);
                    ShareFileTable.getInstance().insertShareFile(file);
                    // HttpDownloadCallback also serves uploads; its status handling is the same
                    // for both directions.
                    FHttpUtil.getInstance().upload(file.getId(), path, url,
                            new HttpProgressor(file), new HttpDownloadCallback(file));

                }else{
                    // On failure the file is recorded with status 3 both in memory and in the
                    // table, so initStatus can show the failure later.
                    setStatus(file.getId(), 3);
                    file.setStatus(3);
                    ShareFileTable.getInstance().insertShareFile(file);
                }
            }
        });
    }


    /**
     * Seeds the status map from the table for one directory so earlier finished or failed
     * transfers display correctly.
     */
    public void initStatus(String dirId) {
        List<ShareFile> list = ShareFileTable.getInstance().queryLocalFilesByDir(dirId);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ShareFile file = list.get(i);

                // Entries already in memory win, since they come from transfers run in this
                // process.
                if(fileDownStatus.containsKey(file.getId())){
                    continue;
                }

                // Only 3 and 2 are restored; any other stored value is skipped, so getStatus
                // reports the default 1 for that file.
                if (file.getStatus() == 3 || file.getStatus() == 2) {
                    setStatus(file.getId(), file.getStatus());
                }
            }
        }
    }

    /**
     * Null or unknown keys report 1, the same value a cancelled or deleted file gets.
     */
    public int getStatus(String fileKey) {
        return fileKey != null && fileDownStatus.containsKey(fileKey) ?
                fileDownStatus.get(fileKey)
                : 1;
    }

    /**
     * Null or unknown ids report 0 percent.
     */
    public int getProgress(String field) {
        return field != null && fileProgress.containsKey(field) ? fileProgress.get(field) : 0;
    }

    private void setStatus(String fileId, int status) {
        fileDownStatus.put(fileId, status);
    }
    
    /**
     * Resets the status to 1 in memory only; the table row and the progress entry are left
     * unchanged.
     */
    public void deleteFile(String fileId){
        setStatus(fileId,1);
    }

    public void release() {
        fileDownStatus.clear();
    }

    private void setProgress(String field, int status) {
        fileProgress.put(field, status);
    }

    /**
     * Duplicates are rejected through List.contains, so registering the same listener twice still
     * delivers each event once.
     */
    public void registerCallback(FHttpCallback callBack) {
        if (null == this.callBacks) {
            this.callBacks = new ArrayList<FHttpCallback>();
        }
        if (!this.callBacks.contains(callBack)) {
            this.callBacks.add(callBack);
        }
    }

    public void registerProgressor(FHttpProgressor progressor) {
        if (null == this.progressors) {
            this.progressors = new ArrayList<FHttpProgressor>();
        }
        if (!this.progressors.contains(progressor)) {
            this.progressors.add(progressor);
        }
    }

    /**
     * Removing a listener that was never registered does nothing.
     */
    public void removeCallback(FHttpCallback callBack) {
        if (null != this.callBacks && this.callBacks.contains(callBack)) {
            this.callBacks.remove(callBack);
        }

    }

    public void removeProgressor(FHttpProgressor progressor) {
        if (null != this.progressors && this.progressors.contains(progressor)) {
            this.progressors.remove(progressor);
        }

    }

    public void registerWaitingCallback(HttpWaitCallback callback) {
        this.waitCallback = callback;
    }

    public void removeWaitingCallback() {
        this.waitCallback = null;
    }

    /**
     * Called once per start, after status 5 is set and before the transfer begins, so a screen can
     * show a waiting state.
     */
    public interface HttpWaitCallback{
        void onProgressWaiting(String fileId);
    }

    class HttpProgressor implements FHttpProgressor {

        ShareFile file;
        /**
         * Last value forwarded to listeners; starts at 0 for each new transfer.
         */
        int       lastProgress;

        public HttpProgressor(ShareFile file){
            this.file = file;
        }

        @Override
        public void publicProgress(String field, int progress) {

            // 设置下载进度
            setProgress(field, progress);

            // 设置下载状态
            setStatus(field, 4);

            // Throttles listener calls: the maps update on every report, but listeners hear only
            // when progress rose by at least 2 since the last forwarded value. Example:
            // lastProgress 10 and progress 11 gives 1 and returns; progress 12 gives 2, forwards
            // and stores 12. A falling value gives a negative difference and is never forwarded.
            if ((progress - this.lastProgress) < 2) {
                return;
            }
            this.lastProgress = progress;

            if (FileStatusController.this.progressors != null) {
                for (int i = 0; i < FileStatusController.this.progressors.size(); i++) {
                    FHttpProgressor progressor = FileStatusController.this.progressors
                            .get(i);
                    progressor.publicProgress(field, progress);
                }
            }
        }
    }

    class HttpDownloadCallback extends FHttpRspCallback {

        ShareFile file;

        public HttpDownloadCallback(ShareFile file){
            this.file = file;
        }

        @Override
        public void callback(boolean upload, String field, int error) {

            // error 0 maps to 2; any other code maps to 3.
            int status;
            if (error == 0) {
                LogUtil.d("download ok fileid " + field);
                // 成功
                status = 2;
            } else {
                status = 3;
            }

            file.setStatus(status);
            setStatus(field, status);
            // The final status goes to the ShareFile, the map and the table row so initStatus can
            // restore it; listeners get the original error code, not the status.
            ShareFileTable.getInstance().updateShareFileStatus(file.getId(), file.getStatus());

            if (FileStatusController.this.callBacks != null) {
                for (int i = 0; i < FileStatusController.this.callBacks.size(); i++) {
                    FHttpCallback callback = FileStatusController.this.callBacks.get(i);
                    callback.callback(upload, field, error);
                }
            }
        }

        @Override
        public void onCancel(String field) {
            // Cancel resets to 1 in memory and on the ShareFile object but does not write the
            // table, which keeps the status stored at start.
            setStatus(field, 1);
            file.setStatus(1); //取消则归零
            if (FileStatusController.this.callBacks != null) {
                for (int i = 0; i < FileStatusController.this.callBacks.size(); i++) {
                    FHttpCallback callback = FileStatusController.this.callBacks.get(i);
                    // Cancel is forwarded only to listeners that are FHttpRspCallback instances;
                    // other registered listeners are not told.
                    if (callback instanceof FHttpRspCallback) {
                        FHttpRspCallback httpRspCallback = (FHttpRspCallback) callback;
                        httpRspCallback.onCancel(field);
                    }
                }
            }
        }
    }
}
