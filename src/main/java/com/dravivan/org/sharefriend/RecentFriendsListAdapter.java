/*
 * Fills list rows with recent chat boxes: getViewStyle names the row layout, getViewHolder finds
 * the avatar and title views in a row, and updateView fills them from the chat box at a given
 * position.
 */
package com.dravivan.org.sharefriend;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.base.MySimpleAdapter;
import com.dravivan.basePro.service.entity.ChatBox;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.HeadView;
import com.dravivan.org.R;

public class RecentFriendsListAdapter extends MySimpleAdapter {

    Context context;

    public RecentFriendsListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getViewStyle() {
        return R.layout.list_view_recent_friend_choose;
    }

    @Override
    protected void updateView(ISimpleViewHolder simpleHolder, int location) {
        ViewHolder holder = (ViewHolder) simpleHolder;
        // A null item leaves the row's views as they were.
        ChatBox _chatBox = (ChatBox) getItem(location);
        if (_chatBox != null) {
            // The chat id must be a numeric string, because Integer.parseInt throws on anything
            // else. The avatar is keyed by that number, with an empty name and every flag false.
            holder.mHeadView.updateHead(Integer.parseInt(_chatBox.getChatId()),"",false,false,false,false);
            holder.mName.setText(_chatBox.getChatTitle());
        }
    }

    @Override
    protected ISimpleViewHolder getViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.mHeadView = (HeadView) ResourceUtil.findViewById(view,R.id.item_recent_head);
        holder.mName = (TextView) ResourceUtil.findViewById(view,R.id.item_recent_name);
        return holder;
    }

    class ViewHolder implements ISimpleViewHolder{
        HeadView mHeadView;
        TextView mName;

        ViewHolder( ){

        }
    }

}
