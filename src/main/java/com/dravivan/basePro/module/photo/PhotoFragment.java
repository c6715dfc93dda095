/*
 * Adds camera capture, single and multiple gallery picks, and cropping to fragments; every flow
 * starts with startActivityForResult and is settled in onActivityResult by its request code.
 * Working file names are built from DateUtil.currentTime() plus an "init" or "crop" marker and
 * kept in a private SharedPreferences file. A name set before launching the camera or cropper can
 * therefore be read back when the result arrives. Single images are downscaled against the screen
 * width, rotated by the degree FileUtil.readPictureDegree reports, and quality-compressed into the
 * init name, while batches get the same treatment on an AsyncTask. Subclasses receive outcomes
 * through onCropComplete, onCropPhoto and onChooseMultiPicPrepareOk.
 */
package com.dravivan.basePro.module.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.dravivan.basePro.BaseFragment;
import com.dravivan.baseui.R;
import com.dravivan.image.view.ClipImageActivity;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供有选取图片裁剪的通用功能
 */
public class PhotoFragment extends BaseFragment  {


	public final static int CHOOSE_IMG_SIZE_LIMIT = 9;
	
	private static final String SHARE_ID_INIT_PATH = "INIT_PATH";
	
	private static final String SHARE_ID_CROP_PATH = "CROP_PATH";

	/**
	 * Each flow needs its own code because one result handler decides from it whether to compress,
	 * copy, crop or batch-process the returned image.
	 */
	protected static final int REQUEST_CODE_TAKE_PHOTO = 10010;
	public static final int REQUEST_CODE_CHOOSE_PHOTO = 10020;
    public static final int REQUEST_CODE_MUTI_CHOOSE_PHOTO = 10021;
	
	
	private static final int REQUEST_CODE_CROP_PHOTO = 10030;
	private static final int REQUEST_CODE_CHOOSE_CROP_PHOTO = 10040;
	private static final int REQUEST_CODE_TAKE_CROP_PHOTO = 10050;
	
	
	/**
	 * Every call generates a fresh name and replaces the earlier one; commit writes it
	 * synchronously, so the name is stored before the camera or compression step that relies on
	 * it.
	 */
	protected void setInitPath()
	{
		String path = obtainInitPath();
		getPShare().edit().putString(SHARE_ID_INIT_PATH, path).commit();
	}
	
	private String obtainInitPath()
	{
		return new StringBuffer().append(DateUtil.currentTime()).append("init").append(".jpgt").toString();
	}

    /**
     * Builds the same kind of name as obtainInitPath but does not store it, so each photo in a
     * batch gets its own name without disturbing the saved init path.
     */
    private String getInitPhotoName(){
        return new StringBuffer().append(DateUtil.currentTime()).append("init").append(".jpgt").toString();
    }

	protected String getInitPath()
	{
		return getPShare().getString(SHARE_ID_INIT_PATH, "");
	}

	protected void setCropPath()
	{
		String path = new StringBuffer().append(DateUtil.currentTime()).append("crop").append(".jpgt").toString();
		getPShare().edit().putString(SHARE_ID_CROP_PATH, path).commit();
	}
	
	protected String getCropPath()
	{
		return getPShare().getString(SHARE_ID_CROP_PATH, "");
	}
	
	private SharedPreferences getPShare()
	{
		return getActivity().getSharedPreferences("EZJ_PHOTO_SHARE_NAME", Context.MODE_PRIVATE);
	}
	
	
	
	protected void takePhoto()
	{
		takePhoto(REQUEST_CODE_TAKE_PHOTO);
	}


	/**
	 * The camera writes its full-size image straight into the file for the current init name.
	 * onActivityResult compresses only results carrying REQUEST_CODE_TAKE_PHOTO; any other reqCode
	 * reaches its default branch, so a subclass passing its own code must handle that result
	 * itself.
	 */
	protected void takePhoto(int reqCode)
	{
		setInitPath();
		try
		{
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("orientation", 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
					.fromFile(FileUtil.newFileByName(getInitPath())));
			startActivityForResult(intent, reqCode);
		}
		catch (Exception e)
		{
			showTip(getString(R.string.check_camare));
			LogUtil.e("catch", e);
		}
	}

	/*
	 *调用照相 ，有系统操作完了去裁剪
     */

