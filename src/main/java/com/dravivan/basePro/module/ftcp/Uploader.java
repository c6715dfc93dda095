/*
 * Uploads one local file to a server over a TCP channel, using the calling thread to send data and
 * the channel's handler thread to react to server answers. run first sends an encrypted request,
 * either asking to continue at offset or asking for a file id with the file size, then waits on
 * waitLock until the handler sets mTaskStates away from init. The handler renames the local file
 * to the id the server returns, reports it, and calls startUpload, which sets startSend and
 * notifies. sendFileData then sends one package per chunk and waits for each ack, and each ack
 * moves offset forward and notifies again until the last package's ack arrives.
 */
package com.dravivan.basePro.module.ftcp;

import com.dravivan.basePro.service.JBusiService;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.service.xml.FilePackageParser;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;

import org.apache.mina.core.session.IoSession;



public class Uploader implements Runnable{

    /**
     * Milliseconds, the unit Object.wait takes; it bounds both the wait for the first answer and
     * each wait for a package ack.
     */
    private static final long TIME_OUT=10000;
    private ITcpNetChannel mina;
    /**
     * Taken from the file id at construction and never reassigned, so every callback reports the
     * same key even after the server's new id replaces fileParam's id.
     */
    String mFileKey;
    private IFileTransferCallBack mFHttpCallback;

    private IFileTransferParam fileParam;

    public IFileTransferParam getFileParam() {
        return fileParam;
    }

    public void setFileParam(IFileTransferParam fileParam) {
        this.fileParam = fileParam;
    }
    private String serverIp;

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

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    private int port;
    /**
     * Bytes the server has acknowledged; a value above zero before run makes run ask to continue
     * and makes sendFileData skip that many bytes of the file.
     */
    private long offset;
    private long mFileTotalSize;
    /**
     * Starts at Integer.MAX_VALUE so no ack seq can match it until the final package has been sent
     * and its seq stored here.
     */
    private int mLastSeq=Integer.MAX_VALUE;
    /**
     * Length of the package awaiting ack; the handler adds it to offset when that ack arrives.
     */
    private int lastSendLength=0;
    private byte[] buff=new byte[8*1024];
    private int mSeq=1;
    /**
     * Monitor for handing mTaskStates between the sending thread and the handler thread; notify
     * wakes whichever of run or sendFileData is waiting.
     */
    private Object waitLock=new Object();

    TaskStates mTaskStates=TaskStates.init;


    public Uploader(IFileTransferParam fileTransferParam){

        this.fileParam=fileTransferParam;
        mFileKey=fileParam.getFileId();
    }
    public void setFHttpCallback(IFileTransferCallBack fHttpCallback) {
        this.mFHttpCallback = fHttpCallback;
    }

    @Override
    public void run() {

        mina=new TcpNetChannelWithMina();

        String postStr="";
        if(offset>0){
            postStr=FilePackageParser.createContinueUpload(ServiceManager.getInstance().getIAuthService().getSelfId(),2,fileParam.getFileId());
        }else{
            // A fresh upload measures the file first because the id request carries its size, cast
            // to int.
            fileParam.setTotalSize(FileUtil.getFileSizeByAbsPath(getAbsPath()));
            postStr=FilePackageParser.createGetFileId(ServiceManager.getInstance().getIAuthService().getSelfId(),1,fileParam.getUsage(),fileParam.getFileType(), (int) fileParam.getTotalSize());
        }
        LogUtil.d(postStr);
        mina.setHandle(handle);
        HeadObject ho=new HeadObject((byte)0xa1,(byte)0,0,JBusiService.getInstance().encrpt(postStr.getBytes()));

        mina.sendData(serverIp,port,ho);
        // wait until the server has answered the file id request
        synchronized (waitLock){
            // The state is checked under the lock first, so an answer that already set startSend
            // skips the wait instead of waiting for a notify that has already happened.
            if(TaskStates.init==mTaskStates){
                LogUtil.d("init wait");
                try {
                    waitLock.wait(TIME_OUT);
                    // Still init after the wait means startUpload never ran within TIME_OUT.
                    if(TaskStates.init==mTaskStates){
                        mTaskStates=TaskStates.timeout;
                        LogUtil.d("wait time out");
                        if(mFHttpCallback!=null){
                            mFHttpCallback.onError(mFileKey,-1);
                        }
                        realse();
                        return;
                    }
                } catch (InterruptedException e) {
                    LogUtil.e("catch",e );
                }
            }
        }

        // If the wait was interrupted the state is still init, so the first chunk in sendFileData
        // takes its error branch.
        sendFileData(getAbsPath());

    }


