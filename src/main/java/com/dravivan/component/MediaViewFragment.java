/*
 * Shows a preview of a list of attachments in one panel and opens the matching viewer or player on
 * tap. Only the first file drives the preview: setFileList hands it to loadAttach, which shows a
 * local photo or video thumbnail through viewAttach or else starts a download through
 * MediaFileHelper, while audio only shows its panel and length. When a download reports status 10,
 * mFileDownLoadCallback finds the file again in mFileList and reruns loadAttach. onCreateView must
 * run before setFileList, since the panels and the helper are created there.
 */
package com.dravivan.component;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.module.audio.PlayerWrapper;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.module.file.FileType;
import com.dravivan.basePro.module.file.FileUsage;
import com.dravivan.basePro.module.photo.PhotoDisplayActivity;
import com.dravivan.basePro.module.video.VideoPlayActivity;
import com.dravivan.basePro.module.video.VideoUtil;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.baseui.R;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MediaViewFragment extends BaseFragment {

    protected static final String TAG = MediaViewFragment.class.getSimpleName();
    /**
     * 动态区域
     */
    private LinearLayout mMediaPanel;
    private RelativeLayout mImgPanel;
    private LinearLayout mAudioPanle;
    private LinearLayout mVideoPanel;
    //视频封面
    private ImageView mImgVideoBG;
    //音频时长
    private TextView mTextAudioDur;
    /**
     * Kept for the fragment's life, so a second tap on the same audio file toggles it instead of
     * loading it again.
     */
    private PlayerWrapper playWrapper;
    private TextView imgCount;
    private ImageView mImgShow;
    private TextView mAudioDuration;
    private ImageButton mAudioPlayPause;
    private ProgressBar mAudioSeek;

    /**
     * 动态内容
     */
    private List<FileParam> mFileList;

    private int mWidth;
    /**
     * Created in onCreateView with mFileDownLoadCallback registered as its download callback.
     */
    MediaFileHelper mMediaFileHelper;
    /**
     * Image taps open the photo viewer at the first file; audio and video taps act only on the
     * first entry of mFileList, so setFileList must have supplied at least one file before these
     * panels are tapped.
     */
    private View.OnClickListener mOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.notice_img_panel) {
                onImgClick(0);
            } else if (v.getId() == R.id.ibtn_play_pause) {
                onAudioPlayClick(mFileList.get(0).getFileId());
            } else if(v.getId() == R.id.notice_video_panel) {
                onVideoPlayClick(mFileList.get(0).getFileId());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.include_media_view_panel,null);
        mMediaFileHelper = new MediaFileHelper(getActivity());
        mMediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
        mWidth = (int) getResources().getDimension(R.dimen.notice_detail_img_w);

        imgCount = (TextView) rootview.findViewById(R.id.notice_img_count);
        mImgShow = (ImageView) rootview.findViewById(R.id.notice_img_show);

        mMediaPanel = (LinearLayout) rootview.findViewById(R.id.media_panel);
        mImgPanel = (RelativeLayout) rootview.findViewById(R.id.notice_img_panel);
        mAudioPanle = (LinearLayout) rootview.findViewById(R.id.notice_audio_panel);
        mVideoPanel = (LinearLayout) rootview.findViewById(R.id.notice_video_panel);
        mAudioPlayPause = (ImageButton) mAudioPanle.findViewById(R.id.ibtn_play_pause);
        mAudioSeek = (ProgressBar) mAudioPanle.findViewById(R.id.seek);
        mAudioDuration = (TextView) mAudioPanle.findViewById(R.id.tv_duration);
        playWrapper = new PlayerWrapper();

        mTextAudioDur = (TextView) rootview.findViewById(R.id.tv_duration);
        mImgVideoBG = (ImageView) rootview.findViewById(R.id.video_bg);
        mImgPanel.setOnClickListener(mOnclickListener);
        mAudioPlayPause.setOnClickListener(mOnclickListener);
        mVideoPanel.setOnClickListener(mOnclickListener);
        return rootview;
    }

    /**
     * list must not be null; it is kept by reference and used later by the clicks, findFile and
     * the image count. An empty list leaves the media panel as the layout set it and loads
     * nothing.
     */
    public void setFileList(List<FileParam> list) {
        this.mFileList = list;
        if(list.size() > 0) {
            mMediaPanel.setVisibility(View.VISIBLE);
            loadAttach(mFileList.get(0));
        }
    }

    /**
     * Passes every file id in list order, so the viewer can page through all attachments starting
     * at position; the click handler always passes 0.
     */
    private void onImgClick (int position) {
        ArrayList<String> files = new ArrayList<>();
        for(FileParam param : mFileList) {
            files.add(param.getFileId());
        }
        PhotoDisplayActivity.actionLuanch(getActivity(), position, files, String.valueOf(2));
    }

    /**
     * Plays only a video already on disk; a missing file only shows a toast.
     */
    private void onVideoPlayClick(String fileId) {
        LogUtil.d(TAG, "fileId= " + fileId);
        String fname = FileUtil.getVideoName(fileId);
        String path = FileUtil.getFileByName(fname).getAbsolutePath();
        if (!FileUtil.isFileExist(path)) {
            Toast.makeText(getActivity(), R.string.video_not_exist, Toast.LENGTH_SHORT).show();
        } else {
            int [] size = FileUtil.getZoomSizeById(fileId);
            // True only when a size is known and its two values are equal, e.g. {480, 480} gives
            // true, while {640, 480} or a null size gives false.
            boolean equal = false;
            if(size != null) {
                if (size[0] == size[1]) {
                    equal = true;
                } else {
                    equal = false;
                }
            }
            VideoPlayActivity.actionLuanch(getActivity(), path, equal);
        }
    }

    /**
     * Protected so subclasses can change audio handling. A tap on the file already loaded in
     * playWrapper stops it if playing or starts it otherwise; a different file is passed to
     * updateContent with 0 and 0L, bound to the seek bar, the play/pause button, its two icons and
     * the duration text, then started.
     */
    protected void onAudioPlayClick(String fileId) {
        LogUtil.d(TAG, "fileId= " + fileId);
        String fname = FileUtil.getAudioName(fileId);
        String path = FileUtil.getFileByName(fname).getAbsolutePath();
        if (!FileUtil.isFileExist(path)) {
            Toast.makeText(getActivity(), R.string.audio_not_exist, Toast.LENGTH_SHORT).show();
        } else {
            if (playWrapper.sameFile(fname)) {
                if (playWrapper.isPlaying(fname)) {
                    playWrapper.stopPlay();
                } else {
                    playWrapper.startPlay();
                }
            } else {
                playWrapper.updateContent(
                        fname, 0, 0L);
                playWrapper.updateContentView(mAudioSeek, mAudioPlayPause,
                        false, R.drawable.audio_play, R.drawable.audio_pause,
                        mAudioDuration);
                playWrapper.startPlay();
            }
        }
    }

    private MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {
        @Override
        public void onFileDownload(MediaFileHelper.UiParams params) {
            // 10: 下载完成
            if (10 == params.downloadStatus) {

                // Skips the reload when BaseFragment's isInvalid() is true.
                if (isInvalid()) {
                    return;
                }
                // findFile may return null when the id is not in the current list; nothing is
                // loaded then.
                FileParam tempParam = findFile(params.file.getFileId(), mFileList);
                if (tempParam == null) {
                    return;
                }
                // Reruns the same decision as the first load; if the download left the file where
                // FileUtil looks for it, loadAttach takes a viewAttach branch this time.
                loadAttach(tempParam);
            }
        }
    };


    /**
     * Linear search returning the first entry whose id equals id, or null when none does; with
     * duplicate ids the earlier one wins.
     */
    private FileParam findFile(String id, List<FileParam> attachs) {
        for (FileParam param : attachs) {
            if (param.getFileId().equals(id)) {
                return param;
            }
        }
        return null;
    }

    // 文件类型: 1 图片, 3 视频, 其他为音频
    private void loadAttach(FileParam tempParam) {
        // A photo already on disk is shown at once; otherwise the image panel and the total file
        // count appear and the download below is started.
        if (FileType.TYPE_PHOTO == tempParam.getFileType()) {
            if (FileUtil.photoExist(tempParam.getFileId())) {
                viewAttach(tempParam.getFileId(), tempParam.getFileType());
                return;
            }
            mImgPanel.setVisibility(View.VISIBLE);
            imgCount.setText(mFileList.size()+"");
        } else if(FileType.TYPE_VIDEO == tempParam.getFileType()) {
            // For video the thumbnail is the preview: an existing thumbnail is shown directly, a
            // local video without one gets a thumbnail made from it first, and only when neither
            // exists is the panel shown and the video downloaded.
            if (FileUtil.zoomExist((tempParam.getFileId()))) {
                viewAttach(tempParam.getFileId(), tempParam.getFileType());
                return;
            }
            if(FileUtil.videoExist(tempParam.getFileId())) {
                String vPath = FileUtil.getFileByName(FileUtil.getVideoName(tempParam.getFileId())).getAbsolutePath();
                VideoUtil.createThumbs(vPath, FileUtil.getZoomName(tempParam.getFileId()));
                viewAttach(tempParam.getFileId(), tempParam.getFileType());
                return;
            }
            mVideoPanel.setVisibility(View.VISIBLE);
        } else {
            // 音频占位
            mAudioPanle.setVisibility(View.VISIBLE);
            // Audio returns here without a download. The stored duration is multiplied by 1000
            // before formatting as mm:ss and shown after a fixed "00:00\" prefix.
            mTextAudioDur.setText("00:00\\" + DateUtil.format(tempParam.getDuration() * 1000, "mm:ss"));
            return;
        }
        // Reached only by photo and video files missing locally; the usage is set to keep before
        // the download is requested.
        tempParam.setUsage(FileUsage.USAGE_KEEP);
        mMediaFileHelper.downloadFile(tempParam, 0, false);
    }


    /**
     * type is compared with the literals 1 and 3, and any other value changes nothing. Both
     * branches load the preview into an ImageView through MediaFileHelper and make the matching
     * panel visible.
     */
    private void viewAttach(String fileId, int type) {
        if(type == 1) {
            mMediaFileHelper.showImgFile(fileId, FileType.TYPE_PHOTO, mImgShow, false);
            mImgPanel.setVisibility(View.VISIBLE);
            imgCount.setText(mFileList.size()+"");
        } else if (type == 3) {
            mVideoPanel.setVisibility(View.VISIBLE);
            mMediaFileHelper.showImgFile(fileId, FileType.TYPE_VIDEO, mImgVideoBG, false);
        }
    }

    /**
     * Stops audio whenever the fragment pauses; the null check covers a pause before onCreateView
     * created the player.
     */
    @Override
    public void onPause() {
        if(playWrapper != null) {
            playWrapper.stopPlay();
        }
        super.onPause();
    }

}
