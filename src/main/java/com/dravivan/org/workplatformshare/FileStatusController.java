/*
 * Keeps an in-memory status and progress per share file id for uploads and downloads, starts those
 * transfers and relays their events to registered listeners. startDownload and startUpload first
 * ask the department service for a fresh id and key. They then persist the file in ShareFileTable
 * and hand the transfer to FHttpUtil, with an HttpProgressor and an HttpDownloadCallback bound to
 * that file. Those two record progress and the final result in the shared maps and the table, and
 * forward them to the listener lists. Status is 5 once queued, 4 during progress, 2 on success, 3
 * on failure and 1 after cancel or for unknown ids; initStatus merges stored results for one
 * directory into the map.
 */
package com.dravivan.org.workplatformshare;

import com.dravivan.basePro.module.fhttp.FHttpCallback;
import com.dravivan.basePro.module.fhttp.FHttpProgressor;
import com.dravivan.basePro.module.fhttp.FHttpRspCallback;
import com.dravivan.basePro.module.fhttp.FHttpUtil;
import com.dravivan.basePro.module.file.FileUpDownUtil;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.database.org.ShareFileTable;
import com.dravivan.basePro.service.entity.sharefile.ShareFile;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class FileStatusController {

    private static final String TAG = FileStatusController.class.getSimpleName();

    /**
     * Created lazily under the class lock in getInstance, so one instance holds the shared maps
     * for the whole process.
     */
    private static FileStatusController ins;

    /**
     * Maps file id to status code; ids missing from it read as 1 in getStatus.
     */
    private Map<String, Integer> fileDownStatus = new HashMap<>();

    /**
     * Last progress value reported per file id; missing ids read as 0 in getProgress.
     */
    private Map<String, Integer> fileProgress = new HashMap<>();

    private List<FHttpCallback> callBacks;

    private List<FHttpProgressor> progressors;

    private HttpWaitCallback waitCallback;

    private FileStatusController() {

    }

    public static synchronized FileStatusController getInstance() {
        if (ins == null) {
            ins = new FileStatusController();
        }
        return ins;
    }

    public void startDownload(ShareFile file) {
        // The row under the old id is removed before the service assigns a new one, so no stale
        // row remains next to the new entry.
        ShareFileTable.getInstance().deleteShareFile(file.getId());
        ServiceManager.getInstance().getIDepartmentService().reqGetShareFileDownId(file, new JBusiCallback() {

            @Override
            public void callback(Object object, int serviceId, int funcId, int errorDesc) {
                if (errorDesc == 0) {
                    ShareFile result = (ShareFile) object;
                    // The server's key and id replace the local ones, and every later status,
                    // table row and transfer is keyed by the new id.
                    file.setKey(result.getKey());
                    file.setId(result.getId());

                    String route = FileUtil.appendBase(file.getEnterpriseId() + "/" + file.getDirId() + "/" + file.getName());
                    // A name or directory id that resolves outside the base directory, for example
                    // one containing "../", is refused and marked failed without downloading.
                    if (!isInsideBase(route)) {
                        LogUtil.printInfo(TAG, "startDownload invalid path->" + route);
                        setStatus(file.getId(), 3);
                        return;
                    }
                    File f = FileUtil.getFileByRoute(route);
                    String url = FileUpDownUtil.getOrgShareFileDownloadUrl(file.getId(), file.getFileType(), ServiceManager.getInstance()
                            .getIAuthService().getSelfId(), file.getKey(), 5, file.getEnterpriseId());
                    LogUtil.printInfo(TAG, "startDownload url->" + url);

                    String path = f.getAbsolutePath();
                    file.setLocalPath(path);
                    LogUtil.printInfo(TAG, "startDownload path->" + path);
                    // Status 5 marks the transfer as queued, and the wait callback, if set, hears
                    // about it before the transfer starts.
                    setStatus(file.getId(), 5);
                    if (waitCallback != null) {
                        waitCallback.onProgressWaiting(file.getId());
                    }
                    // The row is stored with status 1 while the transfer runs;
                    // HttpDownloadCallback overwrites it with the result.
                    file.setStatus(1);
                    ShareFileTable.getInstance().insertShareFile(file);
                    FHttpUtil.getInstance().download(file.getId(), path, url, new HttpProgressor(file), new HttpDownloadCallback(file), true);
                } else {
                    // On a service error only the in-memory status becomes 3; the table row
                    // deleted above is not written back.
                    setStatus(file.getId(), 3);
                }
            }
        });
    }

    /**
     * Both paths are made canonical so links and ".." segments are resolved before comparing.
     */
    private static boolean isInsideBase(String route) {
        try {
            String base = new File(FileUtil.appendBase("")).getCanonicalPath();
            String target = new File(route).getCanonicalPath();
            // Adding the separator stops a sibling from matching: with base /data/app,
            // /data/appX/f fails while /data/app/f passes. The base directory itself also fails.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside the base.
            return false;
        }
    }

    public void startUpload(ShareFile file) {
        ShareFileTable.getInstance().deleteShareFile(file.getId());
        ServiceManager.getInstance().getIDepartmentService().reqGetShareFileUpId(file, new JBusiCallback() {

            @Override
            public void callback(Object object, int serviceId, int funcId, int errorDesc) {
                if (errorDesc == 0) {

                    ShareFile result = (ShareFile) object;
                    file.setKey(result.getKey());
                    file.setId(result.getId());

                    // The upload reads the file from the local path already set on the ShareFile
                    // by the caller.
                    String path = file.getLocalPath();
                    LogUtil.printInfo(TAG, "startUpload path->" + path);
                    int myId = ServiceManager.getInstance().getIAuthService().getSelfId();
                    String url = FileUpDownUtil.getOrgShareFileUploadUrl(file.getId(), file.getFileType(), myId, file.getKey(), 5, file.getEnterpriseId());
                    LogUtil.printInfo(TAG, "startUpload url->" + url);

                    setStatus(file.getId(), 5);
                    if (waitCallback != null) {
                        waitCallback.onProgressWaiting(file.getId());
                    }
                    file.setStatus(1);
                    ShareFileTable.getInstance().insertShareFile(file);
                    FHttpUtil.getInstance().upload(file.getId(), path, url, new HttpProgressor(file), new HttpDownloadCallback(file));
                } else {
                    // Unlike the download branch, a failed request is also stored in the table
                    // with status 3, so initStatus can restore it later.
                    setStatus(file.getId(), 3);
                    file.setStatus(3);
                    ShareFileTable.getInstance().insertShareFile(file);
                }
            }
        });
    }

    /**
     * Rebuilds the map for one directory from the table. Any in-memory success entry whose id is
     * not a stored success of this directory is dropped, including entries of other directories.
     * Stored states 2 and 3 are then loaded only for ids absent from the map, so a running
     * transfer at 4 or 5 keeps its live state. Example: map {a:2, b:4} with table a:3, b:2, c:2
     * ends as {a:3, b:4, c:2}.
     */
    public void initStatus(String dirId) {
        List<ShareFile> files = ShareFileTable.getInstance().queryLocalFilesByDir(dirId);
        List<String> fileIds = new ArrayList<>();
        if (files != null) {
            for (int i = 0; i < files.size(); i++) {
                if (files.get(i).getStatus() == 2) {
                    fileIds.add(files.get(i).getId());
                }
            }
        }
        // Entries are removed through the iterator, so changing the map while iterating does not
        // throw; a removed id reports idle and its stored state can be loaded again later.
        Iterator<Map.Entry<String, Integer>> iterator = fileDownStatus.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            if (entry.getValue() == 2 && !fileIds.contains(entry.getKey())) {
                iterator.remove();
            }
        }
        if (files != null) {
            for (int i = 0; i < files.size(); i++) {
                ShareFile file = files.get(i);
                if (!fileDownStatus.containsKey(file.getId()) && (file.getStatus() == 3 || file.getStatus() == 2)) {
                    setStatus(file.getId(), file.getStatus());
                }
            }
        }
    }

    public int getStatus(String fileId) {
        if (fileId != null && fileDownStatus.containsKey(fileId)) {
            return fileDownStatus.get(fileId);
        }
        return 1;
    }

    public int getProgress(String fileId) {
        if (fileId != null && fileProgress.containsKey(fileId)) {
            return fileProgress.get(fileId);
        }
        return 0;
    }

    private void setStatus(String fileId, int status) {
        fileDownStatus.put(fileId, status);
    }

    private void setProgress(String fileId, int progress) {
        fileProgress.put(fileId, progress);
    }

    public void registerCallback(FHttpCallback callBack) {
        if (callBacks == null) {
            callBacks = new ArrayList<>();
        }
        // Duplicates, by equals, are ignored so one listener is not notified twice per event.
        if (!callBacks.contains(callBack)) {
            callBacks.add(callBack);
        }
    }

    public void registerProgressor(FHttpProgressor progressor) {
        if (progressors == null) {
            progressors = new ArrayList<>();
        }
        if (!progressors.contains(progressor)) {
            progressors.add(progressor);
        }
    }

    public void removeCallback(FHttpCallback callBack) {
        if (callBacks != null) {
            // Removing a listener that was never registered does nothing.
            if (callBacks.contains(callBack)) {
                callBacks.remove(callBack);
            }
        }
    }

    public void removeProgressor(FHttpProgressor progressor) {
        if (progressors != null) {
            if (progressors.contains(progressor)) {
                progressors.remove(progressor);
            }
        }
    }

    /**
     * Only one wait callback is held; registering another replaces it.
     */
    public void registerWaitingCallback(HttpWaitCallback callback) {
        this.waitCallback = callback;
    }

    public void removeWaitingCallback() {
        this.waitCallback = null;
    }

    class HttpProgressor implements FHttpProgressor {

        /**
         * Starts at 0 for each transfer, since each start call makes a new HttpProgressor.
         */
        int lastProgress;

        ShareFile file;

        public HttpProgressor(ShareFile file) {
            this.file = file;
        }

        @Override
        public void publicProgress(String fileId, int progress) {
            setProgress(fileId, progress);
            setStatus(fileId, 4);
            // Every report is stored, but listeners are told only when progress has advanced by at
            // least 2 since the last forwarded value: reports 1, 2, 3, 5 forward 2 and 5. A last
            // step of 1, such as 99 to 100, is stored but not forwarded.
            if (progress - lastProgress >= 2) {
                lastProgress = progress;
                if (progressors != null) {
                    for (int i = 0; i < progressors.size(); i++) {
                        FHttpProgressor progressor = progressors.get(i);
                        progressor.publicProgress(fileId, progress);
                    }
                }
            }
        }
    }

    /**
     * Serves as the completion callback for uploads as well as downloads.
     */
    class HttpDownloadCallback extends FHttpRspCallback {

        ShareFile file;

        public HttpDownloadCallback(ShareFile file) {
            this.file = file;
        }

        @Override
        public void callback(boolean upload, String fileId, int errorDesc) {
            // Any nonzero errorDesc becomes status 3 and zero becomes 2; the result and time are
            // persisted before listeners are notified, so they see the updated table.
            int status = 3;
            if (errorDesc == 0) {
                status = 2;
            }
            file.setStatus(status);
            file.setType(1);
            file.setUploadTimeStamp(DateUtil.currentTime());
            setStatus(fileId, status);
            ShareFileTable.getInstance().insertShareFile(file);
            if (callBacks != null) {
                for (int i = 0; i < callBacks.size(); i++) {
                    FHttpCallback callback = callBacks.get(i);
                    callback.callback(upload, fileId, errorDesc);
                }
            }
        }

        @Override
        public void onCancel(String field) {
            // The parameter carries the file id. Cancel resets status to 1 in memory and on the
            // object but not in the table, and only listeners that are FHttpRspCallback receive
            // it.
            setStatus(field, 1);
            file.setStatus(1);
            if (callBacks != null) {
                for (int i = 0; i < callBacks.size(); i++) {
                    FHttpCallback callback = callBacks.get(i);
                    if (callback instanceof FHttpRspCallback) {
                        FHttpRspCallback rspCallback = (FHttpRspCallback) callback;
                        rspCallback.onCancel(field);
                    }
                }
            }
        }
    }

    /**
     * Notified by startDownload and startUpload when a transfer is queued, before any progress
     * arrives.
     */
    interface HttpWaitCallback {

        void onProgressWaiting(String fileId);
    }
}
