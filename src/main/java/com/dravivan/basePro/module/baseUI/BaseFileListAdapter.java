/*
 * Abstract list adapter that gives each subclass its own MediaFileHelper and forwards image,
 * avatar, audio, video, preview and download requests to it. The constructor registers a download
 * callback with the helper. When the helper reports a download, the callback calls the abstract
 * onFileDownload, which each subclass implements to refresh its rows. mListView is only stored
 * here, for subclasses to use.
 */
package com.dravivan.basePro.module.baseUI;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.util.MediaFileHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public abstract class BaseFileListAdapter extends BaseAdapter {
    private static final String TAG = BaseFileListAdapter.class.getSimpleName();
    protected Context mContext;
    protected ListView mListView;
    protected MediaFileHelper mMediaFileHelper;


    public BaseFileListAdapter(Context context) {
        mContext = context;
        mMediaFileHelper = new MediaFileHelper(context);
        // mFileDownLoadCallback is already set here: field initializers run before the constructor
        // body, even though the field is declared further down.
        mMediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
    }

    public void setmListView(ListView mListView) {
        this.mListView = mListView;
    }

    /**
     * Anonymous inner class that only passes each helper notification on to the subclass through
     * the outer instance.
     */
    MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {

        @Override
        public void onFileDownload(MediaFileHelper.UiParams uiParams) {

            BaseFileListAdapter.this.onFileDownload(uiParams);

        }
    };


    /**
     * Runs whenever the helper reports a download. The subclasses in this package react by calling
     * notifyDataSetChanged so the rows redraw.
     */
    abstract protected void onFileDownload(MediaFileHelper.UiParams uiParams);

    protected void downloadAudioFile(String id, int type, int pos) {
        // Unlike showFileParamDownload, the last argument here is fixed to true.
        mMediaFileHelper.downloadFile(id, type, pos, true);
    }

    protected void showFileParamDownload(FileParam file, ImageView img, int position, int bodyResid, boolean bThum) {
        mMediaFileHelper.showFileParamDownload(file, img, position, bodyResid, bThum);
    }

    protected void showFileParamDownload(FileParam file, ImageView img, int position, int bodyResid, boolean bThum, DisplayImageOptions loaderOptions) {
        mMediaFileHelper.showFileParamDownload(file, img, position, bodyResid, bThum, loaderOptions);
    }

    protected void showImgFile(String fileId, int type, ImageView img, boolean bThum) {
        mMediaFileHelper.showImgFile(fileId, type, img, bThum);
    }

    protected void showImgFile(String fileId, int type, ImageView img, DisplayImageOptions loaderOptions, boolean bThum) {
        mMediaFileHelper.showImgFile(fileId, type, img, loaderOptions, bThum);
    }

    public void showUserHeadRoundDownload(String id, ImageView head, int position, int defaultRes) {
        mMediaFileHelper.showUserHeadRoundDownload(id, head, position, defaultRes);
    }

    public void showImgRoundDownload(String logoId, ImageView head, int position, int defaultRes) {
        // Always passes true as the last argument to the helper; callers cannot change it.
        mMediaFileHelper.showImgRoundDownload(logoId, head, position, defaultRes, true);
    }

    public void stopAudioPlay() {
        mMediaFileHelper.stopAudioPlay();
    }

    protected void imgPreview(List<FileParam> fileParamList, int curPos, int useAge) {
        mMediaFileHelper.imgPreview(fileParamList, curPos, useAge);
    }

    /**
     * 视频播放
     *
     * @param fileId
     */
    protected void onVideoPlayClick(String fileId) {
        mMediaFileHelper.onVideoPlayClick(fileId);
    }

    protected void onAudioPlayClick(String fileId, ProgressBar pb, final ImageButton ib, boolean hideProgress, int playRes, int pauseRes, TextView tv) {
        mMediaFileHelper.onAudioPlayClick(fileId, pb, ib, hideProgress, playRes, pauseRes, tv);
    }

}
