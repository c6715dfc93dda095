/*
 * Makes a JPEG thumbnail from a video by letting ThumbnailUtils decode a frame, writing it to a
 * file resolved by FileUtil, then recycling the bitmap in every case.
 */
package com.dravivan.basePro.module.video;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Video helpers: the thumbnail shown in place of a video.
 */
public class VideoUtil {

    private static final String TAG = "VideoUtil";

    /**
     * @method createThumbs
     * @Description 取视频的一帧作为缩略图，以JPEG存到应用目录下的zoomName
     * 
     * @param videoPath 视频文件的绝对路径
     * @param zoomName 缩略图在应用目录下的文件名
     */
    public static void createThumbs(String videoPath, String zoomName) {
        // MINI_KIND asks for the small thumbnail size; the result is null when no frame can be
        // decoded, and then no file is written.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            LogUtil.d(TAG, "no frame in " + videoPath);
            return;
        }
        // The target file comes from FileUtil by name, so zoomName is a bare file name rather than
        // a path.
        File file = FileUtil.newFileByName(zoomName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Quality 80 out of 100 trades some detail for a smaller file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
        } catch (IOException e) {
            LogUtil.e(TAG, e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            // Recycled in finally so the bitmap memory is released whether writing succeeded or
            // not; the bitmap must not be used after this.
            bitmap.recycle();
        }
    }
}
