/*
 * Downloads files to a local path and uploads files from a local path over HTTP, keyed by a file
 * id, through one shared instance. Public download and upload calls record each id's listeners in
 * maps, mark the id as in flight, and start the async request on the main thread, either directly
 * or by posting to a main-looper Handler; repeat calls for an id already in flight only add
 * listeners. The async response handlers report progress to the id's progressors and finish
 * through callback() or onCancel(), which clear the id's listeners, request handles and in-flight
 * mark. Ids the server reports as missing go into a not-found list, and later non-forced downloads
 * of those ids return at once. Two Runnable classes run the same transfers with a blocking
 * HttpURLConnection and report through the same methods.
 */
package com.dravivan.basePro.module.fhttp;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dravivan.basePro.service.ErrorCode;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.Header;

public class FHttpUtil {

    public final static String TAG = FHttpUtil.class.getSimpleName();
    public static final byte CMD_OPRATION = -95;// (byte) 0xa1
    public static final byte CMD_FILE_DATA = -94;// (byte) 0xa2

    public static final int UPLOAD = 1;

    /**
     * Created eagerly when the class loads, so getInstance only returns this field.
     */
    private static FHttpUtil instance = new FHttpUtil();
    /**
     * Completion listeners per file id. addCallback skips a callback already in the list;
     * callback() and onCancel() remove the whole entry.
     */
    private Map<String, List<FHttpCallback>> callbacks = new HashMap<>();
    /**
     * Progress listeners per file id. These are not deduplicated, so adding the same progressor
     * twice makes it receive each update twice.
     */
    private Map<String, List<FHttpProgressor>> progressors = new HashMap<>();
    /**
     * Created lazily by addRequestHandle, so it is null until the first async request starts;
     * every reader checks for null.
     */
    private Map<String, List<RequestHandle>> requestHandles;
    /**
     * Ids with a transfer running, whether download or upload. It is checked before a request
     * starts and cleared when the request ends.
     */
    private List<String> fileIds = new ArrayList<>();
    /**
     * Ids the server reported as missing: returnCode 14, an empty or zero Content-Length, or a
     * 404. Entries are added without a duplicate check, and in the shown code they are only
     * consulted, never removed.
     */
    private List<String> mNotExistList = new ArrayList<>();

    public static synchronized FHttpUtil getInstance() {
        return instance;
    }

    /**
     * Instance field initializers such as httpClient run before this body even though they are
     * declared below, so the client is not null here. It is limited to one connection with a 5000
     * ms connect timeout.
     */
    private FHttpUtil() {
        this.httpClient.setMaxConnections(1);
        this.httpClient.setConnectTimeout(5000);
    }

    /**
     * Uploads also mark fileIds, so this returns true while an upload with this id is running.
     */
    public boolean isDownloading(String fileId) {
        return fileIds.contains(fileId);
    }

    /**
     * Bound to the main looper in its constructor, so posted download or upload work runs on the
     * main thread.
     */
    private HttpHandler handler = new HttpHandler();

    private AsyncHttpClient httpClient = new AsyncHttpClient();

