/*
 * Base activity that lets subclasses take, pick, crop or multi-select photos and then get notified
 * through empty hook methods. Each action starts another activity with a request code, and
 * onActivityResult routes successful results back by that code. File names for camera and crop
 * output are kept in private shared preferences rather than fields, so the name chosen before
 * launching another app is still readable when its result returns. onCropComplete fires whenever
 * the current init name holds a finished picture, either straight from the camera or after
 * copyPhoto rescales a picked one, and onChooseCropComplete fires after the clip step writes to
 * the crop name.
 */
package com.dravivan.basePro.module.photo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import com.dravivan.basePro.BaseActivity;
import com.dravivan.baseui.R;
import com.dravivan.image.view.ClipImageActivity;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends BaseActivity {
    private final static String SHARE_ID_INIT_PATH = "INIT_PATH";
    private final static String SHARE_ID_CROP_PATH = "CROP_PATH";
    /**
     * Request codes matched in onActivityResult; the public ones can be compared by subclasses,
     * the private ones belong to the crop flows.
     */
    public final static int REQUEST_CODE_TAKE_PHOTO = 10001;
    public final static int REQUEST_CODE_CHOOSE_PHOTO = 10002;
    private final static int REQUEST_CODE_CROP_PHOTO = 10003;
    private final static int REQUEST_CODE_CHOOSE_CROP_PHOTO = 10004;

    private final static int REQUEST_CODE_TAKE_CROP_PHOTO = 10005;
    public final static int REQUEST_CODE_MUTI_CHOOSE_PHOTO = 10006;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores only a file name built from the current time, e.g. time 1500 gives "1500init.jpgt";
     * FileUtil turns the name into a file when it is used.
     */
    protected void setInitPath() {
        String temp = String.valueOf(DateUtil.currentTime());
        StringBuffer fileName = new StringBuffer().append(temp).append("init").append(".jpgt");
        // commit writes synchronously, so the name is stored before any intent that relies on it
        // is started.
        getPShare().edit().putString(SHARE_ID_INIT_PATH, fileName.toString()).commit();
    }

    protected String getInitPath() {
        return getPShare().getString(SHARE_ID_INIT_PATH, "");
    }

    protected void setCropPath() {
        String temp = String.valueOf(DateUtil.currentTime());
        StringBuffer fileName = new StringBuffer().append(temp).append("crop").append(".jpgt");
        getPShare().edit().putString(SHARE_ID_CROP_PATH, fileName.toString()).commit();
    }

    protected String getCropPath() {
        return getPShare().getString(SHARE_ID_CROP_PATH, "");
    }

    private SharedPreferences getPShare() {
        return getSharedPreferences("EZJ_PHOTO_SHARE_NAME", MODE_PRIVATE);
    }

    /**
     * The camera writes the picture to the file under the new init name; on RESULT_OK
     * onActivityResult calls onCropComplete without reading the intent, since the name is in
     * preferences.
     */
    protected void takePhoto() {
        setInitPath();
        try {
            Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            it.putExtra("orientation", 0);
            it.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(FileUtil.newFileByName(getInitPath())));
            startActivityForResult(it, REQUEST_CODE_TAKE_PHOTO);
        } catch (Exception e) {
            showTip(getString(R.string.check_camare));
            LogUtil.e("catch", e);
        }
    }

    /**
     * Like takePhoto but writes under the crop name; on RESULT_OK that file is passed to
     * cropPhoto.
     */
    protected void takePhotoAndCrop() {
        setCropPath();
        try {
            Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            it.putExtra("orientation", 0);
            it.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(FileUtil.newFileByName(getCropPath())));
            startActivityForResult(it, REQUEST_CODE_TAKE_CROP_PHOTO);
        } catch (Exception e) {
            showTip(getString(R.string.check_camare));
            LogUtil.e("catch", e);
        }
    }

    /**
     * Picks one image of any type; the result goes to onChooseComplete without cropping.
     */
    protected void choosePhoto() {
        try {
            Intent it = new Intent();
            it.setAction(Intent.ACTION_PICK);
            it.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            startActivityForResult(it, REQUEST_CODE_CHOOSE_PHOTO);
        } catch (Exception e) {
            showTip(getString(R.string.check_photo_album));
            LogUtil.e("catch", e);
        }
    }

    protected void chooseMutilPhoto() {
        try {
            // The chooser activity is loaded by class name at run time; any failure to load or
            // start it is only logged, with no tip.
            Intent mutiIt = new Intent(PhotoActivity.this,
                    Class.forName("com.dravivan.photochooser.MultiPhotoSelectActivity"));
            startActivityForResult(mutiIt, REQUEST_CODE_MUTI_CHOOSE_PHOTO);
        } catch (Exception e) {
            LogUtil.printInfo(PhotoActivity.class.getSimpleName(), "chooseMutilPhoto exp:" + e.toString());
        }

    }

    /**
     * Limits the pick to JPEG images, and the result goes to onChooseComplete with cropping on.
     */
    protected void choosePhotoAndCrop() {
        try {
            Intent it = new Intent();
            it.setAction(Intent.ACTION_PICK);
            it.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/jpeg");
            startActivityForResult(it, REQUEST_CODE_CHOOSE_CROP_PHOTO);
        } catch (Exception e) {
            showTip(getString(R.string.check_photo_album));
            LogUtil.e("catch", e);
        }
    }

    /**
     * setCropPath runs first so the clipped output gets a fresh name; in the take-and-crop flow
     * the source is the file under the previous crop name, so source and destination differ.
     */
    protected void cropPhoto(String path) {
        setCropPath();
        Intent clipComp = new Intent(getBaseContext(),
                ClipImageActivity.class);
        clipComp.putExtra("path", path);
        clipComp.putExtra("desPath", FileUtil.appendBase(getCropPath()));
        // Called before launch so a subclass can add extras to the clip intent.
        onCropPhoto(clipComp);
        startActivityForResult(clipComp, REQUEST_CODE_CROP_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_TAKE_PHOTO:
                    onCropComplete();
                    break;
                case REQUEST_CODE_CHOOSE_PHOTO:
                    onChooseComplete(data, false, requestCode);
                    break;
                case REQUEST_CODE_CROP_PHOTO:
                    onChooseCropComplete();
                    break;
                case REQUEST_CODE_CHOOSE_CROP_PHOTO:
                    onChooseComplete(data, true, requestCode);
                    break;
                case REQUEST_CODE_TAKE_CROP_PHOTO:
                    // The camera wrote under the crop name, so that file becomes the input of the
                    // clip step, whose result later arrives as REQUEST_CODE_CROP_PHOTO.
                    cropPhoto(FileUtil.getFileByName(getCropPath())
                            .getAbsolutePath());
                    break;
                case REQUEST_CODE_MUTI_CHOOSE_PHOTO:
                    onChooseMutilComplete(data, false, requestCode);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Copies each path from the "photos" extra in list order; copyPhoto sets a new init name and
     * calls onCropComplete per photo, so a subclass sees each copy as it is made.
     */
    protected void onChooseMutilComplete(Intent data, boolean iscrop, int requestCode){
        if (data != null) {
            List<String> photoLists = (ArrayList<String>) data
                    .getSerializableExtra("photos");

            for(int i=0;i<photoLists.size();i++){
                String path = photoLists.get(i);
                copyPhoto(path);
            }

        }
    }

    public void onChooseComplete(Intent data, boolean iscrop, int requestCode) {
        if (data != null) {
            Uri uri = data.getData();
            // A Uri with no authority, such as a file Uri, is used as a plain path; others are
            // resolved through the MediaStore DATA column of the first row.
            if (TextUtils.isEmpty(uri.getAuthority())) {
                if (iscrop) {
                    cropPhoto(uri.getPath());
                } else {
                    copyPhoto(uri.getPath());
                }
            } else {
                String[] pojo = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, pojo, null, null, null);

                try {

                    if (cursor == null) {
                        // A null cursor means the provider gave no result, so the user gets a
                        // no_photo toast and nothing is cropped or copied.
                        Toast.makeText(getBaseContext(), R.string.no_photo, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    cursor.moveToFirst();
                    String path = cursor.getString(cursor.getColumnIndex(pojo[0]));
                    if (iscrop) {
                        cropPhoto(path);
                    } else {
                        copyPhoto(path);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
    }

    /**
     * Reads the rotation degree from the source, scales it with limit 720, rotates by that degree,
     * compresses into a file under a new init name, then calls onCropComplete; a source path that
     * does not exist only shows a toast.
     */
    private void copyPhoto(String fullPath) {
        if (!FileUtil.existPath(fullPath)) {
            Toast.makeText(getBaseContext(), R.string.photo_not_exist, Toast.LENGTH_SHORT).show();
        } else {
            setInitPath();
            int degree = FileUtil.readPictureDegree(fullPath);
            Bitmap limitBitMap = FileUtil.lessenUriImage(fullPath, 720);
            Bitmap rotaingBitMap = FileUtil.rotaingImageView(degree, limitBitMap);
            FileUtil.compressImageByQuality(rotaingBitMap, getInitPath());
            onCropComplete();
        }

    }

    /**
     * Hook for adding extras to the clip intent just before it starts; empty by default.
     */
    protected void onCropPhoto(Intent intent) {
    }

    /**
     * Hook called when the file under getInitPath() holds a finished picture, from the camera or
     * from copyPhoto.
     */
    protected void onCropComplete() {

    }

    /**
     * Hook called after the clip activity returns RESULT_OK; its output was written under
     * getCropPath().
     */
    protected void onChooseCropComplete() {

    }
}
