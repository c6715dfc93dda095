/*
 * Shows friend invitations in a notification list, one row per FriendInvite, and lets the user
 * accept the ones still pending. setData replaces the list and refreshes the view, and
 * loadItemData fills each row. An invite with status 1 shows a plain label that cannot be clicked.
 * Any other status shows a clickable agree label whose PosListener sends an accept reply through
 * the friend service and reports the result to the callback given to the constructor.
 */
package com.lanmenix.coreBusi.contact;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dravivan.basePro.module.baseUI.NotifyBaseAdapter;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.FriendInvite;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.lanmenix.coreBusi.R;

import java.util.List;

public class NotifyInviteAdapter extends NotifyBaseAdapter {

    private List<FriendInvite> data;
    /**
     * Receives the result of each accept reply sent from a row; the adapter passes it on without
     * reading it.
     */
    private JBusiCallback mJbusiCallback;

    public NotifyInviteAdapter(Context context, JBusiCallback JBusicallback) {
        super(context);
        this.mJbusiCallback = JBusicallback;
    }

    @Override
    public int getCount() {
        // Before setData is called the list counts as empty, so no rows are drawn.
        return data == null ? 0 : data.size();
    }

    @Override
    public FriendInvite getItem(int position) {
        return data.get(position);
    }

    public void setData(List<FriendInvite> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int obtainItemLayoutRes() {
        return R.layout.item_friend_invite;
    }

    @Override
    public void loadItemData(int position, ViewHolder holder) {
        FriendInvite friendInvite = getItem(position);

        if (null != friendInvite) {
            showUserHeadRoundDownload(String.valueOf(friendInvite.getUserId()), holder.photoView, 0, R.drawable.icon_photo_list);

            String userName = friendInvite.getUserName();
            // When the invite has no name, the row shows the numeric user id instead and asks the
            // friend service for that user's nickname.
            if (TextUtils.isEmpty(userName)) {
                userName = String.valueOf(friendInvite.getUserId());
                ServiceManager.getInstance().getIFriendService()
                        .getUserNick(friendInvite.getUserId());
            }
            holder.orgNameView.setText(userName);
            holder.contentView.setText(context.getString(R.string.str_friend_invite));

            if (friendInvite.getStatus() == 1) {
                holder.countPartView.setText(context.getString(R.string.str_agreed));
                // Rows are recycled, so an accepted row must drop any listener left on the view by
                // an earlier pending row.
                holder.countPartView.setOnClickListener(null);
                holder.countPartView.setTextColor(context.getResources().getColor(R.color.text_hit));
            } else {
                holder.countPartView.setText(context.getString(R.string.str_agree));
                holder.countPartView.setTextColor(context.getResources().getColor(R.color.text_click_able));
                holder.countPartView.setOnClickListener(new PosListener(position));
            }
        }
    }

    class PosListener implements View.OnClickListener {

        int pos;

        public PosListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            // The invite is read from the adapter when the label is clicked, using the position
            // captured when the row was bound.
            FriendInvite friendInvite = NotifyInviteAdapter.this.getItem(pos);
            ServiceManager.getInstance().getIFriendService()
                    .replyFriendInvite(true, friendInvite.getUserId(),
                            friendInvite.getUserName(),
                            ServiceManager.getInstance().getIAuthService().getSelfInfo().getUserNickName(),
                            mJbusiCallback);
        }
    }

}
