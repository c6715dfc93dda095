/*
 * Binds a list of OrganizeContent posts to ListView rows, each showing the publisher's head and
 * nickname, a time, a title, body text and at most one attachment panel: audio, a grid of several
 * pictures, or one picture or video. getView inflates or reuses a row, caches its child views in a
 * ViewHolder through loadItemView, then loadItemData fills it and picks the panel from the first
 * attachment's type. Click listeners keep only a row position and look the item up again through
 * getItem when tapped, so the list given to setDataSource must still match the rows on screen.
 * Finished downloads call notifyDataSetChanged, which rebuilds the visible rows so they use the
 * files now stored locally.
 */
package com.dravivan.org;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravivan.basePro.module.baseUI.BaseFileListAdapter;
import com.dravivan.basePro.module.baseUI.PicsGridAdapter;
import com.dravivan.basePro.module.fhttp.FHttpCallback;
import com.dravivan.basePro.module.fhttp.FHttpUtil;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.module.file.FileUpDownUtil;
import com.dravivan.basePro.module.video.VideoUtil;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeContent;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.HeadView;
import com.dravivan.component.MaxGridView;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.FileUtil;

import java.io.File;
import java.util.List;

public class OrgConListCivilAdapter extends BaseFileListAdapter {
    private static final String TAG = OrgConListCivilAdapter.class.getSimpleName();
    /**
     * Raw pixel sizes, not scaled by density, used only for the centre-crop branch of
     * resetPicParams.
     */
    private static int PIC_WIDTH_INIT = 300;
    private static int PIC_HEIGHT_INIT = 300;
    private List<OrganizeContent> data;
    private Handler uiHandler;

    private ListView parentListView;
    /**
     * Starts in density-independent units and is converted to pixels by the constructor.
     */
    private int PIC_HEIGHT_MAX = 150;
    /**
     * Handed to each PicsGridAdapter created in showMultiPicItem.
     */
    private int picsWidthPadding = 86;

    protected Context context;

    /**
     * When true, the official subclass hides the time on its first URL row.
     */
    protected boolean hideFirst = false;

    /**
     * Passed on to reqGetContentDetail by downloadContent.
     */
    private JBusiCallback callBack;

    public OrgConListCivilAdapter(Context context, ListView parentListView) {
        super(context);
        this.context = context;
        this.parentListView = parentListView;
        // The density is cast to int before the multiply, so a density of 2.75 gives 2 × 150 = 300
        // pixels.
        PIC_HEIGHT_MAX = (int) context.getResources().getDisplayMetrics().density * PIC_HEIGHT_MAX;
    }

    public OrgConListCivilAdapter(Context context, ListView parentListView, JBusiCallback callBack) {
        super(context);
        this.context = context;
        this.parentListView = parentListView;
        this.callBack = callBack;
        PIC_HEIGHT_MAX = (int) context.getResources().getDisplayMetrics().density * PIC_HEIGHT_MAX;
        // Handler on the constructing thread, used by ContentHttpCallback to run
        // notifyDataSetChanged back on that thread.
        uiHandler = new Handler();
    }

    /**
     * 设置数据
     *
     * @param data
     */

    public void setDataSource(List<OrganizeContent> data) {
        // A null list is stored too, and getCount then reports zero rows.
        this.data = data;
        // Makes the ListView ask getView again for every visible row.
        this.notifyDataSetChanged();

    }

    @Override
    public int getCount() {

        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView,
                        final ViewGroup parent) {
        ViewHolder holder = null;
        View ret = null;
        // A reused convertView already holds its ViewHolder in its tag, set by loadItemView, so
        // only new rows inflate and look up views.
        if (convertView == null) {
            ret = LayoutInflater.from(context).inflate(
                    R.layout.item_content_layout, parent, false);

            holder = loadItemView(ret);
        } else {
            ret = convertView;
            holder = (ViewHolder) ret.getTag();
        }

        loadItemData(position, holder);

        return ret;

    }

