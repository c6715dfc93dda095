/*
 * Tracks the upload and download state of shared files in a process-wide singleton that keeps two
 * maps keyed by file id, one for status codes and one for percent progress. startDownload and
 * startUpload first ask the organize service for a server id and key, while startDownloadVw builds
 * its URL straight away. Each then records status 5, persists the ShareFile row, notifies the
 * single waiting callback, and hands the transfer to FHttpUtil with an HttpProgressor and an
 * HttpDownloadCallback bound to that file. Those inner objects update the maps and the database as
 * the transfer runs, then forward events to the registered callbacks and progressors. Only
 * getInstance is synchronized.
 */
package com.dravivan.org.fileshare;

import com.dravivan.basePro.module.fhttp.FHttpCallback;
import com.dravivan.basePro.module.fhttp.FHttpProgressor;
import com.dravivan.basePro.module.fhttp.FHttpRspCallback;
import com.dravivan.basePro.module.fhttp.FHttpUtil;
import com.dravivan.basePro.module.file.FileUpDownUtil;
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

public final class FileStatusController {
    private static final String TAG = FileStatusController.class.getSimpleName();
	private static FileStatusController instance;
	/**
	 * File id to status code; read through getStatus, which reports 1 for unknown ids, and written
	 * by the start methods, the inner callbacks and initStatus.
	 */
	private Map<String, Integer> fileDownStatus;
	/**
	 * File id to last reported progress; release() does not clear it.
	 */
	private Map<String, Integer> fileProgress;

	private List<FHttpCallback> callBacks;
	private List<FHttpProgressor> progressors;
	private HttpWaitCallback waitCallback;

	private FileStatusController() {
		fileDownStatus = new HashMap<String, Integer>();
		fileProgress = new HashMap<String, Integer>();
	}

	public static synchronized  FileStatusController getInstance() {
        if(instance == null){
            instance = new FileStatusController();
        }
		
		return instance;
	}

    public void startDownload(final ShareFile file){
		// The row under the old id is removed before the request, because the server's id can
		// replace file's id below and the row is then reinserted.
		ShareFileTable.getInstance().deleteShareFile(file.getId());
		ServiceManager.getInstance().getIOrganizeService().reqGetShareFileDownId(file, new JBusiCallback() {
			@Override
			public void callback(Object object, int serviceId, int funcId, int errorDesc) {


				if(errorDesc==0){
					ShareFile fileResult = (ShareFile)object;
					file.setKey(fileResult.getKey());
					file.setId(fileResult.getId());
					// baseName keeps only the last path segment, so a name like "docs/a.pdf" is
					// saved locally under "a.pdf".
					File f = FileUtil.getFileByName(baseName(file.getName()));

					String url = FileUpDownUtil.getOrgShareFileDownloadUrl(file.getId(),file.getFileType(),ServiceManager.getInstance().getIAuthService().getSelfId(),file.getKey(),5,file.getOrgId());
					LogUtil.printInfo(TAG, "startDownload url->" + url);
					String path = f.getAbsolutePath();
					file.setLocalPath(path);
					LogUtil.printInfo(TAG, "startDownload path->" + path);
					setStatus(file.getId(), 5);

					if (waitCallback != null){
						waitCallback.onProgressWaiting(file.getId());
					}
					// The persisted row gets status 1 here while the in-memory map holds 5;
					// HttpDownloadCallback later overwrites both.
					file.setStatus(1);
					ShareFileTable.getInstance().insertShareFile(file);
					FHttpUtil.getInstance().download(file.getId(),
							path, url, new HttpProgressor(file), new HttpDownloadCallback(file),
							true);
				}else {
					setStatus(file.getId(), 3);
				}
			}
		});
	}
	public void startDownloadVw(final ShareFile file){
		ShareFileTable.getInstance().deleteShareFile(file.getId());
		String fileHz = FileUtil.getFileSuffixByRoute(baseName(file.getName()));
		int uid = ServiceManager.getInstance().getIAuthService().getSelfId();
		// The local path is grouped per user and file id, for example "SHAREFILE/7/f9." followed
		// by the suffix taken from the base name.
		File f = FileUtil.getFileByName("SHAREFILE/" + uid + "/" + file.getId() + "." + fileHz);
		String url = FileUpDownUtil.getOrgShareFileDownloadUrlVm(file.getDownLoadId(),
				file.getFileType(), uid, ServiceManager.getInstance().getIAuthService().getDownLoadFileKey(), 5,file.getOrgId());
		String path = f.getAbsolutePath();
		LogUtil.d(TAG, "startDownload url->" + url +" to:" + path);

		file.setLocalPath(path);
		setStatus(file.getId(), 5);

		if (waitCallback != null) {
			waitCallback.onProgressWaiting(file.getId());
		}

		file.setStatus(5);
		// change status
		if (ShareFileTable.getInstance().exist(file.getId())) {
			ShareFileTable.getInstance().updateShareFileStatus(file.getId(), file.getStatus());
		} else {
			ShareFileTable.getInstance().insertShareFile(file);
		}
		FHttpUtil.getInstance().download(file.getId(), path, url, new HttpProgressor(file), new HttpDownloadCallback(file),
				true);
	}

