/*
 * Uploads the pending attachments of an IAttachPubEntity. For each file not yet at status 17, it
 * asks the circle service for a file id. When that reply succeeds, it renames the local file, sets
 * status 13 and posts the file over HTTP. FHttpUploadCallback marks each finished file 17. When
 * the entity reports every file uploaded, the callback takes the first type-7 file out of the
 * list, records its id as the content file id and reports completion. The entity and listener live
 * in fields, so a second batch started early replaces them for replies still pending.
 */
package com.dravivan.basePro.service.impl;

import com.dravivan.basePro.module.fhttp.FHttpCallback;
import com.dravivan.basePro.module.fhttp.FHttpUtil;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.module.file.FileUpDownUtil;
import com.dravivan.basePro.service.ErrorCode;
import com.dravivan.basePro.service.Interface.ICircleService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.orgnaize.IAttachPubEntity;
import com.dravivan.basePro.service.entity.orgnaize.OrgContentPubEntity;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;

import java.io.File;
import java.util.List;

import org.json.JSONException;

/**
 * @title: 上传body, 获取fileid
 */
public class BackPubHelper {
    /**
     * Set by uploadIAttachPubEntityFile and read by both callbacks.
     */
    IAttachPubEntity mAttachPubEntity;
    IFileUploadCallBack mIFileUploadCallBack;

    /**
     * Only FUNC_ID_QUERY_FID replies are acted on; other function ids fall through the switch and
     * are ignored.
     */
    JBusiCallback mGetFileIdCallBack = new JBusiCallback(){
        @Override
        public void callback(Object object, int serviceId, int funcId,
                             int errorDesc) {
            switch (funcId) {
                case ICircleService.FUNC_ID_QUERY_FID:
                    if(errorDesc == 0){
                        handleGetFileParam(object, errorDesc);
                    }else{
                        if(mIFileUploadCallBack!=null){
                            // A failed id request reports its error immediately, and the file is
                            // not uploaded.
                            mIFileUploadCallBack.onFileUpLoadOver(errorDesc, mAttachPubEntity);
                        }
                    }
                    break;
            }

        }
    };

    public void uploadIAttachPubEntityFile(IAttachPubEntity entry, IFileUploadCallBack fileUploadCallBack){
        mIFileUploadCallBack = fileUploadCallBack;
        mAttachPubEntity = entry;
        List<FileParam> files = entry.getFiles();
        // When nothing is left to send, completion is reported synchronously with code 0.
        if (files == null || files.isEmpty() || mAttachPubEntity.isAllFileUpload()) {// 无文件上传
            fileUploadCallBack.onFileUpLoadOver(0, entry);
            return;
        }

        // 17: 已上传成功
        for(FileParam param: files){
            // Files already at 17 are skipped, so running the batch again only resends the rest.
            // Each remaining file gets its own id request.
            if(param.getUpStatus() != 17){
                getGetFileIdAndUpload(param);
            }
        }

    }

	public void getGetFileIdAndUpload(FileParam param){
		ServiceManager.getInstance().getICircleService().getFileParam(param, mGetFileIdCallBack);
	}

    private void handleGetFileParam(Object object, int errorMsg){
        LogUtil.d("handleGetFileParam errorMsg="+errorMsg);
        // fileParam and param are casts of the same reply object.
        FileParam fileParam=(FileParam)object;
	  FileParam param = (FileParam) object;
      String oldName = param.getFileName();
      // The listener is notified before setFileName runs, so its third argument is still the old
      // name.
      String newName = FileUtil.renameFile(oldName, param);
      if (mIFileUploadCallBack != null) {
        mIFileUploadCallBack.onFileNameUpdate(param.getFileId(), newName,
        param.getFileName());
      }
	  param.setFileName(newName);

	  // 13 is the status held between receiving the file id and upload success, which sets 17.
	  param.setUpStatus(13);

	  uploadFile(param, fileParam.getFileType(), newName);
    }

