/*
 * Binds a list of UserEntity contacts into a letter-grouped list with one fixed header row at
 * position 0. getView picks a layout by view type, keeps each row's holder in its view tag for
 * reuse, and then binds either the header's click targets or one contact row. A contact row shows
 * a selection mark in style 100, or else a dial button when ProductConfig.isKCB() is false. It
 * also shows a letter label with a count on the first row of each group, the avatar and the
 * display name. Finished avatar downloads from MediaFileHelper redraw the list.
 */
package com.lanmenix.coreBusi.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.service.Interface.IFriendService;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.component.GroupListStyleAdapter;
import com.dravivan.component.HeadView;
import com.lanmenix.coreBusi.R;

import java.util.Map;

public class ContactListAdapter extends GroupListStyleAdapter implements JBusiNotifier {

    /**
     * Row style: 100 shows the selection mark, and any other value takes the dial-button path; set
     * by the constructor or setType.
     */
    protected int stlye;

    protected LayoutInflater inflater;

    private Context mContext;

    private boolean mIsHaveClassGroupChatRight;

    /**
     * One listener shared by every child of the header row; loadHeadDatas reads it when the header
     * is bound, so it must be set before that.
     */
    private View.OnClickListener mOnIconClick;

    public void setOnIconClick(View.OnClickListener onIconClick) {
        mOnIconClick = onIconClick;
    }

    MediaFileHelper mediaFileHelper;

    public ContactListAdapter(Context context, int type) {
        super(context, type);
        mContext = context;
        mediaFileHelper = new MediaFileHelper(context);
        this.stlye = type;
        inflater = LayoutInflater.from(context);
        // Attaching the download callback here lets avatar downloads started through
        // mediaFileHelper refresh the list.
        mediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
    }


    public int getType() {
        return stlye;
    }

    public void setType(int type) {
        this.stlye = type;
    }

    /**
     * One extra row for the header: five users give a count of 6, with the header at 0 and users
     * at 1 to 5.
     */
    @Override
    public int getCount() {
        return this.mSourceList.size() + getHeadCount();
    }

    private int getHeadCount() {
        return 1;
    }

    /**
     * The header is view type 1 and contact rows are type 0; with getViewTypeCount returning 2,
     * ListView recycles each kind separately, so a convertView's tag always holds the matching
     * holder class.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public void setIsHaveClassGroupChatRight(boolean isHaveClassGroupChatRight) {
        mIsHaveClassGroupChatRight = isHaveClassGroupChatRight;
    }

    /**
     * Positions include the header, so position 1 maps to source index 0; position 0 would ask for
     * index -1.
     */
    @Override
    public Object getItem(int position) {
        return this.mSourceList.get(position - getHeadCount());
    }


    /**
     * Notifications to the adapter itself are ignored.
     */
    @Override
    public void notify(Object object, int serviceId, int notifyId) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder itemHolder = null;
        ViewHolderKcbHead headHolder = null;

        int viewtype = getItemViewType(position);
        // A new view gets a fresh holder stored in its tag; a recycled view hands back its holder,
        // so findViewById runs only once per view.
        if (convertView == null) {
            switch (viewtype) {
                case 0:
                    itemHolder = new ViewHolder();
                    convertView = initListItemView(itemHolder);
                    break;
                case 1:
                    headHolder = new ViewHolderKcbHead();
                    convertView = initHeadView(headHolder, parent);
                    break;
                default:
                    break;
            }

        } else {
            switch (viewtype) {
                case 0:
                    itemHolder = (ViewHolder) convertView.getTag();
                    break;
                case 1:
                    headHolder = (ViewHolderKcbHead) convertView.getTag();
                    break;
                default:
                    break;
            }

        }

        switch (viewtype) {
            case 0:
                // The position is shifted by getTitleCount from the base class before
                // loadListItemDatas, which then goes through getItem and its own header offset.
                loadListItemDatas(position - getTitleCount(), convertView, itemHolder);
                break;
            case 1:
                loadHeadDatas(headHolder, position, parent);
                break;
            default:
                break;
        }