    public void startUpload(final ShareFile file ){
		ShareFileTable.getInstance().deleteShareFile(file.getId());
		ServiceManager.getInstance().getIOrganizeService().reqGetShareFileUpId(file, new JBusiCallback() {
			@Override
			public void callback(Object object, int serviceId, int funcId, int errorDesc) {


				if(errorDesc==0){
					ShareFile fileResult = (ShareFile)object;
					file.setKey(fileResult.getKey());
					file.setId(fileResult.getId());
					// Uploads read from the file's existing local path; no local file is resolved
					// here.
					String path = file.getLocalPath();
					LogUtil.printInfo(TAG, "startUpload path->" + path);
					int id = ServiceManager.getInstance().getIAuthService().getSelfId();
					String url = FileUpDownUtil.getOrgShareFileUploadUrl(file.getId(),file.getFileType(), id,file.getKey(),5,file.getOrgId());
					LogUtil.printInfo(TAG, "startUpload url->" + url);
					setStatus(file.getId(), 5);

					if (waitCallback != null){
						waitCallback.onProgressWaiting(file.getId());
					}
					file.setStatus(1);
					ShareFileTable.getInstance().insertShareFile(file);
					FHttpUtil.getInstance().upload(file.getId(),
							path, url, new HttpProgressor(file), new HttpDownloadCallback(file));
				}else {
					// On failure both the map and the persisted row get status 3, unlike
					// startDownload, which only updates the map.
					setStatus(file.getId(), 3);
					file.setStatus(3);
					ShareFileTable.getInstance().insertShareFile(file);
				}
			}
		});
    }

	/**
	 * Seeds statuses from the database for one folder, using only rows with status 2 or 3 and
	 * skipping ids already in the map, so a live transfer's status is not overwritten.
	 */
	public void initStatus(String folderId){
		List<ShareFile> shareFileList = ShareFileTable.getInstance().queryLocalFilesByDir(folderId);
		if (shareFileList != null){
			for (int i=0;i<shareFileList.size();i++){
				ShareFile shareFile = shareFileList.get(i);
				if (!fileDownStatus.containsKey(shareFile.getId()) && (shareFile.getStatus() == 3 || shareFile.getStatus() == 2)){

					setStatus(shareFile.getId(),shareFile.getStatus());

				}
			}
		}
	}

	public int getStatus(String fileId) {
		if (fileId == null || !fileDownStatus.containsKey(fileId)) {
			// A null or unknown id reads as 1, the same value deleteFile and onCancel set.
			return 1;
		}
		return fileDownStatus.get(fileId);

	}

	public int getProgress(String fileId) {
		if (fileId == null || !fileProgress.containsKey(fileId)) {
			return 0;
		}
		// The value is unboxed; the containsKey check above keeps a null Integer from reaching the
		// cast.
		return (int) fileProgress.get(fileId);

	}

	private void setStatus(String fileId, int status) {

		fileDownStatus.put(fileId, status);
	}

