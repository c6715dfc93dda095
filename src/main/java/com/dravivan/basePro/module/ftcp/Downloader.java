/*
 * Downloads one file over a TCP channel in a Runnable. run sends an encrypted request under
 * command -95, asking to resume when offset is above zero and for a new download otherwise. The
 * handler then reads the -95 reply to learn the total size and to create or reopen a .tmp file. It
 * appends each -94 data packet to that file and reports progress. When the received byte count
 * reaches the total, it renames the .tmp file to the final path, reports completion and releases
 * the channel. Server address, port, offset and callback must be set before run.
 */
package com.dravivan.basePro.module.ftcp;

import android.util.Pair;

import com.dravivan.basePro.service.JBusiService;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.service.xml.FilePackageParser;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.mina.core.session.IoSession;

public class Downloader implements Runnable {

    public IFileTransferParam fileParam;

    IFileTransferCallBack mFHttpCallback;

    private String serverIp;
    private int port;
    /**
     * Bytes already on disk. Its value at run time picks resume or new download, and each data
     * packet moves it forward.
     */
    private int offset;
    FileOutputStream mFileOutputStream;

    public Downloader(IFileTransferParam param) {
        this.fileParam = param;
    }

    public IFileTransferParam getFileParam() {
        return fileParam;
    }