    private void uploadFile(FileParam param, int type, String newName) {
        File file = FileUtil.getFileByName(newName);
        // A missing local file is reported as a failed upload, which ends the batch.
        if (file == null || !file.exists()) {// 本地文件已删除
            new FHttpUploadCallback().callback(true, param.getFileId(), ErrorCode.UPLOAD_FILE_ERROR);
            return;
        }
        String path = FileUtil.getFileByName(newName).getAbsolutePath();

        // The caller's own id, the file key and the fixed value 2 go into the upload URL together
        // with the file id and type.
        int myId = ServiceManager.getInstance().getIAuthService().getSelfId();
        String url = FileUpDownUtil.getUploadUrl(param.getFileId(), type,
            myId, param.getFileKey(), 2);

        FHttpCallback uploadCallback = new FHttpUploadCallback();
        FHttpUtil.getInstance().upload(param.getFileId(), path, url, null,
            uploadCallback);
    }

    private void createGetBodyFileAndUpload(OrgContentPubEntity mEntry) {
        FileParam mTextFile = new FileParam();
        String tmp = DateUtil.currentTime() + "init.txt";
        try {
            FileUtil.createWriteFileContent(tmp, mEntry.toBodyJson()
                .getBytes());
            mTextFile.setFileName(tmp);
            mTextFile.setFileType(7);
            mEntry.setBodyFile(mTextFile);
            getGetFileIdAndUpload(mTextFile);
        } catch (JSONException e) {
            LogUtil.e("catch", e);
        }
    }

    /**
     * Runs once per uploaded file, keyed by file id.
     */
    class FHttpUploadCallback implements FHttpCallback {
        @Override
        public void callback(boolean upload, String fileId, int errorDesc) {
            LogUtil.d("FHttpCallback callback errorDesc ="+errorDesc);
            if (errorDesc == 0) {
                // Status 17 is set on the FileParam found by id and also recorded through
                // updateFileStatusById, with the listener notified in between.
                FileParam fp = mAttachPubEntity
                    .findAttachById(fileId);
                if (fp != null) {
                    fp.setUpStatus(17);
                }
                if (mIFileUploadCallBack != null) {
                    mIFileUploadCallBack.onFileStatusUpdate(fileId,
                        17);
                }
                mAttachPubEntity.updateFileStatusById(fileId, 17);
                // Only the reply that completes the set ends the batch; earlier successes just
                // update status.
                if (mAttachPubEntity != null
                    && mAttachPubEntity.isAllFileUpload()) {
                    if (mIFileUploadCallBack != null) {
                    	// 取出body文件(类型7)作为内容文件
                    	List<FileParam> list= mAttachPubEntity.getFiles();
                    	// Removes just the first type-7 entry from the list returned by getFiles
                    	// and stores its id as the content file id.
                    	for(int i = 0;i<list.size();i++){
                    		FileParam param = list.get(i);
                    		if(7 ==param.getFileType()){
                    			 list.remove(i);
                                 mAttachPubEntity.setContentFileId(param.getFileId());
                    			break;
                    		}
                    	}
                        mIFileUploadCallBack.onFileUpLoadOver(0, mAttachPubEntity);
                    }
                }
            } else {
                // Each failed upload reports its own error, so a batch with several failures can
                // call onFileUpLoadOver more than once.
                if (mIFileUploadCallBack != null) {
                    mIFileUploadCallBack.onFileUpLoadOver(errorDesc, mAttachPubEntity);
                }
                LogUtil.d("upload fileparam error fileId=" + fileId);
            }
        }
    }

    /**
     * Batch listener: a name change after id assignment, per-file status 17, and a final result
     * with 0 for success or an error code.
     */
    public interface IFileUploadCallBack {
        void onFileNameUpdate(String fileId, String newName, String oldName);

        void onFileStatusUpdate(String fileId, int status);

        void onFileUpLoadOver(int errorDesc, IAttachPubEntity entry);
    }
}
