/*
 * Downloads a boot image for an id on IntentService's worker thread and records which image is
 * current. launchImageService puts the id in an extra that onHandleIntent reads; an empty id ends
 * the request, and any exception is only logged. getFilePath gives the local target. The download
 * callback posts a step to the main handler that stores the id under "boot_image_name" and deletes
 * the file of the previously stored id when it differs.
 */
package com.dravivan.mainPro.ui.login;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dravivan.basePro.module.fhttp.FHttpCallback;
import com.dravivan.basePro.module.fhttp.FHttpUtil;
import com.dravivan.basePro.module.file.FileUpDownUtil;
import com.dravivan.basePro.service.database.ConfigFile;
import com.dravivan.basePro.util.HandlerUtil;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;

public class BootImageService extends IntentService {

	public static final String BOOT_IMAGE_ID = "BOOT_IMAGE_ID";
	public static void launchImageService(Context _context, String _imageId){
		Intent _intent = new Intent(_context, BootImageService.class);
		_intent.putExtra(BOOT_IMAGE_ID, _imageId);
		_context.startService(_intent);
	}
	
	private static final String TAG = BootImageService.class.getSimpleName();
	
	public BootImageService() {
		super("BootImageService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if(null == intent){
			return ;
		}
		
		try {
			String _imageId = null;
			if(intent.hasExtra(BOOT_IMAGE_ID)){
				_imageId = intent.getStringExtra(BOOT_IMAGE_ID);
			}
			
			if(!TextUtils.isEmpty(_imageId)){
				String _imageUrl = FileUpDownUtil.getDownloadUrl(_imageId, 1, "", 2);
				final String filePath = getFilePath(_imageId);
				FHttpUtil.getInstance().download(_imageId, filePath, _imageUrl, null, new FHttpCallback() {
					
					@Override
					public void callback(boolean upload, final String fileId, int errorDesc) {
						// Only a zero error code counts as success; other results leave the stored
						// id and the old file untouched.
						if(errorDesc == 0 && fileId.equals(fileId)){
							HandlerUtil.getMainHandler().post(new Runnable() {
								
								@Override
								public void run() {
									String _lastImageId = (String) ConfigFile.getData(getApplicationContext(), "boot_image_name", "");
									// The previous file is removed only when the id changed, so
									// downloading the same image again does not delete the file
									// just written.
									if(!fileId.equals(_lastImageId)){
										String fileName = FileUtil.getPhotoName(_lastImageId);
										FileUtil.delFile(fileName);
									}
									ConfigFile.save(getApplicationContext(), "boot_image_name", fileId);
								}
							});
						}
					}
				}, false);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e);
		}
	}
	
	/**
	 * Returns null when the name or file lookup throws, so the download then receives a null path.
	 */
	private String getFilePath(String _imageId){
		String picPath = null;
		try {
			String fileName = FileUtil.getPhotoName(_imageId);
			picPath = FileUtil.getFileByName(fileName).getAbsolutePath();
		} catch (Exception e) {
			LogUtil.e(TAG, e);
		}
		return picPath;
	}

}