    protected ViewHolder loadItemView(View ret) {
        ViewHolder vh = new ViewHolder();

        vh.root = ret.findViewById(R.id.item_root);
        // 头像
        vh.headView = (HeadView) ret.findViewById(R.id.icon_list_photo);

        vh.title = (TextView) ret.findViewById(R.id.txt_title);
        vh.time = (TextView) ret.findViewById(R.id.txt_time);
        vh.publisherView = (TextView) ret.findViewById(R.id.txt_publisher);
        vh.exp_text_view = (LinearLayout) ret.findViewById(R.id.exp_text_view);
        vh.img_layout = (FrameLayout) ret.findViewById(R.id.img_layout);
        vh.img = (ImageView) ret.findViewById(R.id.img);
        vh.play = (ImageView) ret.findViewById(R.id.play);
        vh.imgsView = (MaxGridView) ret.findViewById(R.id.imgs);
        vh.audio_panel = (LinearLayout) ret.findViewById(R.id.audio_panel);
        vh.ibtn_play_pause = (ImageButton) ret.findViewById(R.id.ibtn_play_pause);
        vh.tv_duration = (TextView) ret.findViewById(R.id.tv_duration);
        vh.audioPro = (ProgressBar) ret.findViewById(R.id.seek);
        // The tag is what getView reads back on recycled rows.
        ret.setTag(vh);
        return vh;
    }

    protected void loadItemData(final int position, final ViewHolder holder) {

        Object itemObj = getItem(position);

        OrganizeContent organizeContent = (OrganizeContent) itemObj;
        String title = organizeContent.getName();

        holder.time.setText(DateUtil
                .getDateByteTime(organizeContent.getTimeStamp()));
        holder.title.setText("");
        holder.title.setText(title);

        int publisherUserId = organizeContent.getPublishUserId();
        // The nickname is looked up before the zero check because the head view is updated with it
        // in both cases.
        String userNick = ServiceManager.getInstance().getICircleService().getUserNick(publisherUserId);
        // A publisher id of 0 hides the publisher line, but the head is still updated with id 0.
        if (publisherUserId == 0) {
            holder.publisherView.setVisibility(View.GONE);
        } else {
            holder.publisherView.setText("");
            holder.publisherView.setVisibility(View.VISIBLE);
            holder.publisherView.setText(context.getString(R.string.str_person_publisher, userNick));
        }
        holder.headView.updateHead(publisherUserId, userNick, true,false);

        showContent(holder, organizeContent, position);

        // Rows are recycled, so stale tags are cleared first; otherwise findViewWithTag in
        // MyOnClickListener could match a row now showing another item.
        holder.audio_panel.setTag(null);
        holder.img_layout.setTag(null);
        holder.imgsView.setTag(null);

        // Only the first attachment decides which panel is shown.
        FileParam file = getFirstFile(organizeContent);
        if (null == file) {
            holder.audio_panel.setVisibility(View.GONE);
            holder.img_layout.setVisibility(View.GONE);
            holder.imgsView.setVisibility(View.GONE);
        } else if (7 == file.getFileType()) {// 正文
            holder.audio_panel.setVisibility(View.GONE);
            holder.imgsView.setVisibility(View.GONE);
            holder.img_layout.setVisibility(View.GONE);
        } else if (2 == file.getFileType()) {// 音频
            showAudioItem(holder, position, file, organizeContent);
        } else {// 图片
            int fileType = file.getFileType();
            int fileCount = organizeContent.getAttachs().size();

            // The grid is used only when the first attachment is a picture (type 1) and there are
            // several attachments; fileCount counts all attachments whatever their type, so a
            // video first with two attachments still goes to the single-item view.
            if (fileType == 1 && fileCount > 1) {
                showMultiPicItem(holder, organizeContent.getAttachs(), position);
            } else {
                showSigalPicItem(holder, file, position);
            }
        }
    }

