/*
 * Displays any list of users, invites or groups. Each row takes a head icon and a title from its
 * object's runtime type. setData stores the caller's list without refreshing, so callers must call
 * notifyDataSetChanged afterwards. cleanData empties that same list and redraws.
 */
package com.lanmenix.coreBusi.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravivan.basePro.service.entity.FriendInvite;
import com.dravivan.basePro.service.entity.GroupEntity;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.component.HeadView;
import com.lanmenix.coreBusi.R;

import java.util.ArrayList;
import java.util.List;

public class IconTitleAdapter extends BaseAdapter {
    /**
     * Raw, untyped list that starts empty. setData replaces the reference without copying, so
     * later changes by the caller show up after a refresh.
     */
    private List mList = new ArrayList();

    Context mContext;

    private MediaFileHelper fileHelper;
    private LayoutInflater mInflater;

    public IconTitleAdapter(Context context) {
        mContext = context;
        fileHelper = new MediaFileHelper(context);
        mInflater = LayoutInflater.from(context);
    }

    private List getDate() {
        return mList;
    }

    /**
     * Doesn't notify observers; GroupListFragment calls notifyDataSetChanged itself after this.
     */
    public void setData(List mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return getDate().size();
    }


    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids can't tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IconTitleAdapter.ViewHolder holder = null;
        // New rows are inflated and their views cached in the tag; recycled rows reuse the cached
        // holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.add_friend_list_item, null);
            holder = new IconTitleAdapter.ViewHolder();
            holder.icon = (HeadView) convertView.findViewById(R.id.head_view_small);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.friendStatus = (TextView) convertView.findViewById(R.id.friend_flag);
            convertView.setTag(holder);
        } else {
            holder = (IconTitleAdapter.ViewHolder) convertView.getTag();
        }


        // Rows are chosen by runtime type; an object of any other type leaves the recycled row's
        // previous text and icon in place.
        Object data = getDate().get(position);
        if (data instanceof UserEntity) {
            UserEntity user = (UserEntity) data;

            holder.title.setText(user.getUserNickName());
            holder.icon.updateHead(user.getUserId(), user.getUserNickName(), true, false);
        } else if (data instanceof FriendInvite) {
            FriendInvite user = (FriendInvite) data;
            holder.title.setText(user.getUserName());
            holder.icon.updateHead(user.getUserId(), user.getUserName(), true, false);
        } else if (data instanceof GroupEntity) {
            GroupEntity user = (GroupEntity) data;
            holder.title.setText(user.getGroupName());
            // Group rows use the sponsor's id and name for the head, but the group name for the
            // title.
            holder.icon.updateHead(user.getSponsorId(), user.getSponsorName(), true, false);
        }

        return convertView;
    }


    public Object getData(int postion) {
        return mList.get(postion);
    }

    /**
     * Clears the stored list in place, which is the caller's own list, then redraws.
     */
    public void cleanData() {
        mList.clear();
        notifyDataSetChanged();
    }

    public final class ViewHolder {
        public HeadView icon;
        public TextView title;
        public TextView friendStatus;
    }
}
