/*
 * Shows a list of ShareCircleEntity items as rows, each with an optional day header, its text with
 * whitespace removed and a preview of the item's first file. setDataSource copies the given items
 * into the adapter's own list, drops null and deleted entries, then redraws. getView recycles row
 * views through ViewHolder and fills them in loadItemData. Previews pick icons and thumbnails by
 * the numeric file type, and missing files are requested through the BaseFileListAdapter helpers.
 * A finished download reaches onFileDownload, which redraws the whole list so the rows pick up the
 * new files.
 */
package com.dravivan.circle;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.module.baseUI.BaseFileListAdapter;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.entity.circle.ShareCircleEntity;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.basePro.util.ResourceUtil;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 里程碑列表适配器
 */
public class ShareListAdapter extends BaseFileListAdapter {

    private static final String TAG = ShareListAdapter.class.getSimpleName();
    private Context context;
    private List<ShareCircleEntity> data;

    public ShareListAdapter(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * Creates the backing list on first use; a null argument leaves the current items in place but
     * still filters them and redraws.
     */
    public void setDataSource(List<ShareCircleEntity> data) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        if (data != null) {
            this.data.clear();
            this.data.addAll(data);
        }
        checkCircleResults(this.data);
        this.notifyDataSetChanged();
    }

    /**
     * 移除集合中已删除的条目
     *
     * @param results
     */
    private void checkCircleResults(List<ShareCircleEntity> results) {
        LogUtil.printInfo(TAG, "checkCircleResults start");
        if (results != null) {
            // The index advances only when an item is kept, because removing an item shifts the
            // next one into slot i; for [A, deleted B, C] it keeps A at 0, removes B at 1, then
            // checks C, which is now at 1.
            for (int i = 0; i < results.size(); ) {
                ShareCircleEntity circleEntity = results.get(i);
                // This line is skipped for a null element, which the check below removes, since no
                // row can be drawn from it.
                if (circleEntity != null) {
                    LogUtil.printInfo(TAG, "checkCircleResults:  index:" + circleEntity.getIndex() + "  title:" +
                            "" + circleEntity.getTitle());
                }
                if (circleEntity == null || circleEntity.getFlagDelete() == ShareCircleEntity.DeleteStatus
                        .STATUS_DELETED) {
                    results.remove(i);
                } else {
                    i++;
                }
            }
        }
    }

    @Override
    public int getCount() {
        // Reports zero rows before the first setDataSource, so getItem is not reached while data
        // is still null.
        return data == null ? 0 : data.size();
    }

    @Override
    public ShareCircleEntity getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A recycled row keeps its holder in the view tag, so the findViewById lookups run only
        // once per inflated row.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sharelist, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);

            holder.zoomLayout = convertView.findViewById(R.id.zoom_layout);
            holder.logoZoomView = (ImageView) convertView.findViewById(R.id.logo_zoom);
            holder.logoTypeView = (ImageView) convertView.findViewById(R.id.logo);
            holder.contentView = (TextView) convertView.findViewById(R.id.content);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        loadItemData(position, holder);