    /**
     * 显示音频
     *
     * @param holder
     * @param position
     * @param file
     */
    private void showAudioItem(ViewHolder holder, final int position,
                               FileParam file, final OrganizeContent milepostEntity) {
        holder.img_layout.setVisibility(View.GONE);
        holder.imgsView.setVisibility(View.GONE);
        holder.audio_panel.setVisibility(View.VISIBLE);
        // A missing local audio file starts a download through the base class.
        if (!FileUtil.audioExist(file.getFileId())) {
            downloadAudioFile(file.getFileId(), file.getFileType(), position);
        }
        // Duration is in seconds and is turned into milliseconds for formatting, so 65 seconds
        // shows as "00:00\01:05".
        holder.tv_duration.setText("00:00\\"
                + DateUtil.format(file.getDuration() * 1000, "mm:ss"));

        holder.ibtn_play_pause.setOnClickListener(new MyOnClickListener(
                position));
        // The content id tag lets MyOnClickListener find this panel again inside the ListView.
        holder.audio_panel.setTag(milepostEntity.getContentId());
    }

    /**
     * 显示图片组
     *
     * @param holder
     * @param files
     */

    private void showMultiPicItem(ViewHolder holder, List<FileParam> files,
                                  int pos) {

        holder.audio_panel.setVisibility(View.GONE);
        holder.img_layout.setVisibility(View.GONE);

        // A recycled row keeps its grid adapter, so only its data is replaced.
        PicsGridAdapter picsAdapter = (PicsGridAdapter) holder.imgsView
                .getAdapter();

        if (picsAdapter == null) {
            picsAdapter = new PicsGridAdapter(context, picsWidthPadding);
        }
        picsAdapter.setDataSource(files);
        // The listener keeps the row position; the grid supplies the cell index on click.
        holder.imgsView.setOnItemClickListener(new PicsItemListener(pos));
        holder.imgsView.setAdapter(picsAdapter);
        holder.imgsView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示单个图片或视频
     *
     * @param holder
     * @param file
     */
    private void showSigalPicItem(ViewHolder holder, FileParam file,
                                  int position) {

        holder.audio_panel.setVisibility(View.GONE);
        holder.imgsView.setVisibility(View.GONE);

        holder.img_layout.setVisibility(View.VISIBLE);

        if (1 == file.getFileType()) {
            holder.play.setVisibility(View.GONE);

            // Type 1 (picture) hides the play overlay and uses the scaling display options.
            showFileParamDownload(file, holder.img, position, R.drawable.icon_pic_load, false, MediaFileHelper.SCALE_DISPLAY_OPTIONS);

        } else if (3 == file.getFileType()) {

            holder.play.setVisibility(View.VISIBLE);

            // Type 3 (video) shows the play overlay over its image.
            showFileParamDownload(file, holder.img, position, R.color.color_timer_txt, true);
        }
        holder.img_layout.setOnClickListener(new MyOnClickListener(position));

        // MyOnClickListener reads the row position back from this tag.
        holder.img_layout.setTag(position);
        resetPicParams(holder.img, file);
    }

    /**
     * 设置单图片缩放模式
     *
     * @param picFile
     */
    private void resetPicParams(ImageView iv, FileParam picFile) {
        ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_START;
        int picSize[] = null;
        String picPath = null;
        File localFile = null;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv.getLayoutParams();
        // Reset to wrap content first because a recycled row may still carry the previous item's
        // size.
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        //图片
        if (picFile.getFileType() == 1 && FileUtil.photoExist(picFile.getFileId())) {
            localFile = FileUtil.getFileByName(FileUtil.getPhotoName(picFile.getFileId()));
            if (localFile != null) {
                picPath = localFile.getAbsolutePath();
                picSize = FileUtil.getPictureSize(picPath);
                scaleType = FileUtil.getPrepareType(picSize);

                // Centre-crop pictures get a fixed box: portrait becomes 150 × 300, landscape 300
                // × 150, and a square keeps wrap content.
                if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                    if (picSize[0] < picSize[1]) {
                        params.height = PIC_HEIGHT_INIT;
                        params.width = PIC_HEIGHT_INIT / 2;
                    } else if (picSize[0] > picSize[1]) {
                        params.width = PIC_WIDTH_INIT;
                        params.height = PIC_WIDTH_INIT / 2;
                    }
                } else {
                    // Tall pictures are capped at PIC_HEIGHT_MAX, keeping the aspect ratio: with a
                    // cap of 300, an 800 × 600 picture becomes 400 × 300.
                    if (picSize[1] > PIC_HEIGHT_MAX) {
                        params.height = PIC_HEIGHT_MAX;
                        params.width = params.height * picSize[0] / picSize[1];
                    }
                }
                iv.setScaleType(scaleType);
            }
        } else {
            if (picFile.getFileType() == 3 && FileUtil.videoExist(picFile.getFileId())) {//视频
                // A thumbnail is made from the local video only once; later calls reuse the stored
                // zoom file.
                if (!FileUtil.zoomExist(picFile.getFileId())) {
                    String path = FileUtil.getFileByName(FileUtil.getVideoName(picFile.getFileId())).getAbsolutePath();
                    VideoUtil.createThumbs(path, FileUtil.getZoomName(picFile.getFileId()));
                }
                localFile = FileUtil.getFileByName(FileUtil.getZoomName(picFile.getFileId()));
                if (localFile != null) {
                    picPath = localFile.getAbsolutePath();
                    picSize = FileUtil.getPictureSize(picPath);
                    if (picSize[1] > PIC_HEIGHT_MAX) {
                        params.height = PIC_HEIGHT_MAX;
                        params.width = params.height * picSize[0] / picSize[1];
                    }
                }
            }
            // Videos and missing files keep FIT_START; only the picture branch can choose another
            // scale type.
            iv.setScaleType(scaleType);
        }
        iv.setLayoutParams(params);
    }

