/*
 * Renders organization search results as list rows, each showing a round logo and a name, on top
 * of the SimpleAdapter row-binding scheme. getViewHolder caches a row's views and updateView fills
 * them for the item at each position. Logos are fetched through a MediaFileHelper whose download
 * callback redraws the whole list, so rows bound before their image arrived are bound again.
 */
package com.dravivan.org.search;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.org.R;
import com.lanmenix.android.SimpleAdapter;
import com.lanmenix.util.HavePinEntry;

import java.util.ArrayList;
import java.util.List;

public class SearchOrgListAdapter extends SimpleAdapter {

    protected MediaFileHelper mediaFileHelper;
    protected List<HavePinEntry> mSourceList = new ArrayList<>();


    public SearchOrgListAdapter(Context context, ListView parentView) {
        super(context);
        // The one-pixel divider is applied to the hosting ListView here, once, when the adapter is
        // built.
        parentView.setDividerHeight(1);
        mediaFileHelper = new MediaFileHelper(context);
        // Registering the callback right after the helper is created makes every finished logo
        // download trigger a list redraw.
        mediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
    }


    /**
     * 获得单项的显示内容
     *
     * @return 布局的ID
     */
    @Override
    protected int getViewStyle() {
        return R.layout.search_org_list_item;
    }


    /**
     * 更新单项的显示
     *
     * @param h        ViewHolder
     * @param location 位置
     */
    @Override
    protected void updateView(ISimpleViewHolder h, int location) {
        final OrganizeEntry orgItem = (OrganizeEntry) getItem(location);
        Holder holder = (Holder) h;
        // The flag icon is hidden on every bind, so a recycled row never carries it over from an
        // earlier item.
        holder.imgHeadFlag.setVisibility(View.GONE);
        if (null != orgItem) {
            // The row position and the org default logo resource are passed along with the logo
            // id; a null item leaves the row's old logo and name as they were.
            mediaFileHelper.showImgRoundDownload(orgItem.getLogoId(), holder.imgHead, location,
                    R.drawable.org_default_logo, true);
            holder.tvNick.setText(orgItem.getName());
        }
    }


    /**
     * Any finished download redraws every visible row rather than only the one whose logo arrived.
     */
    private MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {
        @Override
        public void onFileDownload(MediaFileHelper.UiParams obj) {
            notifyDataSetChanged();
        }
    };


    /**
     * 得到ViewHolder
     *
     * @param convertView 缓存View
     * @return ViewHolder
     */
    @Override
    protected ISimpleViewHolder getViewHolder(View convertView) {
        // The three child views are looked up once per row view, so updateView can fill them
        // without searching the view tree again.
        Holder holder = new Holder();
        holder.imgHead = (ImageView) convertView.findViewById(R.id.img_head);
        holder.imgHeadFlag = (ImageView) convertView.findViewById(R.id.icon_photo_flag);
        holder.tvNick = (TextView) convertView.findViewById(R.id.tv_nick);
        return holder;
    }

    class Holder implements ISimpleViewHolder {
        ImageView imgHead;
        ImageView imgHeadFlag;
        TextView tvNick;
    }
}
