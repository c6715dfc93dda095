/*
 * Grid adapter that shows FileParam pictures as square, center-cropped ImageViews created in code,
 * three per row. The cell size comes from the screen width minus a padding given in dp. Each bind
 * first shows a placeholder. It then shows a local zoomed or full picture if one exists, or asks
 * MediaFileHelper to download it. When the download finishes, onFileDownload refreshes the grid
 * and the next bind finds the file on disk.
 */
package com.dravivan.basePro.module.baseUI;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.baseui.R;
import com.lanmenix.util.FileUtil;

import java.util.List;

public class PicsGridAdapter extends BaseFileListAdapter {
    private static final String TAG = PicsGridAdapter.class.getSimpleName();
    Context context;
    private List<FileParam> pics;
    private int picsWidth;
    /**
     * Static, so all instances share the value last computed by resetItemHeight.
     */
    private static int itemWidth;
    private int picsWidthPadding;
    private boolean isThum = true;

    public PicsGridAdapter(Context context, int picItemPadding) {
        super(context);
        this.context = context;
        this.picsWidthPadding = picItemPadding;
        // On a 1080 px wide screen with density 3 and a padding of 20, this gives 1080 - 60 = 1020
        // px.
        if (this.picsWidth == 0) {
            this.picsWidth = context.getResources().getDisplayMetrics().widthPixels - (int) (picsWidthPadding * context.getResources().getDisplayMetrics().density);
        }
    }

    /**
     * 设置是否显示缩略图，默认显示
     * @param isThum
     */
    public void setShowThum(boolean isThum) {
        // Only affects downloads. Pictures already on disk are shown according to which local file
        // exists.
        this.isThum = isThum;
    }

    public void setDataSource(List<FileParam> pics) {
        this.pics = pics;
        this.notifyDataSetChanged();
    }

    @Override
    protected void onFileDownload(MediaFileHelper.UiParams uiParams) {
        notifyDataSetChanged();
    }

    @Override
    public FileParam getItem(int position) {
        // Not null-safe, but getView only calls it for positions below getCount, which is 0 while
        // pics is null.
        return pics.get(position);
    }

    public int getCount() {
        // A null data source shows an empty grid rather than throwing.
        return pics == null ? 0 : pics.size();
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
           ImageView itemView = obtainImageView();
           convertView = itemView;
           holder.imageView = itemView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Runs on every bind, so a recycled view is resized even if the screen metrics have
        // changed.
        resetItemHeight(holder.imageView);

        FileParam picParam = getItem(position);

        if (picParam != null) {
            showFileParamDownload(picParam, holder.imageView, position, R.drawable.icon_pic_load,isThum);
        }
        return convertView;
    }


    @Override
    protected void showFileParamDownload(FileParam file, ImageView img, int position, int bodyResid, boolean bThum) {
        // The placeholder is set first so a recycled cell does not show the previous picture while
        // this one loads.
        mMediaFileHelper.showResImg(bodyResid, img);
        if (file != null) {
            // When a zoomed file exists, it is passed to showImgFile as the thumbnail flag;
            // otherwise the full photo is shown.
            boolean zoom = FileUtil.zoomExist(file.getFileId());
            boolean pic = FileUtil.photoExist(file.getFileId());
            if (!zoom && !pic) {
                // Downloads only when neither local file exists. The helper's callback then runs
                // onFileDownload and a rebind shows the result.
                mMediaFileHelper.downloadFile(file.getFileId(), file.getFileType(), position, bThum);
            } else {
                mMediaFileHelper.showImgFile(file.getFileId(), file.getFileType(), img, zoom);
            }
        }

    }

    private ImageView obtainImageView() {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.icon_pic_load);    //加载中占位图
        return imageView;
    }

    private void resetItemHeight(ImageView itemView) {
        // The picture width minus two 5 dp gaps, split into three. With 1020 px and density 3:
        // (1020 - 30) / 3 = 330 px per side.
        itemWidth = (int) (picsWidth - 5 * context.getResources().getDisplayMetrics().density * 2) / 3;

        AbsListView.LayoutParams params = (AbsListView.LayoutParams) itemView
                .getLayoutParams();
        // A view made by obtainImageView has no params on its first bind, so they are created
        // here; later binds resize the existing ones.
        if (params == null) {
            params = new AbsListView.LayoutParams(itemWidth,
                    itemWidth);
        } else {
            params.height = itemWidth;
            params.width = itemWidth;
        }
        itemView.setLayoutParams(params);
    }

   class ViewHolder {
        ImageView imageView;
    }

}
