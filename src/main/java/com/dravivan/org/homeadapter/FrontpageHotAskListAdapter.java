/*
 * Binds hot-question entries (HotAskEntity.A) to rows of the front_hot_ask_list_item layout.
 * getViewHolder caches an icon, a title and a source label from an item view, and updateView
 * writes the item at a position into them. Icons come through an owned MediaFileHelper whose
 * download callback calls notifyDataSetChanged, so rows are bound again after a file arrives.
 */
package com.dravivan.org.homeadapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.MySimpleAdapter;
import com.dravivan.basePro.service.entity.HotAskEntity;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.org.R;

public class FrontpageHotAskListAdapter extends MySimpleAdapter {

    MediaFileHelper mediaFileHelper;
    Context context;
    private MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {

        @Override
        public void onFileDownload(MediaFileHelper.UiParams obj) {
            notifyDataSetChanged();
        }
    };

    public FrontpageHotAskListAdapter(Context context) {
        super(context);
        mediaFileHelper = new MediaFileHelper(context);
        mediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
        this.context = context;
    }

    @Override
    protected int getViewStyle() {
        return R.layout.front_hot_ask_list_item;
    }

    @Override
    protected void updateView(ISimpleViewHolder h, int location) {
        ViewHolder holder = (ViewHolder) h;
        HotAskEntity.A entry = (HotAskEntity.A) getItem(location);

        // A null item leaves the row's views as they were from any earlier binding.
        if (entry != null) {
            // The image key from getH is passed to showImgRoundDownload with the row position and
            // org_default_logo as the fallback drawable.
            mediaFileHelper.showImgRoundDownload(entry.getH(), holder.mIcon, location, R.drawable.org_default_logo, true);

            if (!TextUtils.isEmpty(entry.getD())) {
                holder.mTitle.setText(entry.getD());
            } else {
                // Cleared explicitly so a reused row never keeps a previous item's title.
                holder.mTitle.setText("");
            }
            // The source label is hidden for every bound item, whatever the entry holds.
            holder.mContentFrom.setVisibility(View.GONE);
        }
    }

    @Override
    protected ISimpleViewHolder getViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.mIcon = (ImageView) ResourceUtil.findViewById(view, R.id.hot_ask_img_head);
        holder.mTitle = (TextView) ResourceUtil.findViewById(view, R.id.hot_ask_title);
        holder.mContentFrom = (TextView) ResourceUtil.findViewById(view, R.id.hot_ask_from);
        return holder;
    }


    class ViewHolder implements ISimpleViewHolder {
        ImageView mIcon;  // 头像
        TextView mTitle;   // 标题
        TextView mContentFrom;    // 内容来自哪
    }
}
