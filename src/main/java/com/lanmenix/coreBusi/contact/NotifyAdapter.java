/*
 * Renders the merged notification list for NotifyActivity, with one row layout for organization
 * NotifyEntry items and another for FriendInvite items. setDataSource replaces the whole list and
 * refreshes the rows. getView picks a layout by view type, reuses the ViewHolder stored on
 * recycled views and fills it through loadItemOrgData or loadItemFriendData. Accept buttons get a
 * PosListener that sends a request to the organize or friend service with the JBusiCallback given
 * to the constructor, so results go back to the owner.
 */
package com.lanmenix.coreBusi.contact;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.basePro.module.baseUI.BaseFileListAdapter;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.FriendInvite;
import com.dravivan.basePro.service.entity.Interface.INotifyEntry;
import com.dravivan.basePro.service.entity.orgnaize.NotifyEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.MediaFileHelper;
import com.lanmenix.coreBusi.R;
import com.lanmenix.util.DateViewUtil;

import java.util.List;

/**
 * 通知适配器
 */
public class NotifyAdapter extends BaseFileListAdapter {
    private static final String TAG = NotifyAdapter.class.getSimpleName();

    private List<INotifyEntry> data;

    /**
     * Passed along with every request sent from PosListener.
     */
    private JBusiCallback mCallBack;

    public NotifyAdapter(Context context,JBusiCallback callBack) {
        super(context);
        mCallBack = callBack;
    }

    public void setDataSource(List<INotifyEntry> data) {
        // The list is kept by reference rather than copied, so later changes by the caller show on
        // the next refresh.
        this.data = data;
        notifyDataSetChanged();
    }



    @Override
    public int getCount() {
        // A null list counts as empty, which lets the list's empty view appear before the first
        // load.
        return data == null ? 0 : data.size();
    }

    @Override
    public INotifyEntry getItem(int position) {
        // No null or range check: data must be set and position must lie in 0..getCount()-1.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so stable ids are not used.
        return 0;
    }

    public static final int ORG_APPLY = 1;
    public static final int ORG_NOT_APPLY = 2;

    @Override
    public int getItemViewType(int position) {
        INotifyEntry entry = data.get(position);
        // Type 0 is an organization NotifyEntry and 1 is anything else; values must stay below
        // getViewTypeCount.
        return entry instanceof NotifyEntry ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Two types make the list hand a recycled view only to a row of the same type, so its
        // holder always matches the layout.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int viewtype = getItemViewType(position);
        if(convertView == null){
            switch (viewtype){
                case 0:
                    holder = new ViewHolder();
                    convertView = loadConvertView(convertView,holder,parent,R.layout.item_comm_notify);

                    break;
                case 1:
                    holder = new ViewHolder();
                    convertView = loadConvertView(convertView,holder,parent,R.layout.item_friend_invite);
                    break;
            }
        }else{
            // A recycled view already carries the holder set in loadConvertView and is of the same
            // type, so it is refilled rather than inflated again.
            holder = (ViewHolder)convertView.getTag();
        }

        switch (viewtype){

            case 0:
                loadItemOrgData(position, holder);
                break;
            case 1:
                loadItemFriendData(holder, position);
                break;
        }
        return convertView;
    }







    /**
     * Both layouts fill the same ViewHolder shape; findViewById gives null for any id a layout
     * does not contain.
     */
    private View loadConvertView(View convertView,ViewHolder holder,ViewGroup parent,int layoutId){
        convertView = LayoutInflater.from(mContext).inflate(layoutId,
                parent, false);
        holder.layout = (LinearLayout) convertView.findViewById(R.id.title_layout);
        holder.photoView = (ImageView) convertView.findViewById(R.id.icon_photo);
        holder.timeView = (TextView) convertView.findViewById(R.id.txt_time);
        holder.orgNameView = (TextView) convertView.findViewById(R.id.txt_name);
        holder.contentView = (TextView) convertView.findViewById(R.id.txt_content);
        holder.countPartView = (TextView) convertView.findViewById(R.id.txt_agree);
        // Storing the holder on the view is what lets getView skip these lookups when the view is
        // recycled.
        convertView.setTag(holder);
        return convertView;
    
    }

