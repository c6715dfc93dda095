/*
 * Shows media files, identified by file id, in ImageViews, downloads any that are missing locally,
 * and starts audio and video playback. Display methods check the local cache through FileUtil. A
 * present file is loaded through the Universal Image Loader as a file URI; a missing one gets a
 * placeholder resource while downloadFile(FileParam, ...) starts an FHttpUtil download. Each
 * download carries a MyFHttpCallBack, which records failures per id, retries below
 * MAX_DOWNLOAD_COUNT, and posts the result through uiHandler to the single FileDownLoadCallback.
 * Audio goes through one held PlayerWrapper, and any running audio is stopped before other audio
 * or a video starts.
 */
package com.dravivan.basePro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivan.basePro.module.audio.PlayerWrapper;
import com.dravivan.basePro.module.fhttp.FHttpCallback;
import com.dravivan.basePro.module.fhttp.FHttpUtil;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.module.file.FileType;
import com.dravivan.basePro.module.file.FileUpDownUtil;
import com.dravivan.basePro.module.file.FileUsage;
import com.dravivan.basePro.module.photo.PhotoDisplayActivity;
import com.dravivan.basePro.module.video.VideoPlayActivity;
import com.dravivan.basePro.module.video.VideoUtil;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.baseui.R;
import com.dravivan.component.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaFileHelper {

    private static final String TAG = MediaFileHelper.class.getSimpleName();

    /**
     * Passed as the placeholder resource to mean "show nothing": showResImg leaves the view
     * untouched for this value.
     */
    public static final int INVALID_RES_ID = -1;

    /**
     * 圆角矩形处理
     */
    public static DisplayImageOptions ROUNDRECT_LOADER_OPTIONS =  new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new RoundedBitmapDisplayer(10))
            .build();

    /**
     * IN_SAMPLE_INT subsamples the decoded image by a whole-number factor to roughly fit the view,
     * rather than scaling to the exact target size as the instance options do.
     */
    public static DisplayImageOptions SCALE_DISPLAY_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();

    /**
     * Per-request state handed from a download to the FileDownLoadCallback. downloadStatus starts
     * as DOWNLOAD_INIT, and MyFHttpCallBack overwrites it with DOWNLOAD_OK or DOWNLOAD_ERROR
     * before posting. As an inner class, each instance needs an enclosing helper.
     */
    public class UiParams {

        public final static int DOWNLOAD_INIT = 0;
        public final static int DOWNLOAD_OK = 10;
        public final static int DOWNLOAD_ERROR = 20;

        public UiParams(int position, FileParam file, int downloadStatus,
                        boolean thumbNail) {
            this.file = file;
            this.position = position;
            this.downloadStatus = downloadStatus;
            this.thumbnail = thumbNail;
        }

        public FileParam file;
        public int position;
        public int downloadStatus;
        /**
         * Whether the zoom copy of a photo was requested; it is reused when a failed download is
         * retried.
         */
        public boolean thumbnail;
    }

    /**
     * Default options for file images: EXACTLY scales the decoded bitmap to the view's target
     * size.
     */
    protected DisplayImageOptions imageLoaderOptions;
    private DisplayImageOptions mRoundImageLoaderOptions;
    protected Context mContext;
    private PlayerWrapper playWrapper;
    /**
     * Failure count per file id, written by MyFHttpCallBack and read by downloadFile. It is
     * cleared only by cleanDownError, so an id that reached MAX_DOWNLOAD_COUNT is not fetched
     * again until then.
     */
    private Map<String,Integer> mDownloadErrorFile = new HashMap<String,Integer>();
    /**
     * Example: the first and second failures of an id raise its count to 1 and 2, and each
     * triggers a retry; the third raises it to 3, and the retry call then only attaches a
     * callback.
     */
    private static final int MAX_DOWNLOAD_COUNT = 3;

    public MediaFileHelper(Context context) {
        super();
        this.mContext = context;

        // Starts with its own wrapper; setPlayWrapper releases it if a different one is supplied.
        playWrapper = new PlayerWrapper();
        imageLoaderOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        mRoundImageLoaderOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new CircleBitmapDisplayer())
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    /**
     * Releases the current wrapper before replacing it so the old player is not left holding
     * resources; passing the instance already held keeps it unreleased.
     */
    public void setPlayWrapper(PlayerWrapper playWrapper) {
        if(this.playWrapper != playWrapper) {
            this.playWrapper.release();
        }
        this.playWrapper = playWrapper;
    }

    public PlayerWrapper getPlayWrapper() {
        return playWrapper;
    }

    public interface FileDownLoadCallback {
        /**
         * @param uiParam
         *             downloadStatus 为 DOWNLOAD_OK 表示成功，DOWNLOAD_ERROR 表示失败
         * */
        void onFileDownload(UiParams uiParam);
    }
    /**
     * Only one listener is held; setting another replaces it, and results arriving while none is
     * set are dropped by uiHandler.
     */
    private FileDownLoadCallback mFileDownLoadCallback;

    public void setFileDownLoadCallback(FileDownLoadCallback fileDownLoadCallback) {
        this.mFileDownLoadCallback = fileDownLoadCallback;
    }

    /**
     * Returns 0 for ids that have never failed.
     */
    private int getErrorCount(String fileId){
        Object obj = mDownloadErrorFile.get(fileId);
        if(obj!=null){
            return ((Integer) obj).intValue();
        }
        return 0;
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs the helper and the listener runs there. Constructing on a thread without a Looper
     * throws. The message what values are ignored; only msg.obj, a UiParams, is forwarded.
     */
    Handler uiHandler =  new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(mFileDownLoadCallback!=null){
                mFileDownLoadCallback.onFileDownload((UiParams)msg.obj);
            }
        }
    };


    /**
     * Empty file ids are rejected here. The overload taking options only checks for null, so an
     * empty id still shows the placeholder and downloadFile then ignores it.
     */
    public void showFileParamDownload(FileParam file,
                        ImageView img,
                        int position, int resId,boolean isThumbnail){
        if(file==null||TextUtils.isEmpty(file.getFileId())){
            return;
        }
        // The placeholder stays while the download runs; nothing here redisplays the image, since
        // completion only reaches the listener.
        if(!isFileExit(file, isThumbnail)){
            showResImg(resId, img);
            downloadFile(file.getFileId(),file.getFileType(), position,isThumbnail);
        } else {
            showImgFile(file.getFileId(),file.getFileType(), img ,isThumbnail);
        }
    }

    /**
     * Same flow as above but shows an existing file with the caller's options; the placeholder
     * still uses the default options.
     */
    public void showFileParamDownload(FileParam file,
                                      ImageView img,
                                      int position, int resId,boolean isThumbnail,DisplayImageOptions options){
        if(file==null){
            return;
        }
        if(!isFileExit(file, isThumbnail)){
            showResImg(resId, img);
            downloadFile(file.getFileId(),file.getFileType(), position,isThumbnail);
        } else {
            showImgFile(file.getFileId(), file.getFileType(), img ,options,isThumbnail);
        }
    }


    /**
     * Rounded variant: both placeholder and file go through mRoundImageLoaderOptions.
     */
    public void showImgFileParamRound(FileParam file, ImageView img, int position,int resId,boolean isThumbnail){
        if(file == null){
            return;
        }
        if(!isFileExit(file,isThumbnail)){
            downloadFile(file.getFileId(),file.getFileType(), position,isThumbnail);
            showResImgRound(resId, img);
        } else {
            showImgFileRound(file.getFileId(),file.getFileType(),img,isThumbnail);
        }
    }

    public void showImgRoundDownload(String logoId, ImageView imgHead, int position,int resId){
        showImgRoundDownload(logoId, imgHead, position, resId, false);
    }

    public void showImgRoundDownload(String logoId, ImageView imgHead,
                                     int position,int resId,boolean isThumbnail){
        if(TextUtils.isEmpty(logoId)){
            return;
        }
        // The thumbnail flag picks which cached copy, zoom or full photo, must exist, and the
        // download requests that same copy.
        if((isThumbnail && FileUtil.zoomExist(logoId)) || (!isThumbnail&&FileUtil.photoExist(logoId))){
            showImgFileRound(logoId, FileType.TYPE_PHOTO, imgHead,isThumbnail);
        } else {
            downloadFile(logoId, FileType.TYPE_PHOTO, position,isThumbnail);
            showResImgRound(resId, imgHead);
        }
    }

    /**
     * Avatar for a user id; always checks and shows the full photo, and downloads it with
     * USAGE_HEAD rather than the USAGE_KEEP used by the four-argument downloadFile.
     */
    public void showUserHeadRoundDownload(String userId, ImageView imgHead,
                                      int position,int resId){
        if(TextUtils.isEmpty(userId))
        {
            return;
        }
        if (!FileUtil.photoExist(userId)) {
            downloadFile(userId, FileType.TYPE_PHOTO, position, FileUsage.USAGE_HEAD, false);
            showResImgRound(resId, imgHead);
        } else {
            showImgFileRound(userId, FileType.TYPE_PHOTO, imgHead, false);
        }
    }
    /**
     * A null user leaves the view unchanged. User id 0, or a user without a head, gets only the
     * placeholder and no download. Downloads started here report position 0.
     */
    public void showUserHeadRoundDownload(UserEntity user, ImageView imgHead,int resId){
       if(user != null){
           if(user.getUserId() == 0 || !user.isHasHead()){
               showResImgRound(resId, imgHead);
           }else{
               if (!FileUtil.photoExist(String.valueOf(user.getUserId()))) {
                   showResImgRound(resId, imgHead);
                   downloadFile(String.valueOf(user.getUserId()), FileType.TYPE_PHOTO, 0, FileUsage.USAGE_HEAD, false);
               } else {
                   showImgFileRound(String.valueOf(user.getUserId()), FileType.TYPE_PHOTO, imgHead, false);
               }
           }
       }
    }


    /**
     * Only photos (zoom or full copy by isThumbnail) and videos are checked; any other type
     * reports false, so the show methods treat it as missing and call downloadFile. For video the
     * local video file is checked, not its thumbnail.
     */
    private boolean isFileExit(FileParam file,boolean isThumbnail){
        boolean exist = false;
        switch(file.getFileType()){
            case FileType.TYPE_PHOTO:
                if(isThumbnail) {
                    exist =  FileUtil.zoomExist(file.getFileId());
                }else {
                    exist =  FileUtil.photoExist(file.getFileId());
                }
                break;
            case FileType.TYPE_VIDEO:
                exist = FileUtil.videoExist(file.getFileId());
                break;
        }
        return exist;
    }


    /**
     * Uses the round options; typePhoto is the file type, so videos show their zoom image.
     */
    public void showImgFileRound(String fileId, int typePhoto, ImageView img, boolean isThumbnail){
        showImgFile(fileId, typePhoto, img, mRoundImageLoaderOptions,isThumbnail);
    }

    /**
     * Defaults the usage to USAGE_KEEP.
     */
    public void downloadFile(String fileId, int fileType, int position, boolean thumbnail) {
        downloadFile(fileId, fileType, position, FileUsage.USAGE_KEEP, thumbnail);
    }

    /**
     * Wraps id, type and usage in a fresh FileParam so the callback's UiParams carries them for a
     * retry.
     */
    public void downloadFile(String fileId, int fileType, int position, int usageType, boolean isThumbnail){
        if(TextUtils.isEmpty(fileId)){
            return;
        }
        FileParam fileParam = new FileParam();
        fileParam.setFileId(fileId);
        fileParam.setFileType(fileType);
        fileParam.setUsage(usageType);
        downloadFile(fileParam, position, isThumbnail);
    }

    /**
     * type: 文件类型
     */
    public void showImgFile(String fileId, int type, ImageView img, boolean isThumbnail) {
        // The name is resolved for photos (zoom or full copy) and for videos (always the zoom
        // image); other types keep this initial value.
        String fileName = "";
        switch (type) {
            case FileType.TYPE_PHOTO:
                if(isThumbnail) {
                    fileName = FileUtil.getZoomName(fileId);
                }else {
                    fileName = FileUtil.getPhotoName(fileId);
                }
                break;
            case FileType.TYPE_VIDEO:
                fileName = FileUtil.getZoomName(fileId);
                // zoom文件丢失时，从本地视频重新生成缩略图
                if (!FileUtil.zoomExist(fileId)) {
                    // Regeneration needs the downloaded video; if it is absent too, nothing is
                    // generated and the zoom path is still handed to the loader.
                    if(FileUtil.videoExist(fileId)) {
                        String path = FileUtil.getFileByName(
                                FileUtil.getVideoName(fileId)).getAbsolutePath();
                        VideoUtil.createThumbs(path, FileUtil.getZoomName(fileId));
                    }
                }
                break;
        }
        String imagePath = FileUtil.getFileByName(fileName).getAbsolutePath();
        // Wrapped as a file URI so ImageLoader reads the image from local storage.
        String imageUrl = ImageDownloader.Scheme.FILE.wrap(imagePath);
        ImageLoader.getInstance().displayImage(imageUrl, img,
                imageLoaderOptions);
    }

    /**
     * Same name resolution as above but with caller options, and without regenerating a missing
     * video thumbnail.
     */
    public void showImgFile(String fileId,
                            int type,
                            ImageView img,
                            DisplayImageOptions loaderOptions,boolean isThumbnail) {
        String fileName = "";
        switch (type) {
            case FileType.TYPE_PHOTO:
                if(isThumbnail) {
                    fileName = FileUtil.getZoomName(fileId);
                } else {
                    fileName = FileUtil.getPhotoName(fileId);
                }
                break;
            case FileType.TYPE_VIDEO:
                fileName = FileUtil.getZoomName(fileId);
                break;
        }
        String imagePath = FileUtil.getFileByName(fileName).getAbsolutePath();
        String imageUrl = ImageDownloader.Scheme.FILE.wrap(imagePath);
        ImageLoader.getInstance().displayImage(imageUrl, img, loaderOptions);
    }


    /**
     * Bitmap drawables go through ImageLoader as a drawable URI so the options' displayer, such as
     * rounding, applies. Other drawable kinds are set directly and ignore loaderOptions.
     * INVALID_RES_ID leaves the view unchanged.
     */
    public void showResImg(int res, ImageView img, DisplayImageOptions loaderOptions) {
        if (res != INVALID_RES_ID) {
            Drawable drawable = mContext.getResources().getDrawable(res);
            if(drawable instanceof BitmapDrawable){
                String imageUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(res));
                ImageLoader.getInstance().displayImage(imageUrl, img, loaderOptions);
            } else {
                img.setImageResource(res);
            }
        }
    }

    public void showResImg(int res, ImageView img) {
        showResImg(res, img, imageLoaderOptions);
    }

    public void showResImgRound(int res, ImageView img) {
        showResImg(res, img, mRoundImageLoaderOptions);
    }

    public void stopAudioPlay() {
        if(playWrapper != null) {
            playWrapper.stopPlay();
        }
    }

    /**
     * Ids are collected in list order so position indexes the same item in the launched preview;
     * usage is passed on as a string.
     */
    public void imgPreview(List<FileParam> fileList, int position,int usage) {
        ArrayList<String> mFileList = new ArrayList<String>();
        for (FileParam file : fileList) {
            mFileList.add(file.getFileId());
        }
        PhotoDisplayActivity.actionLuanch(mContext, position, mFileList,String.valueOf(usage));
    }

    public void onVideoPlayClick(String fileId){
        // 当播放语音时，停止语音播放
        stopAudioPlay();
        String fname = FileUtil.getVideoName(fileId);
        String path = FileUtil.getFileByName(fname).getAbsolutePath();
        // A video that was never downloaded only produces a toast.
        if (!FileUtil.isFileExist(path)) {
            Toast.makeText(mContext, R.string.video_not_exist,
                    Toast.LENGTH_SHORT).show();
        } else {
            // 获取视频缩略图的尺寸，宽高相等时直接播放
            int[] size = FileUtil.getZoomSizeById(fileId);
            boolean directly2Play = false;
            // Example: a 320x320 thumbnail gives directly2Play true; 320x240 or a null size gives
            // false.
            if(size!=null&&size[0]==size[1]) {
                directly2Play = true;
            }
            VideoPlayActivity.actionLuanch(mContext, path, directly2Play);
        }
    }

    /**
     * 管理音频播放状态：同一文件正在播放时停止，否则停止当前播放并播放该文件
     */
    public void onAudioPlayClick(String fileId, ProgressBar seek,
                                    ImageButton       ibtnPlayPause,
                                    boolean           hideProgress,
                                    int               resPlayId,
                                    int               resPauseId,
                                    TextView          tvTag) {
        LogUtil.d(TAG, "fileId= "+fileId);
        String fname = FileUtil.getAudioName(fileId);
        String path = FileUtil.getFileByName(fname).getAbsolutePath();
        if (!FileUtil.isFileExist(path)) {
            // 语音文件尚未下载
            Toast.makeText(mContext, R.string.audio_not_exist,
                    Toast.LENGTH_SHORT).show();
        } else {

            // Both checks must hold to stop. Any file the wrapper does not report as playing,
            // including this same file, is started again from the else branch.
            if ((playWrapper.sameFile(fname) && playWrapper.isPlaying(fname))) {
                playWrapper.stopPlay();
            } else {
                // 当播放语音时，停止其他的语音
                stopAudioPlay();
                // The wrapper is reloaded with this file and rebound to this item's views before
                // startPlay, so the controls passed in are the ones that track playback.
                playWrapper.updateContent(fname, 0, 0L);
                playWrapper.updateContentView(seek, ibtnPlayPause, hideProgress, resPlayId, resPauseId, tvTag);
                playWrapper.startPlay();
            }
        }
    }


    /**
     * Resets every failure count, so ids that hit MAX_DOWNLOAD_COUNT can be downloaded again.
     */
    public void cleanDownError(){
        mDownloadErrorFile.clear();
    }

    /**
     * Reads the local text copy saved by a TYPE_WORD download.
     */
    public String readTxt(String fileId){
        return FileUtil.readTxtFileContent(FileUtil.getTxtName(fileId));
    }

    /**
     * 下载文件，下载结果通过 FileDownLoadCallback 通知
     */
    public void downloadFile(FileParam file, final int position, boolean thumbnail) {

        // A usage of 0 is rejected, so a FileParam must carry a usage to be downloaded.
        if (file == null || file.getUsage() == 0) {
            return;
        }

        String fileId = file.getFileId();
        int fileType = file.getFileType();
        int usage = file.getUsage();

        if (TextUtils.isEmpty(fileId)) {
            return;
        }

        // An id already downloading, or one that has failed MAX_DOWNLOAD_COUNT times, gets no new
        // request; a callback with this request's position and thumbnail flag is attached to the
        // id instead.
        if (FHttpUtil.getInstance().isDownloading(fileId) || getErrorCount(fileId)>=MAX_DOWNLOAD_COUNT) {
            FHttpUtil.getInstance().addCallback(fileId, null, new MyFHttpCallBack(
                    new UiParams(position, file, UiParams.DOWNLOAD_INIT, thumbnail)));
            return;
        }

        String fileName = "";
        switch (fileType) {
            case FileType.TYPE_PHOTO:
                if (thumbnail) {
                    fileName = FileUtil.getZoomName(fileId);
                    // Only the type sent to getDownloadUrl becomes TYPE_ZOOM. The FileParam kept
                    // in UiParams still says TYPE_PHOTO, so a retry requests the thumbnail again
                    // through the same flag.
                    fileType = FileType.TYPE_ZOOM;
                } else {
                    fileName = FileUtil.getPhotoName(fileId);
                }
                break;
            case FileType.TYPE_VIDEO:
                fileName = FileUtil.getVideoName(fileId);
                break;
            case FileType.TYPE_AUDIO:
                fileName = FileUtil.getAudioName(fileId);
                break;
            case FileType.TYPE_WORD:
                fileName = FileUtil.getTxtName(fileId);
                break;
        }

        File f = FileUtil.getFileByName(fileName);
        if (f==null) {
            LogUtil.d(TAG,"return file id ="+fileId);
            return;
        }

        String url = FileUpDownUtil.getDownloadUrl(fileId, fileType, "", usage);
        String path = f.getAbsolutePath();
        if (!FHttpUtil.getInstance().isDownloading(fileId)) {
            LogUtil.printInfo(TAG, "loadAttach: zoomAttach->url:" + url
                    + "  zoomAttach->path:" + path);
            // The file is written to the local path that the show methods later look up by the
            // same id.
            FHttpUtil.getInstance().download(
                    fileId,
                    path,
                    url,
                    null,
                    new MyFHttpCallBack(new UiParams(position, file,
                            UiParams.DOWNLOAD_INIT, thumbnail)));
        }
    }