	private static String baseName(String name) {
		return name == null ? null : new File(name).getName();
	}
	
	public void deleteFile(String fileId){
		// Resets the status to the default value without removing any stored progress.
		setStatus(fileId, 1);
	}

	public void release() {
		fileDownStatus.clear();
	}

	private void setProgress(String fileId, int progress) {
		fileProgress.put(fileId, progress);
	}

	public void registerCallback(FHttpCallback callBack) {
		if (callBacks == null) {
			callBacks = new ArrayList<FHttpCallback>();
		}

		// Duplicates are ignored, so registering twice still delivers each event only once.
		if (!callBacks.contains(callBack)) {
			callBacks.add(callBack);
		}
	}
	public void registerProgressor(FHttpProgressor progressor) {
		if (progressors == null) {
			progressors = new ArrayList<FHttpProgressor>();
		}

		if (!progressors.contains(progressor)) {
			progressors.add(progressor);
		}
	}
	public void removeCallback(FHttpCallback callBack) {
		if (callBacks != null && callBacks.contains(callBack)) {
			callBacks.remove(callBack);
		}
	}
	public void removeProgressor(FHttpProgressor progressor) {
		if (progressors != null && progressors.contains(progressor)) {
			progressors.remove(progressor);
		}
	}

	/**
	 * Only one waiting callback is held; registering replaces any earlier one.
	 */
	public void registerWaitingCallback(HttpWaitCallback callback) {
		this.waitCallback = callback;
	}
	public void removeWaitingCallback() {
		waitCallback = null;
	}
	
	/**
	 * Handles upload results too, since startUpload passes an instance of this class; the file
	 * object is the one captured when the transfer started.
	 */
	class HttpDownloadCallback extends FHttpRspCallback{
		ShareFile file ;
		public HttpDownloadCallback(ShareFile file) {
			this.file = file;
		}
		@Override
		public void callback(boolean upload, String fileId, int errorDesc) {
			// Defaults to 3 and switches to 2 only when errorDesc is 0; the in-memory object, the
			// map and the database row all receive the same value before the listeners are called.
			int status  = 3;
			if(errorDesc==0){
				LogUtil.d("download ok fileid "+fileId);
				status = 2;
			}
			file.setStatus(status);
			setStatus(fileId, status);
			ShareFileTable.getInstance().updateShareFileStatus(file.getId(), file.getStatus());

			if(callBacks!=null){
				for(int i=0;i<callBacks.size();i++){
					FHttpCallback callback = callBacks.get(i);
					callback.callback(upload, fileId, errorDesc);
				}
			}
		}
		@Override
	    public void onCancel(String fileId){
			setStatus(fileId, 1);
			file.setStatus(1);
			if(callBacks!=null){
				for(int i=0;i<callBacks.size();i++){
					FHttpCallback callback = callBacks.get(i);
					if(callback instanceof FHttpRspCallback){
						FHttpRspCallback rspCallback =(FHttpRspCallback) callback;
						rspCallback.onCancel(fileId);
					}
				}
			}
		}
	}

	public interface HttpWaitCallback {
		public void onProgressWaiting(String fileId);
	
	}

	/**
	 * One instance is created per transfer, so lastProgress is tracked separately for each file
	 * and starts at 0.
	 */
	class HttpProgressor  implements FHttpProgressor{
		int lastProgress;
		ShareFile file ;

		public HttpProgressor(ShareFile file) {
			this.file = file;
		}

		@Override
		public void publicProgress(String fileId, int progress) {
			// Every report updates the stored progress and sets status 4, even when listeners are
			// not told about it.
			setProgress(fileId, progress);
			setStatus(fileId, 4);

			// Listeners are throttled to steps of at least 2; for example, with lastProgress 10, a
			// report of 11 is only stored, while 12 is forwarded and becomes the new lastProgress.
			if (progress - lastProgress >= 2) {
				lastProgress = progress;
				if(progressors!=null){
					for(int i=0;i<progressors.size();i++){
						FHttpProgressor progressor = progressors.get(i);
						progressor.publicProgress(fileId, progress);
					}
				}
			}
		}

	};
	

}