    /**
     * 显示内容
     *
     * @param holder
     * @param milepostEntity
     */

    private void showContent(ViewHolder holder,
                             OrganizeContent milepostEntity, int position) {

        TextView textView = (TextView) holder.exp_text_view.findViewById(R.id.expandable_text);
        TextView expand = (TextView) holder.exp_text_view
                .findViewById(R.id.expand_collapse);

        expand.setVisibility(View.GONE);

        textView.setTag(null);

        // A haveMore value of 1 appends the addition text; any other value appends the text file
        // named by fContent, but only when it is already stored locally.
        int flagContent = milepostEntity.getHaveMore();

        String fContent = milepostEntity.getfContent();

        String addtionContent = milepostEntity.getAddtion();
        String content = milepostEntity.getContent();
        if (TextUtils.isEmpty(content)) {
            holder.exp_text_view.setVisibility(View.GONE);
        } else {
            holder.exp_text_view.setVisibility(View.VISIBLE);
            StringBuilder showContent = new StringBuilder(content);
            if (flagContent == 1) {
                // 全部正文
                if (!TextUtils.isEmpty(addtionContent)) {
                    showContent.append(addtionContent);
                }

            } else {
                if (!TextUtils.isEmpty(fContent) && FileUtil.txtExist(fContent)) {
                    showContent.append(FileUtil.readTxtFileContent(FileUtil.getTxtName(fContent), true));
                }
            }
            // All whitespace, newlines included, is removed, so "a b\nc" is shown as "abc".
            textView.setText(showContent.toString().replaceAll("\\s+", ""));
        }
    }

    // 获取正文
    private void downloadContent(String circleId) {
        ServiceManager.getInstance().getIOrganizeService()
                .reqGetContentDetail(circleId, callBack);
    }

    /**
     * 下载txt文本
     *
     * @param fileId
     */
    private void downloadContentFile(String fileId) {
        // Builds the download address for the text file stored under this file id.
        String url = FileUpDownUtil.getDownloadUrl(fileId, 7, "", 2);
        // 创建文件路径
        String filePath = FileUtil.getFileByName(FileUtil.getTxtName(fileId)).getAbsolutePath();
        // The text is saved under the same name that showContent reads through getTxtName.
        FHttpUtil.getInstance().download(fileId, filePath, url, null, new ContentHttpCallback(), false);
    }