/**
 * Inner class so it can reach uiHandler, the failure map and downloadFile of the helper that
 * started the download.
 */
class MyFHttpCallBack implements FHttpCallback {
        UiParams param;

        public MyFHttpCallBack(UiParams param) {
            this.param = param;
        }

        @Override
        public void callback(boolean push, String fileId, int result) {
            // A result of 0 counts as success; any other value is a failure.
            if (result == 0) {
                param.downloadStatus = UiParams.DOWNLOAD_OK;
                uiHandler.obtainMessage(R.id.contact_head_download_ok, param).sendToTarget();
            } else {
                // The count is raised before the retry so downloadFile sees it; once it reaches
                // MAX_DOWNLOAD_COUNT the retry only attaches a callback. The retry builds its own
                // UiParams, so marking this one DOWNLOAD_ERROR afterwards does not touch it.
                int errorCount= getErrorCount(fileId);
                mDownloadErrorFile.put(fileId, errorCount + 1);
                downloadFile(param.file, param.position,param.thumbnail);
                param.downloadStatus = UiParams.DOWNLOAD_ERROR;
                // Every failed attempt is reported, including ones followed by a retry, so the
                // listener may see DOWNLOAD_ERROR before a later DOWNLOAD_OK for the same item.
                uiHandler.obtainMessage(R.id.contact_head_download_error, param).sendToTarget();
            }
        }
    }
}
