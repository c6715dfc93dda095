/*
 * Base activity for screens that take or pick photos and turn them into scaled, rotated and
 * compressed JPEG files. Subclasses start a flow with takePhoto, choosePhoto, chooseMutilPhoto or
 * one of the crop variants. onActivityResult then routes the result by request code through the
 * FileUtil pipeline and ends in an overridable hook: onCropComplete, or onChooseMultiPicPrepareOk
 * for multiple images. The single-image output name is generated from the current time and kept in
 * the "EZJ_PHOTO_SHARE_NAME" preferences, so it is still there when the result comes back.
 * getInitPath and getCropPath read those names back.
 */
package com.dravivan.mainPro.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.widget.Toast;

import com.dravivan.MyBase.MyBaseActivity;
import com.dravivan.image.view.ClipImageActivity;
import com.dravivan.mainPro.R;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class MyPhotoActivity extends MyBaseActivity {
	// 拍照返回
	protected final static int REQUEST_CODE_TAKE_PHOTO = 10010;
	// 选择照片返回
	public final static int REQUEST_CODE_CHOOSE_PHOTO = 10020;
	// 多张图片选择
	public final static int REQUEST_CODE_MUTI_CHOOSE_PHOTO = 10021;
	// 裁剪返回
	private final static int REQUEST_CODE_CROP_PHOTO = 10030;
	// 选择图片裁剪返回
	private final static int REQUEST_CODE_CHOOSE_CROP_PHOTO = 10040;
	// 拍照裁剪返回
	private final static int REQUEST_CODE_TAKE_CROP_PHOTO = 10050;
	// 默认选择图片大小
	public static final int CHOOSE_IMG_SIZE_LIMIT = 9;

	/**
	 * Preference keys for the current single-image output name and the current crop output name.
	 */
	private static final String SHARE_ID_INIT_PATH = "INIT_PATH";
	private static final String SHARE_ID_CROP_PATH = "CROP_PATH";

	/**
	 * Each call stores a fresh name that replaces the old one; getInitPath returns "" until this
	 * has run once.
	 */
	protected void setInitPath() {
		String path = obtainInitPath();
		getPShare().edit().putString(SHARE_ID_INIT_PATH, path).commit();
	}

	private String obtainInitPath() {
		// If DateUtil.currentTime() returns T, the name is T + "init.jpgt".
		return new StringBuffer().append(DateUtil.currentTime())
				.append("init").append(".jpgt").toString();
	}

	/**
	 * Same pattern as obtainInitPath but not stored, so each image in the multi-photo task gets
	 * its own name and the single-image name stays untouched.
	 */
	private String getInitPhotoName() {
		return new StringBuffer().append(DateUtil.currentTime())
				.append("init").append(".jpgt").toString();

	}

	protected String getInitPath() {
		return getPShare().getString(SHARE_ID_INIT_PATH, "");
	}

	protected void setCropPath() {
		String path = new StringBuffer().append(DateUtil.currentTime())
				.append("crop").append(".jpgt").toString();
		getPShare().edit().putString(SHARE_ID_CROP_PATH, path).commit();
	}

	protected String getCropPath() {
		return getPShare().getString(SHARE_ID_CROP_PATH, "");
	}

	private SharedPreferences getPShare() {
		return getSharedPreferences("EZJ_PHOTO_SHARE_NAME",
				Context.MODE_PRIVATE);
	}

	protected void takePhoto() {
		takePhoto(REQUEST_CODE_TAKE_PHOTO);
	}
	/**
	 * The name is stored before the camera starts because onActivityResult reads it back through
	 * getInitPath to find the camera's file. Any exception, such as no camera app, shows a tip
	 * instead.
	 */
	protected void takePhoto(int reqCode) {
		setInitPath();
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("orientation", 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileUtil
					.newFileByName(getInitPath())));
			startActivityForResult(intent, reqCode);
		} catch (Exception e) {
			showTip(getString(R.string.check_camare));
			LogUtil.e("catch", e);
		}
	}

	/**
	 * Same as takePhoto, but the request code sends the captured file on to cropPhoto.
	 */
	protected void takePhotoAndCrop() {
		setInitPath();
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("orientation", 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileUtil
					.newFileByName(getInitPath())));
			startActivityForResult(intent, REQUEST_CODE_TAKE_CROP_PHOTO);
		} catch (Exception e) {
			showTip(getString(R.string.check_camare));
			LogUtil.e("catch", e);
		}
	}

	protected void choosePhoto() {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, REQUEST_CODE_CHOOSE_PHOTO);
		} catch (Exception e) {
			showTip(getString(R.string.check_photo_album));
			LogUtil.e("catch", e);
		}
	}

	 /**
	  * The album screen is loaded by class name at run time, and its maximum count is passed as
	  * "max_size_limit" (for example CHOOSE_IMG_SIZE_LIMIT, 9). A failure is only logged and shows
	  * no tip.
	  */
	 protected  void  chooseMutilPhoto(int sizeLimit){
		try {
            Intent  intent =new Intent(this, Class.forName("com.dravivan.photochooser.AlbumActivity"));
            intent.putExtra("max_size_limit",sizeLimit);
            startActivityForResult(intent, REQUEST_CODE_MUTI_CHOOSE_PHOTO);
		}catch (Exception e){
			LogUtil.printInfo(MyPhotoActivity.class.getSimpleName(),"chooseMutilPhoto exp:"+e.toString());
		}
	}

	protected void choosePhotoAndCrop() {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/jpeg");
			startActivityForResult(intent, REQUEST_CODE_CHOOSE_CROP_PHOTO);
		} catch (Exception e) {
			showTip(getString(R.string.check_photo_album));
			LogUtil.e("catch", e);
		}

	}

	/**
	 * A fresh crop name is stored first and passed as "desPath" after FileUtil.appendBase.
	 * onCropPhoto runs before the launch so a subclass can add extras to the same intent.
	 */
	protected void cropPhoto(String path) {
		setCropPath();
		Intent intent = new Intent(this, ClipImageActivity.class);
		intent.putExtra("path", path);
		intent.putExtra("desPath", FileUtil.appendBase(getCropPath()));
		onCropPhoto(intent);
		startActivityForResult(intent, REQUEST_CODE_CROP_PHOTO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are dropped, so no hook fires for them.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_TAKE_PHOTO:
				// The camera file is processed first, so the hook sees the finished image at
				// getInitPath.
				compressImage();
				onCropComplete(REQUEST_CODE_TAKE_PHOTO);
				break;
			case REQUEST_CODE_TAKE_CROP_PHOTO:
				cropPhoto(FileUtil.getFileByName(getInitPath())
						.getAbsolutePath());
				break;
			case REQUEST_CODE_CHOOSE_PHOTO:
				onChooseComplete(data, false, requestCode);
				break;
			case REQUEST_CODE_MUTI_CHOOSE_PHOTO:
				// The progress is shown before the background task starts, and the task's result
				// reaches onChooseMultiPicPrepareOk.
				showProgress(R.string.loding_pics);
				onChooseMutilComplete(data, false, requestCode);
				break;
			case REQUEST_CODE_CHOOSE_CROP_PHOTO:
				onChooseComplete(data, true, requestCode);
				break;
			case REQUEST_CODE_CROP_PHOTO:
				onCropComplete(REQUEST_CODE_CROP_PHOTO);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Reads the rotation from the original, scales it to screen width and rotates it, then deletes
	 * the original. It then stores a new init name and compresses into it, so afterwards
	 * getInitPath points at the processed file.
	 */
	protected void compressImage() {
		String old = getInitPath();
		int degee = FileUtil.readPictureDegree(FileUtil.getFileByName(old)
				.getAbsolutePath());
		Bitmap b = FileUtil.lessenUriImage(FileUtil.getFileByName(old)
				.getAbsolutePath(), screenWidth());
		Bitmap bitmap = FileUtil.rotaingImageView(degee, b);
		FileUtil.delFile(old);
		setInitPath();
		FileUtil.compressImageByQuality(bitmap, getInitPath());
	}

	protected void onChooseMutilComplete(Intent data, boolean iscrop, int requestCode){
		if (data != null) {
            // The album result is expected as an ArrayList<String> of file paths under "photos".
            List<String> photos = (ArrayList<String>) data.getSerializableExtra("photos");
			new MultiPhotoTask().execute(photos);
		}
	}

	protected void onChooseMutilComplete(List<String> data){
		if (data != null) {
			new MultiPhotoTask().execute(data);
		}
	}


	public void onChooseMultiPicPrepareOk(List<String> dstPhotoNames){

	}


	/**
	 * Runs the scale, rotate and compress steps off the main thread for each path. Paths that do
	 * not exist are skipped, so the result list can be shorter than the input or empty.
	 */
	class MultiPhotoTask extends AsyncTask<List<String>, Integer, List<String>> {
		@Override
		protected List<String> doInBackground(List<String>... params) {
			List<String> results = new ArrayList<>();
			List<String> photos = params[0];
			String  path;
			String dstPhotoName;
            for (int i=0 ;i< photos.size();i++){
                path = photos.get(i);
                if (FileUtil.existPath(path)) {
                    dstPhotoName = getInitPhotoName();
                    Bitmap b = FileUtil.lessenUriImage(path, screenWidth());
                    int degree = FileUtil.readPictureDegree(path);
                    Bitmap bitmap = FileUtil.rotaingImageView(degree, b);
                    FileUtil.compressImageByQuality(bitmap, dstPhotoName);
                    results.add(dstPhotoName);
                }
            }

			return results;
		}

		@Override
		protected void onPostExecute(List<String> dstPhotoNames) {
            // onPostExecute runs on the main thread, so the hook may touch views.
            onChooseMultiPicPrepareOk(dstPhotoNames);
		}
	}

	/**
	 * A URI with an authority is resolved to a file path by querying its DATA column. A URI
	 * without one is treated as a file URI and its path is used directly. Exceptions during the
	 * query are printed, and the cursor is closed in finally.
	 */
	private void onChooseComplete(Intent data, boolean iscrop, int requestCode) {
		if (data != null) {
			Uri uri = data.getData();
			if (!TextUtils.isEmpty(uri.getAuthority())) {
				// 通过contentUri查询图片
				Cursor cursor = getContentResolver().query(uri,
						new String[] { Media.DATA }, null, null, null);
				try {
					if (cursor == null) {
						Toast.makeText(MyPhotoActivity.this, R.string.no_photo,
								Toast.LENGTH_SHORT).show();
						return;
					}
					cursor.moveToFirst();
					String valiPath = cursor.getString(cursor
							.getColumnIndex(Media.DATA));
					if (iscrop) {
						cropPhoto(valiPath);
					} else {
						copyPhoto(valiPath, requestCode);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			} else {
				if (iscrop) {
					cropPhoto(uri.getPath());
				} else {
					copyPhoto(uri.getPath(), requestCode);
				}
			}
		}
	}

	/**
	 * A missing file only shows a toast and no hook fires. Otherwise the source is processed into
	 * a new init file and left in place.
	 */
	protected void copyPhoto(String fullPath, int requestCode) {
		if (!FileUtil.existPath(fullPath)) {
			Toast.makeText(MyPhotoActivity.this, R.string.photo_not_exist,
					Toast.LENGTH_SHORT).show();
			return;
		}
		setInitPath();
		Bitmap b = FileUtil.lessenUriImage(fullPath, screenWidth());
		int degree = FileUtil.readPictureDegree(fullPath);
		Bitmap bitmap = FileUtil.rotaingImageView(degree, b);
		FileUtil.compressImageByQuality(bitmap, getInitPath());
		onCropComplete(requestCode);
	}

	protected void onCropComplete() {
	}

	/**
	 * The default forwards to the no-argument version, so a subclass can override either one.
	 */
	protected void onCropComplete(int requestCode) {
		onCropComplete();
	}

	protected void onCropPhoto(Intent intent) {

	}
}