    /**
     * The checks run in order: storage available, id not in the not-found list, target file
     * absent. If the target exists, the callback fires at once with code 0 and no listeners are
     * stored. forceDownload skips the not-found and existing-file checks but not the in-flight
     * check, so forcing an id already in flight only adds listeners.
     */
    public synchronized void download(String fileId, String path, String url, FHttpProgressor progressor,
            FHttpCallback callback, boolean forceDownload) {
        // With no storage, the method returns without calling any callback, so the caller is never
        // told.
        if (FileUtil.isStorageAvailable()) {
            if (mNotExistList.contains(fileId) && !forceDownload) {
                // in the not found list
                return;
            }
        } else {// no sdcard
            return;
        }
        //file exist
        if (FileUtil.existPath(path) && !forceDownload) {
            if (callback != null) {
                callback.callback(false, fileId, 0);
            }
            return;
        }
        // Listeners are registered before the in-flight check, so a second caller for a running id
        // is told when the first transfer ends.
        addCallback(fileId, progressor, callback);
        if (fileIds.contains(fileId)) {
            return;
        }
        fileIds.add(fileId);
        // doDownload is called directly only on the main thread; other threads post to
        // HttpHandler. That handler is bound to the main looper, so the posted work runs on the
        // main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {// main thread
            doDownload(fileId, url, path);
        } else {
            handler.obtainMessage(HttpHandler.EVENT_HANDLE_DOWNLOAD, new HandlerParam(fileId, url, path)).sendToTarget();
        }
    }

    /**
     * Behaves exactly like the overload above with forceDownload false.
     */
    public synchronized void download(final String fileId, String path, final String url,
            final FHttpProgressor progressor, final FHttpCallback callback) {
        if (FileUtil.isStorageAvailable()) {
            if (mNotExistList.contains(fileId)) {
                // in the not found list
                return;
            }
        } else {// no sdcard
            return;
        }
        //file exist
        if (FileUtil.existPath(path)) {
            if (callback != null) {
                callback.callback(false, fileId, 0);
            }
            return;
        }
        addCallback(fileId, progressor, callback);
        if (fileIds.contains(fileId)) {
            return;
        }
        fileIds.add(fileId);
        if (Looper.myLooper() == Looper.getMainLooper()) {// main thread
            doDownload(fileId, url, path);
        } else {
            handler.obtainMessage(HttpHandler.EVENT_HANDLE_DOWNLOAD, new HandlerParam(fileId, url, path)).sendToTarget();
        }
    }

    /**
     * The body is written to path + ".tmp" and renamed to path only after a good response. For
     * example, "/d/a.jpg" downloads into "/d/a.jpg.tmp", so a partial file never sits at the
     * target path.
     */
    private void doDownload(String fileId, String url, String path) {
        final String targetPath = path;
        final String tempPath = path + ".tmp";
        final String tmpFId = fileId;
        final String tempName = FileUtil.getFileNameByRoute(tempPath);
        final String targetName = FileUtil.getFileNameByRoute(targetPath);
        LogUtil.d(FHttpUtil.TAG, "download id=" + url);

        // Headers added to the shared client apply to every later request it makes, uploads
        // included, not only this one.
        this.httpClient.addHeader("ua", "android");
        this.httpClient.addHeader("iid", String.valueOf(ServiceManager.getInstance().getIAuthService().getSelfId()));

        // The response handler writes the body into the temp file.
        RequestHandle requestHandle = httpClient.get(url, new FileAsyncHttpResponseHandler(
                FileUtil.getFileByRoute(tempPath)) {

            private String getFileId() {
                return tmpFId;
            }

            private String getFileName() {
                return tempName;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                String fileId = getFileId();
                boolean notExist = false;
                // A 200 response can still mean a missing file. A returnCode header of 14, or a
                // Content-Length that is "0" or empty, sets notExist. A returnCode value that is
                // not numeric makes parseInt throw out of onSuccess.
                for (int i = 0; i < headers.length; i++) {
                    Header head = headers[i];
                    if ("returnCode".equals(head.getName())) {
                        int returnCode = Integer.parseInt(head.getValue());
                        if (returnCode == 14) {
                            // delete the temp and target files
                            FileUtil.delFile(getFileName());
                            FileUtil.delFile(targetName);
                            LogUtil.d(FHttpUtil.TAG, "onFailure:" + returnCode + " id=" + fileId);
                            notExist = true;
                        }
                    } else if ("User-Agent".equals(head.getName())) {
                        head.getValue();
                    }
                    if ("Content-Length".equals(head.getName()) && ("0".equals(head.getValue()) || TextUtils.isEmpty(head.getValue()))) {
                        LogUtil.d(FHttpUtil.TAG, "onFailure: length = 0 id=" + fileId);
                        notExist = true;
                    }
                }

                // The rename needs both that no header flagged the file and that the temp file
                // exists. Otherwise the id goes into mNotExistList, so later non-forced downloads
                // of it return silently.
                if (!notExist && FileUtil.existPath(tempPath)) {
                    FileUtil.renameFileByRoute(tempPath, targetPath);
                    callback(false, fileId, 0);
                } else {
                    mNotExistList.add(fileId);
                    callback(false, fileId, ErrorCode.DOWNLOAD_FILE_NOT_EXIST);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                // Only a 404 puts the id into the not-found list. Other failures, such as
                // timeouts, leave it free to be downloaded again.
                LogUtil.d(FHttpUtil.TAG, "onFailure:" + statusCode + " id=" + fileId);

                if (HttpURLConnection.HTTP_NOT_FOUND == statusCode) {
                    mNotExistList.add(getFileId());
                }
                FileUtil.delFile(getFileName());
                callback(false, getFileId(), ErrorCode.DOWNLOAD_FILE_ERROR);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // The percentage uses double division. For example, 512 of 2048 bytes gives 25. A
                // totalSize of 0 gives infinity or NaN, which the int cast turns into
                // Integer.MAX_VALUE or 0.
                publishProgress(getFileId(), (int) (bytesWritten * 1.0 / totalSize * 100));
            }

            @Override
            public void onCancel() {
                // Routes cancellation to the outer onCancel, which clears this id's state.
                FHttpUtil.this.onCancel(fileId);
            }

        });
        // doDownload runs on the main thread, and the response handler delivers results to that
        // thread's looper. So no result can arrive before this line records the handle that
        // cancelRequest uses.
        addRequestHandle(fileId, requestHandle);
    }

    /**
     * Unlike download, this makes no storage or not-found checks. It shares fileIds with
     * downloads, so an upload whose id matches a running download only adds listeners and starts
     * nothing.
     */
    public synchronized void upload(final String fileId, final String path, final String url,
            FHttpProgressor progressor,
            FHttpCallback callback) {
        addCallback(fileId, progressor, callback);
        if (fileIds.contains(fileId)) {
            return;
        }
        fileIds.add(fileId);
        if (Looper.myLooper() == Looper.getMainLooper()) {// main thread
            doUpload(fileId, path, url);
        } else {
            handler.obtainMessage(HttpHandler.EVENT_HANDLE_UPLOAD, new HandlerParam(fileId, url, path)).sendToTarget();
        }
    }

    private void doUpload(final String fileId, String path, final String url) {
        final String tmpFId = fileId;
        try {
            RequestParams params = new RequestParams();
            LogUtil.d(FHttpUtil.TAG, "doUpload() path:" + path);
            // The file is sent as the multipart field "upload_file". A missing file throws
            // FileNotFoundException, which the catch below turns into UPLOAD_FILE_ERROR.
            params.put("upload_file", FileUtil.getFileByRoute(path));
            LogUtil.d(FHttpUtil.TAG, "upload id =" + fileId);
            LogUtil.d(FHttpUtil.TAG, "file size = " + FileUtil.getFileSize(fileId));
            RequestHandle requestHandle = httpClient.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LogUtil.d("statusCode =" + statusCode + " tmpFId=" + tmpFId);
                    // Any response the library treats as success reports code 0; the body is not
                    // inspected.
                    callback(true, tmpFId, 0);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.d("statusCode =" + statusCode + " tmpFId=" + tmpFId);
                    callback(true, tmpFId, ErrorCode.UPLOAD_FILE_ERROR);
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    publishProgress(tmpFId, (int) (bytesWritten * 1.0 / totalSize * 100));
                }

                @Override
                public void onCancel() {
                    FHttpUtil.this.onCancel(fileId);
                }
            });
            addRequestHandle(fileId, requestHandle);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Going through callback() also clears the id's in-flight mark, so the upload can be
            // retried.
            callback(true, fileId, ErrorCode.UPLOAD_FILE_ERROR);
        }

    }

    /**
     * Not synchronized itself; the download and upload paths call it while holding the instance
     * lock. Callbacks are compared with contains, so each callback is registered at most once per
     * id.
     */
    public void addCallback(String fileId, FHttpProgressor progressor, FHttpCallback callback) {
        if (progressor != null) {
            List<FHttpProgressor> progressorList = progressors.get(fileId);
            if (progressorList == null) {
                progressorList = new ArrayList<>();
                progressors.put(fileId, progressorList);
            }
            progressorList.add(progressor);
        }

        if (callback != null) {
            List<FHttpCallback> callbackList = callbacks.get(fileId);
            if (callbackList == null) {
                callbackList = new ArrayList<>();
                callbacks.put(fileId, callbackList);
            }
            if (!callbackList.contains(callback)) {
                callbackList.add(callback);
            }
        }
    }

    /**
     * Attaches listeners without starting a transfer. They stay stored until a transfer for this
     * id ends or is cancelled.
     */
    public void registerObserver(String fileId, FHttpProgressor progressor, FHttpCallback callback) {
        addCallback(fileId, progressor, callback);
    }

    /**
     * A null id is ignored, so that request could not be cancelled through cancelRequest.
     */
    private synchronized void addRequestHandle(String fileId, RequestHandle requestHandle) {
        if (requestHandles == null) {
            requestHandles = new HashMap<>();
        }
        if (fileId != null) {
            List<RequestHandle> requesetHandleList = requestHandles.get(fileId);
            if (requesetHandleList == null) {
                requesetHandleList = new ArrayList<>();
                requestHandles.put(fileId, requesetHandleList);
            }
            requesetHandleList.add(requestHandle);
        }
    }

    /**
     * Only asks each handle to cancel, interrupting if running. Listeners and handles are cleared
     * later, when the response handler's onCancel reaches onCancel(fileId).
     */
    public synchronized void cancelRequest(String fileId) {
        if (requestHandles != null && fileId != null) {
            List<RequestHandle> reqeustHandles = requestHandles.get(fileId);
            if (reqeustHandles != null) {
                for (int i = 0; i < reqeustHandles.size(); i++) {
                    RequestHandle requestHandle = reqeustHandles.get(i);
                    if (requestHandle != null) {
                        requestHandle.cancel(true);
                    }
                }
            }

        }
    }

    /**
     * Runs on whichever thread the transfer reports from; it takes no lock.
     */
    private void publishProgress(String fileId, int progress) {
        List<FHttpProgressor> progressorList = progressors.get(fileId);
        if (progressorList != null) {
            for (int i = 0; i < progressorList.size(); i++) {
                progressorList.get(i).publicProgress(fileId, progress);
            }
        }

    }

    /**
     * State is cleared before listeners run. So a listener that calls download or upload again for
     * the same id starts a new transfer instead of being treated as already in flight. upload
     * tells listeners the direction, and rspCode is 0 on success or an ErrorCode value.
     */
    private synchronized void callback(boolean upload, String fileId, int rspCode) {
        progressors.remove(fileId);
        fileIds.remove(fileId);
        if (requestHandles != null) {
            requestHandles.remove(fileId);
        }
        List<FHttpCallback> callbackList = callbacks.remove(fileId);
        if (callbackList != null) {
            for (int i = 0; i < callbackList.size(); i++) {
                callbackList.get(i).callback(upload, fileId, rspCode);
            }
        }
    }

    /**
     * Cancel path: handles, callbacks, progressors and the in-flight mark are dropped, and only
     * FHttpRspCallback observers are told, so a later download or upload call for this id starts
     * a fresh transfer.
     */
    private synchronized void onCancel(String fileId) {
        progressors.remove(fileId);
        fileIds.remove(fileId);
        if (requestHandles != null) {
            requestHandles.remove(fileId);
        }
        List<FHttpCallback> callbackList = callbacks.remove(fileId);
        if (callbackList != null) {
            for (int i = 0; i < callbackList.size(); i++) {
                FHttpCallback callback = callbackList.get(i);
                if (callback instanceof FHttpRspCallback) {
                    FHttpRspCallback cancelCallback = (FHttpRspCallback) callback;
                    cancelCallback.onCancel(fileId);
                }
            }
        }
    }

    // handler
    static class HttpHandler extends Handler {

        /**
         * Message codes for which doUpload or doDownload the handler calls.
         */
        public static final int EVENT_HANDLE_UPLOAD = 101;
        public static final int EVENT_HANDLE_DOWNLOAD = 102;

        /**
         * Tied to the main looper, so handleMessage runs on the main thread whichever thread sent
         * the message.
         */
        HttpHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_HANDLE_UPLOAD:
                    HandlerParam uparam = (HandlerParam) msg.obj;
                    // A static nested class, so it reaches the private methods through the
                    // singleton. The argument order follows doUpload's (fileId, path, url).
                    FHttpUtil.getInstance().doUpload(uparam.fileId, uparam.path, uparam.url);
                    break;
                case EVENT_HANDLE_DOWNLOAD:
                    HandlerParam dparam = (HandlerParam) msg.obj;
                    FHttpUtil.getInstance().doDownload(dparam.fileId, dparam.url, dparam.path);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Carries a transfer's arguments inside a Message. Fields are read by name, so the different
     * parameter orders of doDownload and doUpload do not matter.
     */
    class HandlerParam {
        public String fileId;
        public String url;
        public String path;

        public HandlerParam(String fileId, String url, String path) {
            this.fileId = fileId;
            this.url = url;
            this.path = path;
        }
    }

    /**
     * Builds the multipart body by hand on a blocking HttpURLConnection and reports through the
     * outer progress and callback methods, so it has to run on a background thread.
     */
    class Uploader implements Runnable {
        private int lastProgress = 0;
        private String fileId;
        private String path;
        private String rurl;

        public Uploader(String fileId, String path, String url) {
            LogUtil.printInfo(FHttpUtil.TAG, url);
            this.fileId = fileId;
            this.path = path;
            this.rurl = url;
        }

        @Override
        public void run() {
            String end = "\r\n";
            String twoHen = "--";
            // A random UUID makes the boundary unlikely to appear inside the file bytes.
            String boundary = "wjd_" + UUID.randomUUID().toString() + "_wjd";
            URL url = null;
            try {
                url = new URL(rurl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // A malformed URL returns without any callback, so listeners and the in-flight mark
            // for this id stay in place.
            if (url == null)
                return;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) url.openConnection();
            } catch (IOException e) {
                callback(true, fileId, ErrorCode.UPLOAD_FILE_ERROR);// Network Error
                e.printStackTrace();
                return;
            }
            conn.setConnectTimeout(5000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Chunked mode streams the body in 1024-byte chunks without buffering it whole or
            // sending a total length header.
            conn.setChunkedStreamingMode(1024);
            try {
                conn.setRequestMethod("POST");
            } catch (ProtocolException e) {
                e.printStackTrace();
            }
            conn.setRequestProperty("Accept", "text/html, application/xhtml+xml, image/jpeg,*/*");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            // The Connection: close header is sent only above API level HONEYCOMB_MR2.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                conn.setRequestProperty("Connection", "close");
            }

            DataOutputStream dos = null;
            FileInputStream fis = null;
            try {
                dos = new DataOutputStream(conn.getOutputStream());
                dos.writeBytes(twoHen + boundary + end);
                dos.writeBytes("Content-Disposition:form-data; name=\"f\";filename=\"" + path + "\"" + end);
                dos.writeBytes("Content-Type:image/*, video/*" + end);
                fis = new FileInputStream(FileUtil.getFileByRoute(path));
                // For a FileInputStream, available() gives the bytes left to read, taken here as
                // the file size before anything is read.
                dos.writeBytes("Content-Length:" + fis.available() + end + end);
                byte[] buffer = new byte[1024];
                int length = -1;
                int curNum = 0;
                int available = fis.available();
                while ((length = fis.read(buffer)) != -1) {
                    dos.write(buffer, 0, length);
                    curNum += length;
                    // Example: 2048 of 10240 bytes gives 20. An update is published only when it
                    // beats the last one by more than 4 points. The product curNum * 100 is int
                    // arithmetic, so this holds for files up to 21,474,836 bytes. An empty file
                    // never enters the loop, so there is no division by zero.
                    int progress = curNum * 100 / available;
                    if (progress > lastProgress + 4) {
                        publishProgress(fileId, progress);
                        lastProgress = progress;
                    }
                }
                dos.writeBytes(end);
                dos.writeBytes(twoHen + boundary + twoHen + end);
                dos.flush();
                int rspCode = conn.getResponseCode();
                // Only status 200 counts as success; any other code, including other 2xx codes,
                // reports UPLOAD_FILE_ERROR.
                boolean success = (200 == rspCode);
                if (success) {
                    callback(true, fileId, 0);
                } else {
                    callback(true, fileId, ErrorCode.UPLOAD_FILE_ERROR);
                }
            } catch (IOException e) {
                callback(true, fileId, ErrorCode.UPLOAD_FILE_ERROR);
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (dos != null) {
                    try {
                        dos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * A blocking GET that writes to path + ".tmp" and renames it on success, matching what
     * doDownload does through the async client.
     */
    @Deprecated
    class Downloader implements Runnable {

        private int lastProgress = 0;
        private String fileId;
        private String path;
        private String rurl;

        public Downloader(String fileId, String path, String rurl) {
            this.fileId = fileId;
            this.path = path;
            this.rurl = rurl;
        }

        @Override
        public void run() {
            URL url = null;
            try {
                url = new URL(rurl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            if (url == null)
                return;
            HttpURLConnection conn;
            try {
                conn = (HttpURLConnection) url.openConnection();
            } catch (IOException e) {
                callback(false, fileId, ErrorCode.DOWNLOAD_FILE_ERROR);
                e.printStackTrace();
                return;
            }
            conn.setConnectTimeout(5000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            try {
                conn.setRequestMethod("GET");
            } catch (ProtocolException e) {
                e.printStackTrace();
            }
            conn.setRequestProperty("Accept", "text/html, application/xhtml+xml, image/jpeg,*/*");
            conn.setRequestProperty("Charset", "UTF-8");
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                conn.setRequestProperty("Connection", "close");
            }

            try {
                boolean success = HttpURLConnection.HTTP_OK == conn.getResponseCode();
                int rspCode;
                if (success) {
                    // A missing Content-Length counts as 0, so the body is read only for a
                    // positive length. A zero length goes to the returnCode check below.
                    int totalLen = conn.getHeaderFieldInt("Content-Length", 0);
                    LogUtil.printInfo(FHttpUtil.TAG, fileId + "totalLen ============== > " + totalLen);
                    if (totalLen > 0) {
                        InputStream is = conn.getInputStream();
                        success = storeFile(conn, is, totalLen);

                        if (success) {
                            // The rename runs only when storeFile reports no error, so a failed
                            // copy leaves just the temp file.
                            FileUtil.renameFileByRoute(path + ".tmp", path);
                        }
                        if (success) {
                            rspCode = 0;
                        } else {
                            rspCode = ErrorCode.DOWNLOAD_FILE_ERROR;
                        }

                    } else {
                        int rcode = conn.getHeaderFieldInt("returnCode", 0);
                        LogUtil.printInfo(FHttpUtil.TAG, fileId + "rcode ============== > " + rcode);

                        // returnCode 14 reports DOWNLOAD_FILE_NOT_EXIST and adds the id to the
                        // not-found list. Any other value reports a plain download error.
                        if (rcode == 14) {
                            rspCode = ErrorCode.DOWNLOAD_FILE_NOT_EXIST;
                        } else {
                            rspCode = ErrorCode.DOWNLOAD_FILE_ERROR;
                        }
                        if (rcode == 14) {
                            mNotExistList.add(fileId);
                        }
                    }
                } else {
                    rspCode = ErrorCode.DOWNLOAD_FILE_ERROR;
                }
                // Exactly one callback per run in this branch, which clears the id's state.
                callback(false, fileId, rspCode);

            } catch (IOException e) {
                LogUtil.d(FHttpUtil.TAG, "rurl=" + rurl, e);
                callback(false, fileId, ErrorCode.DOWNLOAD_FILE_ERROR);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }

            }

        }

        /**
         * Copies the stream into path + ".tmp" and returns false on any exception, including a
         * failed flush or close. Progress follows the same more-than-4-points rule as Uploader,
         * measured against the header length, so a body longer than the header can report over
         * 100.
         */
        private boolean storeFile(HttpURLConnection conn, InputStream is, int totalLen) {

            boolean success = true;
            if (is == null)
                return false;
            FileOutputStream fos = null;
            try {
                File file = FileUtil.newFileByRoute(path + ".tmp");
                fos = new FileOutputStream(file);
                int length = -1;
                byte[] buffer = new byte[1024];
                int curNum = 0;
                while ((length = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, length);
                    curNum += length;
                    int progress = curNum * 100 / totalLen;
                    if (progress > lastProgress + 4) {
                        publishProgress(fileId, progress);
                        lastProgress = progress;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                success = false;

            } finally {
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        success = false;
                    }
                }

                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        success = false;
                    }
                }
            }
            return success;
        }

    }

}