        return convertView;
    }



    private void loadHeadDatas(ViewHolderKcbHead holder, int position, ViewGroup parent) {
        // The header entries (scan, group chats, add friend) hand their clicks to the listener
        // set by setOnIconClick.
        for (int i = 0; i < holder.mLinear.getChildCount(); i++) {
            holder.mLinear.getChildAt(i).setOnClickListener(mOnIconClick);
        }
    }



    private View initListItemView(ViewHolder holder) {
        // Inflating with no parent means the root's layout_ attributes from the XML are not
        // applied.
        View contentView = inflater.inflate(R.layout.item_corebusi_contact, null);
        holder.lable = (LinearLayout) contentView.findViewById(R.id.lin_lable);
        holder.txtLable = (TextView) contentView.findViewById(R.id.txt_lable);
        holder.textView = (TextView) contentView.findViewById(R.id.name);
        holder.choose = (ImageView) contentView.findViewById(R.id.choose);
        holder.invite = (TextView) contentView.findViewById(R.id.tv_invite_unread);
        holder.headView = (HeadView) contentView.findViewById(R.id.head_view);
        holder.btn_dialer = (ImageView) contentView.findViewById(R.id.btn_dialer);

        holder.content = contentView.findViewById(R.id.content);

        contentView.setTag(holder);
        return contentView;
    }

    private View initHeadView(ViewHolderKcbHead holder, ViewGroup parent) {
        View contentView = inflater.inflate(R.layout.contact_list_add_friends_head, null);
        holder.mLinear = (LinearLayout) contentView.findViewById(R.id.contact_list_add_friends_head);

        contentView.setTag(holder);
        return contentView;
    }

    private View loadListItemDatas(int position, View contentView, ViewHolder holder) {

        // The invite badge is hidden on every bind, so a recycled row never keeps one from an
        // earlier user.
        holder.invite.setVisibility(View.GONE);

        final UserEntity user = (UserEntity) getItem(position);

        // The avatar's tag holds the user id; ViewHolder.notify compares status-change ids against
        // it.
        holder.headView.setTag(user.getUserId());
        //选择状态
        if (stlye == 100) {
            holder.choose.setVisibility(View.VISIBLE);
            if (user.isSelected()) {
                holder.choose.setBackgroundResource(R.drawable.icon_choosed);
            } else {
                holder.choose.setBackgroundResource(R.drawable.icon_choose_default);
            }
        } else {
            holder.choose.setVisibility(View.GONE);
            // The dial listener is replaced on every bind, so a recycled row always dials the user
            // it currently shows.
            if (!ProductConfig.isKCB()) {
                holder.btn_dialer.setVisibility(View.VISIBLE);
                holder.btn_dialer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // ACTION_DIAL opens the dialer with the number filled in and places no
                        // call; FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is
                        // not an Activity.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + user.getCellPhone()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
            }

        }

        // The uppercased first letter of the pinyin picks the letter group; an empty pinyin string
        // would throw StringIndexOutOfBoundsException.
        int index = getStartIndex(user.getPinyin().toUpperCase().charAt(0));

        // The label shows only on the row whose position, less the header, equals the group's
        // stored start (second). The count is the next group's start minus this one: starts of 4
        // and 9 give the letter followed by the formatted count 5. This needs an entry at index +
        // 1.
        if (mStartIndexList.get(index).second == position - getHeadCount()) {
            holder.lable.setVisibility(View.VISIBLE);

            // The two branches differ only in which string resource formats the count.
            if (ProductConfig.isKCB()) {
                holder.txtLable.setText(user.getPinyin().toUpperCase().charAt(0) + String.format(mContext.getResources().getString(R.string.org_member_count), (mStartIndexList.get(index + 1).second - mStartIndexList.get(index).second)));
            } else {
                holder.txtLable.setText(user.getPinyin().toUpperCase().charAt(0) + String.format(mContext.getResources().getString(R.string.yueyun_org_member_count), (mStartIndexList.get(index + 1).second - mStartIndexList.get(index).second)));
            }
        } else {
            holder.lable.setVisibility(View.GONE);
        }

        //头像设置

        holder.headView.updateHead(user.getUserId(), user.getUserNickName(), false, false, false, user.isViP());

        holder.textView.setText(user.getRemarkNameOrUserName());
        // The user id is also stored on the row view under delet_friend_id_tag, so it can be read
        // back from the row by that key.
        contentView.setTag(R.id.delet_friend_id_tag, user.getUserId());

        return contentView;
    }

    private class ViewHolderKcbHead {
        LinearLayout mLinear;
    }

    /**
     * Runs its work through runOnUiThread, so mContext must be an Activity for the cast to
     * succeed.
     */
    private class ViewHolder implements JBusiNotifier {

        LinearLayout lable;
        TextView txtLable, invite;
        TextView textView;
        ImageView choose, btn_dialer;
        HeadView headView;
        View content;


        @Override
        public void notify(final Object object, int serviceId, final int notifyId) {
            if (serviceId == IFriendService.SERVICE_ID) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (notifyId == IFriendService.NOTIFY_ID_STATUS) {
                            // Unchecked cast: friend-service status notifications must carry a map
                            // from user id to status, and each key is matched against this row's
                            // avatar tag.
                            Map<Integer, Integer> userStatusChange = (Map<Integer, Integer>) object;
                            for (Integer userId : userStatusChange.keySet()) {
                                if (((Integer) headView.getTag()).intValue() == userId.intValue()) {

                                    if (userStatusChange.get(userId) == 1) {

                                    }
                                }
                            }
                        }
                    }
                });
            }
        }


    }

    /**
     * Only download status 10 triggers a full redraw so rebound rows pick up the new file; every
     * other status is ignored.
     */
    private MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {
        @Override
        public void onFileDownload(MediaFileHelper.UiParams uiParams) {
            if (uiParams.downloadStatus == 10) {
                notifyDataSetChanged();
            }
        }
    };


}