    public void loadItemOrgData(int position, ViewHolder holder) {
        NotifyEntry itemEntity = (NotifyEntry) getItem(position);

        if (itemEntity != null) {
            // Only type 90 entries are filled in; other types just hide title_layout.
            if(itemEntity.getType() == 90){
                holder.layout.setVisibility(View.VISIBLE);
                long timeStamp;
                // An empty timestamp becomes 0; a non-numeric one makes parseLong throw
                // NumberFormatException.
                if(TextUtils.isEmpty(itemEntity.getTimeStamp())){
                    timeStamp = 0;
                }else{
                    timeStamp = Long.parseLong(itemEntity.getTimeStamp());
                }

                String _nickName = "";
                String content = itemEntity.getNickName();
                // Ack 1 picks the approved text and any other value the not-approved text, while
                // the nick name goes on the content line.
                if(1 == itemEntity.getAck())
                {
                    _nickName = "您的身份认证已审核通过";
                }
                else
                {
                    _nickName = "您的身份认证未审核通过";
                }

                holder.orgNameView.setText(_nickName);
                holder.contentView.setText(content);
                holder.timeView.setText(DateViewUtil.getCommonTime2(timeStamp, mContext.getResources()));
                showImgRoundDownload(String.valueOf(itemEntity.getLogoId()),holder.photoView,0, R.drawable.org_default_logo);
            }else{
                holder.layout.setVisibility(View.GONE);
            }

        }

    }

    private void loadItemFriendData(ViewHolder holder, int position) {
        FriendInvite friendInvite = (FriendInvite) getItem(position);
        if (friendInvite != null) {
            showUserHeadRoundDownload(String.valueOf(friendInvite.getUserId()),holder.photoView,0, R.drawable.icon_photo_list);
            String userName = friendInvite.getUserName();
            // Without a name, the user id is shown and a nick lookup is requested from the friend
            // service.
            if(TextUtils.isEmpty(userName)){
                userName = String.valueOf(friendInvite.getUserId());
                ServiceManager.getInstance().getIFriendService().getUserNick(friendInvite.getUserId());
            }
            holder.orgNameView.setText(userName);
            holder.contentView.setText(mContext.getString(R.string.str_friend_invite));
            // Status 1 shows the agreed label with no click handler; clearing the handler matters
            // because a recycled row may still hold a listener from another position.
            if (friendInvite.getStatus() == 1) {
                holder.countPartView.setText(mContext.getString(R.string.str_agreed));
                holder.countPartView.setOnClickListener(null);
                holder.countPartView.setTextColor(mContext.getResources().getColor(R.color.text_hit));
            } else {
                holder.countPartView.setText(mContext.getString(R.string.str_agree));
                holder.countPartView.setTextColor(mContext.getResources().getColor(R.color.text_click_able));
                // The position is captured at bind time and read again when the button is clicked.
                holder.countPartView.setOnClickListener(new PosListener(position));
            }
        }
    }

    @Override
    protected void onFileDownload(MediaFileHelper.UiParams obj) {
        // Rebinds every row, so images that finish downloading after their row was drawn are
        // picked up.
        notifyDataSetChanged();
    }

    public List<INotifyEntry> getData(){
        return data;
    }

    class PosListener implements View.OnClickListener {

        int pos;

        public PosListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            // Looks up the entry at click time, using the position stored when the row was bound.
            INotifyEntry entry = getItem(pos);
            if (entry instanceof NotifyEntry){
                NotifyEntry itemEntity = (NotifyEntry)entry;
                // For organization entries only types 20 and 11 send a request; any other type
                // does nothing.
                int type = itemEntity.getType();
                if(type == 20){//邀请信息
                    ServiceManager.getInstance().getIOrganizeService().reqAnsInviteOrganize(itemEntity.getId(),itemEntity.getOrgId(),
                            itemEntity.getUserId(),2, 3,mCallBack);
                }else if(type == 11){//申请信息
                    ServiceManager.getInstance().getIOrganizeService().reqProcOrganize(itemEntity.getId(), itemEntity.getOrgId(),
                            itemEntity.getUserId(), 2, 3, mCallBack);
                }
            }else{
                // Accepts the invite, sending the signed-in user's own nick name from the auth
                // service together with the inviter's id and name.
                FriendInvite friendInvite = (FriendInvite)entry;
                ServiceManager.getInstance().getIFriendService().replyFriendInvite(true,friendInvite.getUserId(),
                        friendInvite.getUserName(), ServiceManager.getInstance().getIAuthService().getSelfInfo().getUserNickName(), mCallBack);
            }
        }
    }

    public static class ViewHolder{
        public LinearLayout layout;
        public ImageView photoView;
        public TextView orgNameView;
        public TextView timeView;
        public TextView contentView;
        public TextView countPartView;
    }
}