        return convertView;
    }

    private void loadItemData(int position, ViewHolder holder) {

        // Every visibility and image below is set again on each call, because a recycled row still
        // shows the state of the item it last held.
        ShareCircleEntity milepostEntity = getItem(position);
        boolean isShowTitle = isShowTitle(position);
        // The header is hidden first and shown only for rows that isShowTitle picks, so a recycled
        // row does not keep an old header.
        holder.titleView.setVisibility(View.GONE);
        if (isShowTitle) {
            String month = getTitle(milepostEntity.getSponsorTime());
            holder.titleView.setText(month);
            holder.titleView.setVisibility(View.VISIBLE);
        }
        String title = milepostEntity.getTitle();
        // Text without whitespace; the call below replaces it with a type tip when the item has a
        // file and no text.
        holder.contentView.setText(getContent(title));

        holder.zoomLayout.setVisibility(View.VISIBLE);
        holder.logoTypeView.setImageResource(R.drawable.icon_attach_logo);
        holder.logoTypeView.setVisibility(View.VISIBLE);

        // No file means a text-only row: it gets the text icon and no preview area.
        FileParam file = getFirstFile(milepostEntity);
        if (file == null) {
            holder.logoTypeView.setImageResource(R.drawable.icon_txt);
            holder.logoZoomView.setImageResource(R.drawable.pic_txt_default);
            holder.zoomLayout.setVisibility(View.GONE);
        } else {
            //文本为空时显示附件类型：图片，语音，视频
            holder.contentView.setText(obtainEmptyTip(getContent(title), file.getFileType()));
            // Type 2 is the one obtainEmptyTip labels with the audio strings. Its preview is a
            // fixed placeholder, and the sound icon replaces the attachment icon only once
            // FileUtil.audioExist finds the file. Otherwise a download for this position is
            // started, and the redraw in onFileDownload brings the row back here.
            if (2 == file.getFileType()) {
                holder.logoZoomView.setImageResource(R.drawable.pic_audio_default);
                if (!FileUtil.audioExist(file.getFileId())) {
                    downloadAudioFile(file.getFileId(), file.getFileType(), position);
                } else {
                    holder.logoTypeView.setImageResource(R.drawable.icon_sound);
                }
            } else if (1 == file.getFileType() || 3 == file.getFileType()) {
                if (1 == file.getFileType()) {
                    // 不展示图片标记
                    holder.logoTypeView.setVisibility(View.GONE);
                    boolean isThumb = true;

                    //通知的图片不需要缩略图
                    if (milepostEntity.getFrom() == ShareCircleEntity.ShareFromType.TYPE_ORG_CONTENT) {
                        isThumb = false;
                    }

                    showFileParamDownload(file, holder.logoZoomView, position, ResourceUtil.getOccupyRes
                            (position), isThumb);
                } else if (3 == file.getFileType()) {
                    // Type 3 loads a thumbnail with a placeholder that ResourceUtil.getOccupyRes
                    // chooses for this position.
                    showFileParamDownload(file, holder.logoZoomView, position, ResourceUtil.getOccupyRes
                            (position), true);
                    //缩略图已下载时显示播放图标
                    if (FileUtil.zoomExist(file.getFileId())) {
                        holder.logoTypeView.setImageResource(R.drawable.play);
                    }
                }
            }
        }
    }

    /**
     * 内容为空时返回附件类型提示
     *
     * @param content
     * @param type
     */
    private String obtainEmptyTip(String content, int type) {
        // Only empty text is replaced. The tip strings come from one of two resource sets chosen
        // by ProductConfig.isKCB(), and any type other than 1, 2 or 3 leaves the empty string
        // unchanged.
        if (TextUtils.isEmpty(content)) {
            if (ProductConfig.isKCB()) {
                if (type == 2) {
                    content = context.getString(R.string.str_share_type_audio);
                } else if (type == 1) {
                    content = context.getString(R.string.str_share_type_image);
                } else if (type == 3) {
                    content = context.getString(R.string.str_share_type_video);
                }
            } else {
                if (type == 2) {
                    content = context.getString(R.string.yueyun_share_type_audio);
                } else if (type == 1) {
                    content = context.getString(R.string.yueyun_share_type_image);
                } else if (type == 3) {
                    content = context.getString(R.string.yueyun_share_type_video);
                }
            }

        }
        return content;
    }

    private String getContent(String content) {
        // Removes all whitespace, not just at the ends, so "see you\nsoon" becomes "seeyousoon";
        // null or empty input gives "".
        return TextUtils.isEmpty(content) ? "" : content.replaceAll("\\s+", "");
    }

    private FileParam getFirstFile(ShareCircleEntity work) {
        //通知的图片也要显示
        FileParam param;

        // For org content a new FileParam is built from the item's logo id and given type 1, so it
        // takes the image path in loadItemData.
        if (work.getFrom() == ShareCircleEntity.ShareFromType.TYPE_ORG_CONTENT) {
            param = new FileParam();
            param.setFileId(work.getLogo());
            param.setFileType(1);

        } else {
            List<FileParam> att = work.getAttaths();
            // Other items use only their first attachment; a null or empty list gives null, which
            // loadItemData draws as a text-only row.
            if (att != null && !att.isEmpty()) {
                param = att.get(0);
            } else {
                param = null;
            }
        }

        return param;
    }

    /**
     * 判断我当前Item的Title是否需要加载
     *
     * @param position
     * @return true 展示当前Item的Title
     */
    private boolean isShowTitle(int position) {
        boolean isShow = true; //是否显示月份
        // Row 0 always gets a header. A later row compares its own time with
        // DateUtil.getTodayHour0Times of the previous row's time, and shows a header only when its
        // time is earlier than that value. A run of rows at or after that value shares the header
        // of its first row.
        if (position != 0) {
            ShareCircleEntity lastWork = getItem(position - 1);
            ShareCircleEntity curWork = getItem(position);
            long lastTime = DateUtil.getTodayHour0Times(lastWork.getSponsorTime());
            long curTime = curWork.getSponsorTime();
            if (curTime >= lastTime) {
                isShow = false;
            }
        }
        return isShow;
    }

    private String getTitle(long times) {
        String month = DateUtil.getMonthZh(times);
        int day = DateUtil.getMonthDay(times);
        // Builds the zero-padded day followed by the month text from DateUtil.getMonthZh; day 5
        // gives "05" followed by the month.
        return String.format("%02d", day) + month;
    }

    @Override
    protected void onFileDownload(MediaFileHelper.UiParams obj) {
        // Redraws every row, so any row waiting on a file checks again whether it is now on disk.
        notifyDataSetChanged();
    }

    public List<ShareCircleEntity> getData() {
        // Returns the adapter's own list, not a copy; changes made through it are neither filtered
        // nor shown until notifyDataSetChanged or setDataSource runs.
        return data;
    }

    class ViewHolder {
        TextView titleView;
        View zoomLayout;
        ImageView logoZoomView;
        ImageView logoTypeView;
        TextView contentView;
    }
}