    /**
     * Runs on the channel's thread and drives the upload by changing state and notifying waitLock;
     * a null head is treated as a channel failure, and the return is 0 for a handled head and -1
     * for an unknown one.
     */
    ITcpNetChannelHandle handle =new ITcpNetChannelHandle() {
        @Override
        public int handleMessage(IoSession session, HeadObject headObject) {
            int ret=0;
            if(headObject==null){
                LogUtil.d( "mina exception" );
                if (mFHttpCallback != null) {
                    mFHttpCallback.onError(mFileKey, -1);
                }
                realse();
            }else {
                // -95 (0xa1): file id response, -94 (0xa2): data package ack
                if(headObject.cmd ==-95&& headObject.status ==0){
                    String newFileId=FilePackageParser.parserUploadPackage(JBusiService.getInstance().encrpt(headObject.body));

                    LogUtil.d("reName file new id =" + fileParam.getFileId());
                     // Renames through getAbsPath() before setFileId, while it still resolves to
                     // the old id; afterwards the same call resolves to the renamed file, which
                     // sendFileData opens.
                     FileUtil.renameFileByRoute(getAbsPath(),FileUtil.getFileByName(FileUtil.getFileName(newFileId,fileParam.getFileType())).getAbsolutePath());
                     fileParam.setFileId(newFileId);
                     if (mFHttpCallback != null) {
                         mFHttpCallback.onUploadFileIdUpdate(mFileKey,fileParam.getFileId());
                     }
                     LogUtil.d("startUpload"  );
                     startUpload();
                }else if(headObject.cmd ==-94&& headObject.status ==0){

                    if (mFHttpCallback != null) {
                        mFHttpCallback.updateProgress(mFileKey, (int) offset, (int) mFileTotalSize);
                    }

                    // offset grows only on an ack, so when the sender reads the next chunk offset
                    // counts just the acknowledged bytes.
                    offset+= lastSendLength;
                    if(mLastSeq ==headObject.seq){
                        LogUtil.d("onComplete"  );

                        if (mFHttpCallback != null) {

                            mFHttpCallback.onComplete(mFileKey);
                        }
                        realse();
                    }else{
                        startUpload();

                    }

                }else{
                    LogUtil.d( "receive unknown head" );
                    ret=-1;
                }
            }
            return  ret;
        }
    };
    enum TaskStates{
        init,
         startSend,
         waitAck,
         timeout
    }

    /**
     * Sets startSend and wakes the waiting thread: the first time run's wait for the file id,
     * later sendFileData's wait for an ack.
     */
    private  void  startUpload(){

        synchronized (waitLock){
            mTaskStates=TaskStates.startSend;
            LogUtil.d("waitLock notify");
            waitLock.notify();
        }
    }

    FileInputStream mInputStream;
    private void sendFileData(String absPath){
        File file=new File(absPath);
        if(!file.exists()){
            LogUtil.d("upload file not exists"+absPath);
            if (mFHttpCallback != null) {
                mFHttpCallback.onError(mFileKey, 14);
            }
            realse();
            return;
        }
        mFileTotalSize=file.length();
        try {
             mInputStream=new FileInputStream(file);
             mInputStream.skip(offset);
            int ret;

           while((ret= mInputStream.read(buff))>0){
               synchronized(waitLock){
                   // wait for the ack of the previous package before sending the next one
                   if(TaskStates.waitAck==mTaskStates){
                       LogUtil.datalog( "wait ack" );
                       waitLock.wait(TIME_OUT);
                       if(TaskStates.waitAck==mTaskStates){
                           mTaskStates=TaskStates.timeout;
                       }
                   }
                   if(TaskStates.startSend==mTaskStates){

                       // A short read gets an exact-length copy so the package body holds only the
                       // bytes read.
                       if(ret<buff.length){
                           byte[] temp=new byte[ret];
                           System.arraycopy(buff,0,temp,0,ret);
                           buff=temp;
                       }
                       HeadObject headObject;
                       LogUtil.datalog( "read data length ="+ret );
                       LogUtil.datalog( "offset"+offset );
                       // Example: a 20000-byte file from offset 0 reads 8192, 8192, 3616; only
                       // 16384 + 3616 equals 20000, so the third package is flagged 0xff and its
                       // seq 3 goes into mLastSeq, while earlier ones are flagged 0xfe.
                       if((offset+ret )==mFileTotalSize){
                           mLastSeq  = mSeq++;

                           headObject=new HeadObject((byte)0xa2,(byte)0xff, mLastSeq,buff);
                           LogUtil.d("last package seq=" + mLastSeq);
                       }else{
                           headObject=new HeadObject((byte)0xa2,(byte)0xfe,mSeq++,buff);
                       }
                       int sendRet=  mina.sendData(serverIp, port,headObject  );
                       // Zero from sendData counts as sent; the next loop pass then waits for this
                       // package's ack.
                       if(sendRet==0){
                           lastSendLength = ret;
                           mTaskStates=TaskStates.waitAck;
                       }else{
                           mTaskStates=TaskStates.timeout;
                       }
                   }else{
                       // Reached for a timed-out ack, a failed send on the previous chunk, or a
                       // state that never left init.
                       LogUtil.d( "time out "+ mFileKey );
                       if (mFHttpCallback != null) {
                           mFHttpCallback.onError(mFileKey, -1);
                       }
                       realse();
                       break;


                   }
               }
           }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            if(mInputStream!=null){
                try {
                    mInputStream.close();
                } catch (Exception e) {
                    LogUtil.e(e);
                }
            }
        }

    }
    /**
     * Can be reached from both threads. A second call does nothing, because mina is set to null.
     */
    private void realse(){
        if(mina!=null){
            mina.releaseChannel();
            mina=null;
        }
    }
    /**
     * Resolves through the current file id, so the result changes once the handler stores the
     * server's new id.
     */
    public String getAbsPath(){

        return FileUtil.getFileByName(FileUtil.getFileName(fileParam.getFileId(), fileParam.getFileType())).getAbsolutePath();
    }

}
