/*
 * Shows the attachments of an organization content item as a list, drawing each row as a picture,
 * video, audio clip or text block according to its file type. On every resume it takes the item
 * from the hosting activity and treats the first attachment as the body text file. It reads that
 * file from local storage, or downloads it first, then passes the text with the item to the parser
 * and hands the item's attachment list to the adapter. One media helper fetches and displays media
 * files and refreshes the list when a download finishes, and one player plays audio and is stopped
 * on pause.
 */
package com.dravivan.org;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.module.audio.PlayerWrapper;
import com.dravivan.basePro.module.fhttp.FHttpCallback;
import com.dravivan.basePro.module.fhttp.FHttpUtil;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.module.file.FileUpDownUtil;
import com.dravivan.basePro.module.photo.PhotoDisplayActivity;
import com.dravivan.basePro.module.video.VideoUtil;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeContent;
import com.dravivan.basePro.service.json.OrganizeParser;
import com.dravivan.basePro.util.MediaFileHelper;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class OrgContentDetailFragment extends BaseFragment {

    protected static final String TAG = OrgContentDetailFragment.class.getSimpleName();

    private static int PIC_WIDTH_INIT = 300;
    private static int PIC_HEIGHT_INIT = 300;
    private int PIC_HEIGHT_MAX = 150;
    private int PIC_MARGIN = 10;
    private ListView mListView;
    private OrgContentDetailAdapter mAdapter;
    private OrganizeContent entity;
    /**
     * The same list object the adapter holds (setData stores it as is), so click handlers can
     * index it by row position; it stays null until the body text has been parsed.
     */
    private List<FileParam> mFileList;

    /**
     * Created in onCreate, before any row is bound, because every picture, video and audio row
     * asks it to display or download the row's file.
     */
    MediaFileHelper mMediaFileHelper;
    /**
     * Fires when the helper finishes a download; redrawing all rows lets each one find its
     * now-local file on the next bind.
     */
    MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {

        @Override
        public void onFileDownload(MediaFileHelper.UiParams obj) {
            mAdapter.notifyDataSetChanged();
        }
    };
    /**
     * One player for all audio rows, so starting one clip goes through the same instance that
     * stops the previous one; created with the view and stopped in onPause.
     */
    private PlayerWrapper playWrapper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMediaFileHelper = new MediaFileHelper(getActivity());
        mMediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_org_content_detail, null);
        mListView = (ListView) rootview.findViewById(R.id.org_content_list);
        mAdapter = new OrgContentDetailAdapter();
        mListView.setAdapter(mAdapter);

        playWrapper = new PlayerWrapper();

        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Needs the host to be OrgContentDetailActivitiy, or the cast throws; the item is fetched
        // again on every resume, so returning to the screen rebuilds the list.
        entity = ((OrgContentDetailActivitiy) getActivity()).getNoticeEntity();
        FileParam bodyTxt = null;
        // With no attachments there is no body file, and the method returns without filling the
        // list.
        if (entity.getAttachs().size() > 0) {
            bodyTxt = entity.getAttachs().get(0);
        }
        if (bodyTxt == null) {
            return;
        }
        // Only a non-empty id whose text file is already stored is read locally; an empty id or a
        // missing file both take the download branch.
        if (!TextUtils.isEmpty(bodyTxt.getFileId()) && FileUtil.txtExist(bodyTxt.getFileId())) {
            String txtContent = FileUtil.readTxtFileContent(FileUtil.getTxtName(bodyTxt.getFileId()));
            OrganizeParser.parserTempleteTxtContent(txtContent, entity);
            mFileList = entity.getAttachs();
            mAdapter.setData(mFileList);
        } else {
            //需要下载正文
            downloadContentFile(bodyTxt.getFileId());
        }
    }

    private void downloadContentFile(String fileId) {
        String url = FileUpDownUtil.getDownloadUrl(fileId, 7, "", 2);
        // The target path uses the same text-file name that onResume checks, so after one
        // successful download later resumes read the local copy.
        String path = FileUtil.getFileByName(FileUtil.getTxtName(fileId)).getAbsolutePath();
        FHttpUtil.getInstance().download(fileId, path, url, null, new FHttpCallback() {
            @Override
            public void callback(boolean upload, String fileId, int errorDesc) {
                // The fragment may have been detached by the time the download ends; with no
                // activity the result is dropped.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // errorDesc of 0 is success; any other value is shown to the user in the toast
                // below.
                if (errorDesc == 0) {
                    // Parsing and setData are posted to the UI thread because setData calls
                    // notifyDataSetChanged, which redraws list views.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String txtContent = FileUtil.readTxtFileContent(FileUtil.getTxtName(fileId));
                            OrganizeParser.parserTempleteTxtContent(txtContent, entity);
                            mFileList = entity.getAttachs();
                            mAdapter.setData(mFileList);
                        }
                    });
                } else {
                    // This branch runs on the callback's own thread, so the toast is posted to
                    // the UI thread of the activity captured above.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "error:" + errorDesc, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }, false);
    }

    /**
     * Starts with an empty list so the ListView shows no rows until setData is called.
     */
    class OrgContentDetailAdapter extends BaseAdapter {
        private List<FileParam> listData = new ArrayList<FileParam>();

        public void setData(List<FileParam> listData) {
            // Keeps the given list itself rather than a copy, so it must not be null: getCount
            // would then throw.
            this.listData = listData;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public FileParam getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            Object tag = null;
            if (convertView != null) {
                tag = convertView.getTag();
            }

            // A recycled view whose tag is not a ViewHolder is treated like a fresh one and
            // inflated anew.
            if (convertView == null || !(tag instanceof ViewHolder)) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_org_content, parent, false);
                holder.picture_item = (ImageView) convertView.findViewById(R.id.picture_item);

                holder.audio_item = (ViewGroup) convertView.findViewById(R.id.audio_item);
                holder.ibtn_play_pause = (ImageButton) convertView.findViewById(R.id.ibtn_play_pause);
                // The duration text is looked up inside the audio group rather than the whole row.
                holder.tv_duration = (TextView) holder.audio_item.findViewById(R.id.tv_duration);
                holder.seek = (ProgressBar) convertView.findViewById(R.id.seek);

                holder.video_item = (ViewGroup) convertView.findViewById(R.id.video_item);
                holder.ibtn_play = (ImageButton) convertView.findViewById(R.id.ibtn_play);
                holder.video_bg = (ImageView) convertView.findViewById(R.id.video_bg);

                holder.text_item = (TextView) convertView.findViewById(R.id.text_item);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Type 1 is a picture, 3 a video, 2 audio and 7 text; for any other type a reused row
            // keeps the views and visibility from whatever it last showed.
            if (getItem(position).getFileType() == 1) {
                showPictureItem(getItem(position), holder, position);
            } else if (getItem(position).getFileType() == 3) {
                showVideoItem(getItem(position), holder, position);
            } else if (getItem(position).getFileType() == 2) {
                showAudioItem(getItem(position), holder, position);
            } else if (getItem(position).getFileType() == 7) {
                holder.video_item.setVisibility(View.GONE);
                holder.picture_item.setVisibility(View.GONE);
                holder.audio_item.setVisibility(View.GONE);
                holder.text_item.setVisibility(View.VISIBLE);
                // Only the row position is stored on the text view; its text is not set in this
                // method.
                holder.text_item.setTag(position);
            }

            return convertView;
        }
    }

    /**
     * Caches the subviews of one row; every row holds all four groups, and each show method makes
     * exactly one of them visible.
     */
    private class ViewHolder {
        ImageView picture_item;

        ViewGroup audio_item;
        ImageButton ibtn_play_pause;
        TextView tv_duration;
        ProgressBar seek;

        ViewGroup video_item;
        ImageButton ibtn_play;
        ImageView video_bg;

        TextView text_item;
    }

    /**
     * When the clip is not stored locally, the helper starts a download for this position; its
     * callback refreshes the list once it finishes.
     */
    private void showAudioItem(final FileParam file, final ViewHolder holder, final int position) {
        holder.video_item.setVisibility(View.GONE);
        holder.picture_item.setVisibility(View.GONE);
        holder.text_item.setVisibility(View.GONE);
        holder.audio_item.setVisibility(View.VISIBLE);

        if (!FileUtil.audioExist(file.getFileId())) {
            mMediaFileHelper.downloadFile(file.getFileId(), file.getFileType(), position, true);
        }

        // Resets progress and the play icon unless this file is playing, so a reused row does not
        // keep another clip's state.
        if (!playWrapper.isPlaying(file.getFileId())) {
            holder.seek.setProgress(0);
            holder.ibtn_play_pause.setImageResource(R.drawable.audio_play);
        }

        // The duration is in seconds and is multiplied by 1000 for formatting as mm:ss, e.g. 75
        // becomes 75000; the text reads as zero elapsed time, a backslash, then the total.
        holder.tv_duration.setText("00:00\\" + DateUtil.format(file.getDuration() * 1000, "mm:ss"));
        // A new listener is bound on every bind, so it always holds the holder and position this
        // row shows now.
        holder.ibtn_play_pause.setOnClickListener(new OnPosClickListener(holder, position));
    }

    private void showPictureItem(FileParam file, final ViewHolder holder, int position) {
        holder.video_item.setVisibility(View.GONE);
        holder.audio_item.setVisibility(View.GONE);
        holder.text_item.setVisibility(View.GONE);
        holder.picture_item.setVisibility(View.VISIBLE);
        mMediaFileHelper.showFileParamDownload(file, holder.picture_item, position, R.drawable.icon_pic_load, false, MediaFileHelper.SCALE_DISPLAY_OPTIONS);
        holder.picture_item.setOnClickListener(new OnPosClickListener(holder, position));
    }

    private void showVideoItem(FileParam file, ViewHolder holder, int position) {
        holder.picture_item.setVisibility(View.GONE);
        holder.audio_item.setVisibility(View.GONE);
        holder.text_item.setVisibility(View.GONE);
        holder.video_item.setVisibility(View.VISIBLE);
        // When the video is local but has no thumbnail, one is made from the video file under the
        // thumbnail name before display, so the helper can show it.
        if (FileUtil.videoExist(file.getFileId()) && !FileUtil.zoomExist(file.getFileId())) {
            String path = FileUtil.getFileByName(FileUtil.getVideoName(file.getFileId())).getAbsolutePath();
            VideoUtil.createThumbs(path, FileUtil.getZoomName(file.getFileId()));
        }

        mMediaFileHelper.showFileParamDownload(file, holder.video_bg, position, R.drawable.icon_pic_load, true);

        // The play button appears only once a thumbnail file exists.
        if (FileUtil.zoomExist(file.getFileId())) {
            holder.ibtn_play.setVisibility(View.VISIBLE);
        } else {
            holder.ibtn_play.setVisibility(View.GONE);
        }

        holder.ibtn_play.setOnClickListener(new OnPosClickListener(holder, position));
    }

    /**
     * Routes a click by the clicked view's id, using the holder and list position captured when
     * the row was bound.
     */
    private class OnPosClickListener implements View.OnClickListener {

        ViewHolder holder;
        int position;

        public OnPosClickListener(ViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.picture_item) {
                // Turns the list position into an index among pictures only by counting type-1
                // items before it; for types [7, 1, 2, 1], tapping position 3 counts one picture,
                // giving index 1.
                int realPostion = 0;
                for (int i = 0; i < position; i++) {
                    if (mFileList.get(i).getFileType() == 1) {
                        realPostion++;
                    }
                }
                onImgClick(realPostion);
            } else if (v.getId() == R.id.ibtn_play_pause) {
                onAudioPlayClick(v, holder, position);
            } else if (v.getId() == R.id.ibtn_play) {
                onVideoPlayClick(mAdapter.getItem(position).getFileId());
            }
        }
    }

    /**
     * Collects the ids of all pictures in list order, the same order the index above was counted
     * in, and opens the photo viewer at that index.
     */
    private void onImgClick(int position) {
        ArrayList<String> files = new ArrayList<>();

        for (FileParam param : mFileList) {
            if (param.getFileType() == 1) {
                files.add(param.getFileId());
            }
        }
        PhotoDisplayActivity.actionLuanch(getActivity(), position, files, String.valueOf(2));
    }

    private void onVideoPlayClick(String fileId) {
        mMediaFileHelper.onVideoPlayClick(fileId);
    }

    protected void onAudioPlayClick(View v, ViewHolder holder, int position) {
        String fileId = mAdapter.getItem(position).getFileId();
        String fileName = FileUtil.getAudioName(fileId);

        // Playback needs the local file; its download is started when the audio row is bound.
        if (!FileUtil.audioExist(fileId)) {
            Toast.makeText(getActivity(), R.string.audio_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }

        // Tapping the playing clip stops it; any other tap stops whatever is playing, then binds
        // this row's progress bar, button and duration view to the player and starts this clip.
        if (playWrapper.isPlaying(fileName)) {
            playWrapper.stopPlay();
        } else {
            playWrapper.stopPlay();
            playWrapper.updateContent(fileName, position, 0L);
            playWrapper.updateContentView(holder.seek, (ImageButton) v, false,
                    R.drawable.audio_play, R.drawable.audio_pause, holder.tv_duration);
            playWrapper.startPlay();
        }
    }

    @Override
    public void onPause() {
        // The player exists only once the view has been created; stopping here keeps audio from
        // playing after the screen leaves the foreground.
        if (playWrapper != null) {
            playWrapper.stopPlay();
        }

        super.onPause();
    }
}