	protected void takePhotoAndCrop()
	{
		// Unlike takePhoto, the raw capture is not compressed: its result code sends the init
		// file's absolute path directly to cropPhoto.
		setInitPath();
		try
		{
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("orientation", 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
					.fromFile(FileUtil.newFileByName(getInitPath())));
			startActivityForResult(intent, REQUEST_CODE_TAKE_CROP_PHOTO);
		}
		catch (Exception e)
		{
			showTip(getString(R.string.check_camare));
			LogUtil.e("catch", e);
		}
	}

	protected void choosePhoto()
	{
		try
		{
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, REQUEST_CODE_CHOOSE_PHOTO);
		}
		catch (Exception e)
		{
			showTip(getString(R.string.check_photo_album));
			LogUtil.e("catch", e);
		}
	}

    /**
     * The album activity is resolved by class name at run time. If that class cannot be loaded,
     * the exception is only logged and no tip is shown. The album is expected to return an
     * ArrayList of file paths under the "photos" extra.
     */
    protected void chooseMutilPhoto(int sizeLimit){
        try
        {
            Intent intent = new Intent(getActivity().getBaseContext(), Class.forName("com.dravivan.photochooser.AlbumActivity"));
            intent.putExtra("max_size_limit", sizeLimit);
            startActivityForResult(intent, REQUEST_CODE_MUTI_CHOOSE_PHOTO);
        }catch(Exception e){
            LogUtil.printInfo(PhotoFragment.class.getSimpleName(), "chooseMutilPhoto exp:" + e.toString());
        }
    }
    /*
   *调用相册 ，有系统操作完了去裁剪
   */
	protected void choosePhotoAndCrop()
	{
		try
		{

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
			startActivityForResult(intent, REQUEST_CODE_CHOOSE_CROP_PHOTO);
		}
		catch (Exception e)
		{
			showTip(getString(R.string.check_photo_album));
			LogUtil.e("catch", e);
		}
	}

	/**
	 * Each crop gets a new crop name, and the cropper receives the source path plus a destination
	 * built by FileUtil.appendBase from that name. onCropPhoto runs before the launch so
	 * subclasses can add extras. When the cropper returns OK, onCropComplete runs and getCropPath
	 * names the output.
	 */
	protected void cropPhoto(String path)
	{
		setCropPath();
		Intent cropIntent = new Intent(getActivity().getBaseContext(), ClipImageActivity.class);
		cropIntent.putExtra("path", path);
		cropIntent.putExtra("desPath", FileUtil.appendBase(getCropPath()));
		
		onCropPhoto(cropIntent);
		startActivityForResult(cropIntent, REQUEST_CODE_CROP_PHOTO);
	}

	protected void onCropPhoto(Intent intent)
	{

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode != Activity.RESULT_OK)
		{
			return;
		}


		switch (requestCode)
		{
		case REQUEST_CODE_TAKE_PHOTO: //照相返回 去压缩
			compressImage();
			onCropComplete(REQUEST_CODE_TAKE_PHOTO);
			break;
		case REQUEST_CODE_CHOOSE_PHOTO://相册返回
			onChooseComplete(data, false, requestCode);
			break;
		case REQUEST_CODE_CROP_PHOTO://裁剪返回
			onCropComplete(REQUEST_CODE_CROP_PHOTO);
			break;
		case REQUEST_CODE_CHOOSE_CROP_PHOTO://相册返回去裁剪
			onChooseComplete(data, true, requestCode);
			break;
		
		case REQUEST_CODE_TAKE_CROP_PHOTO:
			cropPhoto(FileUtil.getFileByName(getInitPath()).getAbsolutePath());
			break;
        case REQUEST_CODE_MUTI_CHOOSE_PHOTO:
            showProgress(R.string.loding_pics);
            onChooseMutilComplete(data, false, requestCode);
            break;
		default:
			break;
		}

	}

	/*
	 *图像照相后进行压缩处理
	 */

	protected void compressImage()
	{
		// Rotation and the downscaled bitmap are both read from the camera file before it is
		// deleted. A new init name is then generated for the compressed output, so afterwards
		// getInitPath names the compressed image rather than the capture.
		String oldName = getInitPath();
		int degree = FileUtil.readPictureDegree(FileUtil.getFileByName(oldName).getAbsolutePath());
		Bitmap b = FileUtil.lessenUriImage(FileUtil.getFileByName(oldName).getAbsolutePath(), screenWidth());
		Bitmap bitmap = FileUtil.rotaingImageView(degree, b);
		FileUtil.delFile(oldName);
		setInitPath();
		FileUtil.compressImageByQuality(bitmap, getInitPath());
	}
    protected void onChooseMutilComplete(Intent data, boolean iscrop, int requestCode) {
        if (data != null) {
            List<String> photos = (ArrayList<String>) data.getSerializableExtra("photos");
            new MultiPhotoTask().execute(photos);
        }
    }
    protected void onChooseMutilComplete(List<String> data){
    	if(data != null){
    		  new MultiPhotoTask().execute(data);
    	}
    	
    }
    /*
     *多图片处理
     */
    public void onChooseMultiPicPrepareOk(List<String> dstPhotoNames) {

    }
	/**
	 * Processes each path on a background thread and hands the new names, in input order, to
	 * onChooseMultiPicPrepareOk on the UI thread. Paths whose files are missing are skipped: for
	 * three inputs with the second missing, the hook gets two names.
	 */
	class MultiPhotoTask extends AsyncTask<List<String>, Integer, List<String>> {

        @Override
        protected List<String> doInBackground(List<String>... params) {
            List<String> results = new ArrayList<String>();
            List<String> photos = params[0];
            for (int i = 0; i < photos.size(); i++) {
                String path = photos.get(i);
                if (!FileUtil.existPath(path))
                    continue;
                String dstPhotoName = getInitPhotoName();
                Bitmap b = FileUtil.lessenUriImage(path, screenWidth());
                int degree = FileUtil.readPictureDegree(path);
                Bitmap bitmap = FileUtil.rotaingImageView(degree, b);
                FileUtil.compressImageByQuality(bitmap, dstPhotoName);
                results.add(dstPhotoName);

            }
            return results;
        }

        @Override
        protected void onPostExecute(List<String> dstPhotoNames) {
            onChooseMultiPicPrepareOk(dstPhotoNames);
        }

    }

    /**
     * A URI with an authority (a content URI) is resolved to a file path through the DATA column.
     * One without an authority has its path used directly. iscrop then picks cropPhoto or
     * copyPhoto.
     */
    private void onChooseComplete(Intent data, boolean iscrop, int requestCode)
    {
        if (data != null)
        {
            Uri uri = data.getData();
            if (!TextUtils.isEmpty(uri.getAuthority()))
            {
                // 查询选择图片
                Cursor cursor = getActivity().getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
                try
                {
                    // 返回 没找到选择图片
                    if (null == cursor)
                    {
                        Toast.makeText(getActivity().getBaseContext(), R.string.no_photo, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 光标移动至开头 获取图片路径
                    cursor.moveToFirst();
                    // If the cursor has no rows, moveToFirst leaves it unpositioned and getString
                    // throws. That exception, and any thrown by cropPhoto or copyPhoto, lands in
                    // the catch, which only prints the trace.
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    if (iscrop)
                    {
                        cropPhoto(path);
                    }
                    else
                    {
                        copyPhoto(path, requestCode);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }
            }
            else
            {
            	if (iscrop)
                {
                    cropPhoto(uri.getPath());
                }
                else
                {
                    copyPhoto(uri.getPath(), requestCode);
                }
            }
        }
    }


	/**
	 * Called from onActivityResult, this runs on the UI thread. A missing source shows a toast
	 * only when isInvalid() is false and then returns without calling any hook. Otherwise the
	 * picture is downscaled, rotated and compressed under a freshly generated init name, then
	 * reported with the caller's request code.
	 */
	protected void copyPhoto(String fullPath, int requestCode)
	{

		if (!FileUtil.existPath(fullPath))
		{
			if (!isInvalid())
				Toast.makeText(getActivity().getBaseContext(), R.string.photo_not_exist, Toast.LENGTH_SHORT).show();
			return;
		}
		setInitPath();
		Bitmap b = FileUtil.lessenUriImage(fullPath, screenWidth());
		int degree = FileUtil.readPictureDegree(fullPath);
		Bitmap bitmap = FileUtil.rotaingImageView(degree, b);
		FileUtil.compressImageByQuality(bitmap, getInitPath());
		onCropComplete(requestCode);
	}


	/*
	 * 对相册和照相图片进行裁剪操作
     */

	protected void onCropComplete()
	{

	}

	/**
	 * Forwards to the no-argument hook. A subclass overriding this version can tell the source by
	 * the code: REQUEST_CODE_CHOOSE_PHOTO means a gallery pick copied by copyPhoto, and
	 * REQUEST_CODE_CROP_PHOTO means a finished crop.
	 */
	protected void onCropComplete(int requestCode)
	{
		onCropComplete();
	}


}
