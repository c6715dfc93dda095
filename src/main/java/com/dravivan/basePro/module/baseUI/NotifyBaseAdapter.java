/*
 * Abstract adapter for notification-style rows. getView inflates the row layout, caches five views
 * in a ViewHolder and passes the position and holder to loadItemData, which subclasses implement
 * together with getCount and getItem. The row layout can be swapped by overriding
 * obtainItemLayoutRes. A finished file download redraws the whole list.
 */
package com.dravivan.basePro.module.baseUI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.baseui.R;

public abstract class NotifyBaseAdapter extends BaseFileListAdapter {

    public Context context;

    public NotifyBaseAdapter(Context context) {
        super(context);
        this.context = context;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing the parent with attach set to false applies the root's layout params without
            // adding the view, which the ListView does itself.
            convertView = LayoutInflater.from(context).inflate(obtainItemLayoutRes(), parent, false);
            holder.photoView = (ImageView) convertView.findViewById(R.id.icon_photo);
            holder.timeView = (TextView) convertView.findViewById(R.id.txt_time);
            holder.orgNameView = (TextView) convertView.findViewById(R.id.txt_name);
            holder.contentView = (TextView) convertView.findViewById(R.id.txt_content);
            holder.countPartView = (TextView) convertView.findViewById(R.id.txt_agree);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        loadItemData(position, holder);
        return convertView;
    }

    /**
     * An overriding layout must contain the five view ids; otherwise the matching holder fields
     * stay null.
     */
    public int obtainItemLayoutRes() {
        return   R.layout.item_comm_notify;
    }

    /**
     * 加载item数据
     *
     * @param position
     * @param holder
     *            item资源
     */
    public abstract void loadItemData(int position, ViewHolder holder);

    @Override
    protected void onFileDownload(MediaFileHelper.UiParams obj) {
        // Redraws every row so an image whose download just finished is picked up on the next
        // bind.
        notifyDataSetChanged();
    }

    public static class ViewHolder {

        public ImageView photoView;
        public TextView timeView;
        public TextView orgNameView;
        public TextView contentView;
        public TextView countPartView;

    }
}
