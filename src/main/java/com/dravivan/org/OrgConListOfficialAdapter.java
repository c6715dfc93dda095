/*
 * Extends the civil content adapter with three row types, chosen from each item's style: styles 1
 * and 3 reuse the parent's item layout and loadItemData, and any other style gets a URL layout
 * driven by an OrgUrlConListWidget. It keeps its own list and overrides getItem, so the parent's
 * row-filling and click code read items from this list. URL rows are grouped by day: a row dated
 * on the same day as the row above it is shown as a child entry.
 */
package com.dravivan.org;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dravivan.basePro.service.entity.orgnaize.OrganizeContent;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.pay.ZhifubaoPayUtils;
import com.lanmenix.util.DateUtil;

import java.util.List;

public class OrgConListOfficialAdapter extends OrgConListCivilAdapter {
    private static final String TAG = OrgConListOfficialAdapter.class
            .getSimpleName();

    /**
     * This list shadows the parent's one; setDataSource here writes only this field, so every read
     * has to go through the overrides below.
     */
    private List<OrganizeContent> data;

    private String orgName;

    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_URL = 1;
    private static final int TYPE_MEDIA_AND_TXT = 2;

    private OrgUrlConListWidget.ClickEvent mOnItemClick;

    public OrgConListOfficialAdapter(Context context, ListView parentListView, String orgName) {
        super(context, parentListView);
        this.orgName = orgName;
        ZhifubaoPayUtils.getInstance();
    }


    /**
     * 设置数据
     *
     * @param data
     */

    @Override
    public void setDataSource(List<OrganizeContent> data) {
        this.data = data;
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
    public int getItemViewType(int position) {
        OrganizeContent item = (OrganizeContent) getItem(position);
        // Style 1 maps to TYPE_NORMAL, style 3 to TYPE_MEDIA_AND_TXT, and any other style (2, for
        // example) to TYPE_URL.
        switch (item.getStyle()) {
            case 1:
                return TYPE_NORMAL;
            case 3:
                return TYPE_MEDIA_AND_TXT;
            default:
                return TYPE_URL;
        }
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs every value from getItemViewType to be below this count.
        return 3;
    }

    @Override
    public View getView(final int position, final View convertView,
                        final ViewGroup parent) {
        View ret = null;
        ViewHolder holder = null;
        ViewUrlHolder urlHolder = null;
        int type = getItemViewType(position);
        // The tag check makes sure a recycled view is reused only when its holder matches this
        // row's type; otherwise a new view is inflated.
        if (type == 1) {
            View tempView = convertView != null ? convertView : null;
            Object tag = tempView != null ? convertView.getTag() : null;
            if (convertView != null && tag instanceof ViewUrlHolder) {
                ret = convertView;
                urlHolder = (ViewUrlHolder) ret.getTag();
            } else {
                urlHolder = new ViewUrlHolder();

                ret = LayoutInflater.from(context).inflate(
                        R.layout.item_content_url_layout, parent, false);

                urlHolder.itemRoot = ret.findViewById(R.id.item_root);
                urlHolder.urlsWidget = new OrgUrlConListWidget(urlHolder.itemRoot, context);
                ret.setTag(urlHolder);
            }

            // Row 0 and rows from a new day show the full URL entry, while later rows from the
            // same day show the child form.
            loadUrlItemData(position, urlHolder);
        } else if (type == 0) {
            View tempView = convertView != null ? convertView : null;
            Object tag = tempView != null ? convertView.getTag() : null;
            if (convertView != null && tag instanceof ViewHolder) {
                ret = convertView;
                holder = (ViewHolder) ret.getTag();
            } else {
                ret = LayoutInflater.from(context).inflate(
                        R.layout.item_content_layout, parent, false);

                holder = loadItemView(ret);
            }
            loadItemData(position, holder);
        } else if (type == 2) {
            View tempView = convertView != null ? convertView : null;
            Object tag = tempView != null ? convertView.getTag() : null;
            if (convertView != null && tag instanceof ViewHolder) {
                ret = convertView;
                holder = (ViewHolder) ret.getTag();
            } else {
                ret = LayoutInflater.from(context).inflate(
                        R.layout.item_content_layout, parent, false);

                holder = loadItemView(ret);
            }
            loadItemData(position, holder);
        }


        return ret;

    }

    private void loadUrlItemData(final int position, final ViewUrlHolder holder) {

        OrganizeContent content = (OrganizeContent) getItem(position);
        // The time is hidden only on row 0 and only when hideFirst is set.
        holder.urlsWidget.setShowTime(hideFirst && position == 0 ? false : true);
        holder.urlsWidget.setContent(content);
        holder.urlsWidget.setClickEvent(mOnItemClick);
        if (position != 0) {
            OrganizeContent contentLeft = (OrganizeContent) getItem(position - 1);
            // The row is compared with the one above it, so sorting the list by time changes the
            // grouping.
            if (DateUtil.isTheSameDay(contentLeft.getTimeStamp(), content.getTimeStamp())) {
                holder.urlsWidget.showChildUrlContent();
            } else {
                holder.urlsWidget.showUrlContent();
            }
        } else {
            holder.urlsWidget.showUrlContent();
        }
    }

    public void setOnItemClick(OrgUrlConListWidget.ClickEvent onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    /**
     * Refreshes the list when a download finishes, as the parent does.
     */
    @Override
    protected void onFileDownload(MediaFileHelper.UiParams params) {
        notifyDataSetChanged();
    }


    @Override
    public List<OrganizeContent> getData() {
        return data;
    }

    class ViewUrlHolder {
        View itemRoot;
        OrgUrlConListWidget urlsWidget;
    }
}