    class ContentHttpCallback implements FHttpCallback {
        @Override
        public void callback(boolean upload, String fileId, int errorDesc) {
            // Only an error code of 0 refreshes the list, and the refresh is posted to uiHandler
            // so it runs on that handler's thread.
            if (errorDesc == 0) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * 获取第一个附件
     *
     * @param work
     * @return
     */

    private FileParam getFirstFile(Object work) {

        OrganizeContent content = (OrganizeContent) work;

        List<FileParam> att = content.getAttachs();
        // Returns null for a null or empty attachment list, which loadItemData treats as "no
        // panel".
        return att == null || att.isEmpty() ? null : att.get(0);
    }

    private class MyOnClickListener implements View.OnClickListener {
        int pos;

        public MyOnClickListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View view) {
            // One listener class serves both the play button and the single-image frame, chosen by
            // the clicked view's id.
            if (view.getId() == R.id.ibtn_play_pause) {
                OrganizeContent organizeContent = (OrganizeContent) getItem(pos);
                FileParam file = getFirstFile(organizeContent);
                if (parentListView != null) {
                    // The panel is looked up by content id at click time, so if that row has
                    // scrolled away no playback starts.
                    View audioPanel = parentListView.findViewWithTag(organizeContent.getContentId());
                    if (audioPanel != null) {
                        onAudioPlayClick(file.getFileId(),
                                (ProgressBar) audioPanel.findViewById(R.id.seek),
                                (ImageButton) audioPanel.findViewById(R.id.ibtn_play_pause),
                                false, R.drawable.audio_play,
                                R.drawable.audio_pause,
                                (TextView) audioPanel.findViewById(R.id.tv_duration));
                    }
                }
            } else if (view.getId() == R.id.img_layout) {
                // Reads the position from the tag set in showSigalPicItem.
                int pos = (Integer) view.getTag();
                OrganizeContent organizeContent = (OrganizeContent) getItem(pos);
                FileParam file = getFirstFile(organizeContent);
                if (1 == file.getFileType()) {
                    // A picture tap opens the preview at the first attachment; any other type is
                    // played as a video.
                    imgPreview(organizeContent.getAttachs(), 0, 2);
                } else {
                    onVideoPlayClick(file.getFileId());
                }
            }
        }
    }

    /**
     * 图片网格
     *
     */

    class PicsItemListener implements AdapterView.OnItemClickListener {
        int pos;

        public PicsItemListener(int pos) {

            this.pos = pos;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            // pos is the list row; position is the tapped cell in the grid, used as the preview's
            // start index.
            OrganizeContent milepostEntity = (OrganizeContent) getItem(pos);

            // 显示大图
            imgPreview(milepostEntity.getAttachs(), position, 2);
        }

    }

    /**
     * 显示图片
     *
     * @param file
     * @param img
     * @param index
     */
    private void showImg(FileParam file, ImageView img, int index) {
        //普通图片
        showFileParamDownload(file, img, index, ResourceUtil.getOccupyRes(index), true);
    }

    @Override
    protected void onFileDownload(MediaFileHelper.UiParams params) {
        // Rebuilds visible rows so a finished download shows up.
        notifyDataSetChanged();
    }

    public List<OrganizeContent> getData() {
        return data;
    }

    /**
     * Caches a row's child views; stored as the row view's tag.
     */
    class ViewHolder {
        View root;
        HeadView headView;
        TextView title;
        LinearLayout exp_text_view;
        TextView publisherView;
        TextView time;

        FrameLayout img_layout;
        ImageView img;
        ImageView play;
        MaxGridView imgsView;

        LinearLayout audio_panel;
        ImageButton ibtn_play_pause;
        TextView tv_duration;
        ProgressBar audioPro;
    }

}