    public void setFileParam(IFileTransferParam fileParam) {
        this.fileParam = fileParam;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setFHttpCallback(IFileTransferCallBack mFHttpCallback) {
        this.mFHttpCallback = mFHttpCallback;
    }

    private ITcpNetChannel mina;
    /**
     * Total file size from the -95 reply; offset is compared against it to detect the end.
     */
    private int mFileTotalSize;


    @Override
    public void run() {
        // Each run opens its own channel, and realse drops it.
        mina = new TcpNetChannelWithMina();
        // 请求类型：2 续传，3 新下载
        String body = FilePackageParser.createDownload(ServiceManager.getInstance().getIAuthService().getSelfId()
                , offset > 0 ? 2 : 3, fileParam.getFileId(), offset);
        LogUtil.d(body);
        // The handler is attached before sending so that the first reply reaches it.
        mina.setHandle(handle);
        // -95：下载请求命令
        HeadObject ho = new HeadObject((byte) -95, (byte) 0
                , 0, JBusiService.getInstance().encrpt(body.getBytes()));
        mina.sendData(serverIp, port, ho);
    }

    ITcpNetChannelHandle handle = new ITcpNetChannelHandle() {

        // Returns 0 after a good first packet, 1 after a written data packet, and -1 when the temp
        // file cannot be opened, a write fails or the command is unknown. A null object means a
        // network error: the callback gets -1 and the channel is released.
        @Override
        public int handleMessage(IoSession session, HeadObject object) {
            int resultCode = 0;
            if (object == null) {
                LogUtil.d("net work error ");
                if (mFHttpCallback != null) {
                    mFHttpCallback.onError(fileParam.getFileId(), -1);
                }
                realse();
            } else {
                LogUtil.datalog(" object.cmd=" + object.cmd);
                if (object.cmd == -95) {
                    // 下载响应首包
                    LogUtil.d(String.format("receive object cmd=0x%s status =%d", Integer.toHexString(object.cmd & 0xFF), object.status));
                    if (object.status == 0) {
                        //响应正常 解包解码
                        Pair<Integer, Integer> pair = FilePackageParser.parserDownloadPackage(JBusiService.getInstance().encrpt(object.body));
                        // pair.first is the mode (3 new, 2 resume), matching the request types,
                        // and pair.second is the total size.
                        mFileTotalSize = pair.second;
                        LogUtil.datalog("mFileTotalSize=" + mFileTotalSize);
                        // Mode 3 deletes any old .tmp file and starts a new one, while mode 2
                        // appends to the existing one. A missing .tmp file on resume, or any other
                        // mode, leaves the stream null, which gives -1.
                        if (3 == pair.first) {
                            mFileOutputStream = createTempFile(getAbsPath());
                        } else if (2 == pair.first) {
                            mFileOutputStream = openTempFile(getAbsPath());
                        }
                        if (mFileOutputStream != null) {
                            resultCode = 0;
                        } else {
                            resultCode = -1;
                        }
                    } else {
                        //响应消息异常
                        LogUtil.d("status code " + object.status);
                        // A non-zero status is passed to the callback as the error code, and the
                        // channel is released.
                        if (mFHttpCallback != null) {
                            mFHttpCallback.onError(fileParam.getFileId(), object.status);
                        }
                        realse();
                    }
                } else if (object.cmd == -94) {
                    //1、写文件数据，status 为 -1 表示最后一包
                    resultCode = writeData(mFileOutputStream, object.body, object.status == -1);
                    //2、更新进度
                    if (mFHttpCallback != null) {
                        // Progress counts this packet before offset is advanced. For example,
                        // offset 1000 with a 500-byte packet and a total of 1500 reports 1500 of
                        // 1500.
                        mFHttpCallback.updateProgress(fileParam.getFileId(), offset + object.body.length, mFileTotalSize);
                    }
                    LogUtil.datalog("received length" + (offset + object.body.length));
                    // Completion is decided by an exact byte-count match with the total, not by
                    // the status -1 flag. In the example above 1000 + 500 equals 1500, so the file
                    // is renamed and the channel released.
                    if (offset + object.body.length == mFileTotalSize) {
                        //3、如果全部接受完毕 则重命名  释放连接
                        FileUtil.renameFileByRoute(getTempPath(getAbsPath()), getAbsPath());

                        if (mFHttpCallback != null) {
                            mFHttpCallback.onComplete(fileParam.getFileId());
                        }
                        realse();
                    }
                    // Advanced only after the completion check, because the check adds the packet
                    // length itself.
                    offset = offset + object.body.length;
                } else {
                    //响应消息异常
                    resultCode = -1;
                }
            }

            return resultCode;
        }
    };

    /**
     * Returns null when the .tmp file does not exist or cannot be opened for append.
     */
    private FileOutputStream openTempFile(String absPath) {
        FileOutputStream outputStream = null;
        File tmp = FileUtil.newFileByRoute(getTempPath(absPath));
        if (!tmp.exists()) {
            LogUtil.d("continue download .tmp not exist");
        } else {
            try {
                // 续传时追加到已下载的数据之后
                outputStream = new FileOutputStream(tmp, true);
            } catch (Exception e) {
                LogUtil.e("catch", e);
            }
        }
        return outputStream;
    }

    /**
     * For example "X" becomes "X.tmp". createTempFile builds the same name by hand.
     */
    private String getTempPath(String absPath) {
        return absPath + ".tmp";
    }

    /**
     * Deletes a leftover .tmp file so a new download starts at zero bytes. Returns null if
     * creating or opening the file fails.
     */
    private FileOutputStream createTempFile(String absPath) {
        File sourceFile = FileUtil.newFileByRoute(absPath + ".tmp");
        if (sourceFile.exists()) {
            sourceFile.delete();
        }
        FileOutputStream outputStream = null;
        try {
            sourceFile.createNewFile();
            outputStream = new FileOutputStream(sourceFile);
        } catch (Exception e) {
            LogUtil.e("catch", e);
            return outputStream;
        }
        return outputStream;
    }

    /**
     * Returns 1 on success and -1 on an exception. The stream is closed either on the last packet
     * or after a failure.
     */
    private int writeData(FileOutputStream outputStream, byte[] body, boolean lastIndex) {
        int resultCode = 1;
        try {
            outputStream.write(body);
            if (lastIndex) {
                outputStream.flush();
                outputStream.close();
            }
        } catch (Exception e) {
            LogUtil.e(e);
            resultCode = -1;
            try {
                outputStream.close();
            } catch (IOException e1) {
                LogUtil.e("catch", e1);
            }
        }
        return resultCode;
    }

    /**
     * The null check and reset make a second call do nothing, so the error and completion paths
     * can both call it.
     */
    private void realse() {
        if (mina != null) {
            mina.releaseChannel();
            mina = null;
        }
    }

    /**
     * Final destination derived from fileId and fileType through FileUtil; the temp file is this
     * path plus ".tmp".
     */
    private String getAbsPath() {
        String absPath = FileUtil.getFileName(fileParam.getFileId(),
                fileParam.getFileType());
        return FileUtil.getFileByName(absPath).getAbsolutePath();
    }
}
