/*
 * Downloads a file over HTTP GET into a local directory and reports start, percentage progress and
 * completion through a FileDownloadState callback. The constructor fixes the URL, target directory
 * and file name, and downloadApk hands off to downloadApkThread, which does the work on the
 * calling thread. downloadApkThread asks CreateApp for the target file and copies the response
 * into it in 1 KB chunks. The cancelUpdate flag is read between chunks, so setCancelUpdate(true)
 * stops the copy after the current chunk.
 */
package com.utils.downutils;

import android.os.Environment;
import android.text.TextUtils;

import com.lanmenix.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateManager {
    public static final String TAG = UpdateManager.class.getSimpleName();
    private String mFileUrl;
    private String mFilePath;
    private String mFileName;
    private FileDownloadState mFileDownloadState;
    /**
     * Checked only after each written chunk and never reset here, so while it stays true any later
     * download stops after its first chunk.
     */
    private boolean cancelUpdate = false;

    public UpdateManager(String _url, String _filePath, String _fileName,
                         FileDownloadState _fileDownloadState) {
        mFileUrl = _url;
        mFilePath = _filePath;
        mFileName = _fileName;
        mFileDownloadState = _fileDownloadState;
    }




    public void downloadApk() {
        downloadApkThread();
    }


    /**
     * Callbacks run on whichever thread calls downloadApkThread: start once, progress after each
     * read, then over on a normal end of stream.
     */
    public interface FileDownloadState {
        void fileDownStar();

        void fileDownProgress(int progress);

        void fileDownOver();


    }

    public void downloadApkThread() {
        try {
            // Nothing is downloaded, and no callback fires, unless external storage is mounted and
            // a URL is set.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                if (!TextUtils.isEmpty(mFileUrl)) {
                    URL _url = new URL(mFileUrl);
                    HttpURLConnection conn = (HttpURLConnection) _url.openConnection();
                    conn.setDoInput(true);
                    conn.setRequestMethod("GET");
                    conn.setReadTimeout(12000);
                    conn.setConnectTimeout(6000);
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.connect();
                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    File apkFile = CreateApp();
                    if (apkFile != null) {
                        // Opened without the append flag, so an existing file is truncated and
                        // overwritten.
                        FileOutputStream fos = new FileOutputStream(apkFile);
                        int count = 0;
                        byte[] buf = new byte[1024];
                        mFileDownloadState.fileDownStar();
                        do {
                            int numread = is.read(buf);
                            count += numread;
                            // The float cast keeps the fraction: with a length of 4096, the first
                            // 1024-byte chunk gives count 1024 and progress 25.
                            int progress = (int) (((float) count / length) * 100);
                            mFileDownloadState.fileDownProgress(progress);
                            // A read of zero or -1 ends the copy; fileDownOver fires only here,
                            // not when the loop exits through cancellation.
                            if (numread <= 0) {
                                mFileDownloadState.fileDownOver();
                                break;
                            }
                            fos.write(buf, 0, numread);
                        } while (!cancelUpdate);
                        fos.close();
                        is.close();
                    }

                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception _e){
            LogUtil.e(TAG,_e);
        }
    }

    /**
     * Returns null when the path is empty or creation throws; an existing file with that name is
     * reused.
     */
    public File CreateApp() throws IOException {
        File apkFile = null;
        try {
            if (TextUtils.isEmpty(mFilePath)) {
                return null;
            }
            File apkDir = new File(mFilePath);
            if (!apkDir.exists()) {
                apkDir.mkdirs();
            }
            apkFile = new File(apkDir, mFileName);
            if (!apkFile.exists()) {
                apkFile.createNewFile();
            }
        }catch (Exception _e){
            LogUtil.e(TAG,_e);
            apkFile = null;
        }
        return apkFile;
    }


    public boolean isCancelUpdate() {
        return cancelUpdate;
    }

    public void setCancelUpdate(boolean cancelUpdate) {
        this.cancelUpdate = cancelUpdate;
    }


}
