/*
 * Binds organization notification rows for a list view. The ApplyEntry of each NotifyEntry
 * supplies the time, sender name and photo, and its type and ack values choose the content text
 * and whether the action label shows. The activity sets new lists through setDataSource, and
 * getCount treats a null list as empty. The action label carries a PosListener that sends an
 * invite or apply answer through the organize service with the callback given to the constructor,
 * which the activity uses to reload.
 */
package com.dravivan.org;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dravivan.basePro.module.baseUI.NotifyBaseAdapter;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.orgnaize.ApplyEntry;
import com.dravivan.basePro.service.entity.orgnaize.NotifyEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.lanmenix.util.DateViewUtil;

import java.util.List;

public class OrgNotifyAdapter extends NotifyBaseAdapter {

    private final static String TAG = OrgNotifyAdapter.class.getSimpleName();

    private List<NotifyEntry> data;

    private String selfName;
    /**
     * This is the activity that owns the list; it receives the answer results started from
     * PosListener.
     */
    private JBusiCallback mCallBack;

    public OrgNotifyAdapter(Context context,JBusiCallback callBack) {
        super(context);
        this.mCallBack = callBack;
        // The self name is read once from the auth service, when the adapter is built.
        this.selfName = ServiceManager.getInstance().getIAuthService().getSelfName();
    }

    public void setDataSource(List<NotifyEntry> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public NotifyEntry getItem(int position) {
        // There is no null or bounds check, so the data must already be set and the position must
        // be inside it.
        return data.get(position);
    }

	@Override
	public void loadItemData(int position, ViewHolder holder) {
        NotifyEntry milepostEntity = getItem(position);
        ApplyEntry itemEntity = milepostEntity.getApplyEntry();
        if(itemEntity != null) {
            // An empty timestamp string becomes 0, and a non-numeric one makes parseLong throw
            // NumberFormatException.
            long timeStamp = TextUtils.isEmpty(itemEntity.getTimeStamp()) ? 0 : Long.parseLong(itemEntity.getTimeStamp());

            holder.timeView.setText(DateViewUtil.getCommonTime2(timeStamp, context.getResources()));
            String nickName = itemEntity.getNickName();
            // A userId of 0 replaces the nickname with the str_admin string and shows the
            // organization logo by logo id. Any other userId shows that user's round head image.
            if(itemEntity.getUserId() == 0){
                nickName = context.getString(R.string.str_admin);
                showImgRoundDownload(String.valueOf(itemEntity.getLogoId()),holder.photoView,0,R.drawable.org_default_logo);

            } else{
                showUserHeadRoundDownload(String.valueOf(itemEntity.getUserId()), holder.photoView,0,R.drawable.icon_photo_list);

            }
            holder.orgNameView.setText(nickName);
            // The label is first set to the agree text, its color and a click listener, then
            // hidden. Only the type 20 and 11 branch below can make it visible again.
            holder.countPartView.setText(context.getString(R.string.str_agree));
            holder.countPartView.setTextColor(context.getResources().getColor(R.color.color_schoolcalenweek_bg));
            holder.countPartView.setOnClickListener(new PosListener(position));

            holder.countPartView.setVisibility(View.GONE);
            int type = itemEntity.getType();
            String content = "";
            String orgName = itemEntity.getOrgName();
            // Type 50 and type 80 use fixed strings, and type 80 also puts the org name and logo
            // in place of the sender. Types 20 and 11 use the invite or add template. Types 60 and
            // 70 pick the agree or reject text by ack 2 or 3. Any other type, or a 60 or 70 with
            // another ack, leaves the content empty.
            if(type == 50){
                content = context.getString(R.string.str_delete_tip, orgName);
            }else if(type == 80) {
                content = context.getString(R.string.str_org_not_exist);

                holder.orgNameView.setText(itemEntity.getOrgName());
                showImgRoundDownload(itemEntity.getLogoId(),holder.photoView,0,R.drawable.org_default_logo);

            } else if(type == 20 || type == 11) {
                if(type == 20) {
                    content = context.getString(R.string.str_invite_tip, orgName);
                } else {
                    content = context.getString(R.string.str_add_tip, orgName);
                }


                // Ack 2 or 3 shows the agreed or rejected text in the time color, and ack 50 hides
                // the label and shows the not-exist text. Any other ack, for example 0 on a type
                // 20 row, shows the clickable agree label with the invite tip.
                if (itemEntity.getAck() == 2) {
                    holder.countPartView.setVisibility(View.VISIBLE);
                    holder.countPartView.setText(context.getString(R.string.str_agreed));
                    holder.countPartView.setTextColor(context.getResources().getColor(R.color.color_pub_recode_time_color));
                } else if (itemEntity.getAck() == 3) {
                    holder.countPartView.setText(context.getString(R.string.str_rejected));
                    holder.countPartView.setTextColor(context.getResources().getColor(R.color.color_pub_recode_time_color));
                    holder.countPartView.setVisibility(View.VISIBLE);
                }else if (itemEntity.getAck() == 50) {
                    holder.countPartView.setVisibility(View.GONE);
                    content = context.getString(R.string.str_org_not_exist);

                }else {
                    holder.countPartView.setVisibility(View.VISIBLE);
                }

            }else if(type == 60){
                holder.countPartView.setVisibility(View.GONE);
                if(2 == itemEntity.getAck()){
                    content = context.getString(R.string.str_invite_ack_agree_tip, orgName);
                }else if(3 == itemEntity.getAck()){
                    content = context.getString(R.string.str_invite_ack_reject_tip, orgName);
                }
            }else if(type == 70){
                holder.countPartView.setVisibility(View.GONE);
                if(2 == itemEntity.getAck()){
                    content = context.getString(R.string.str_apply_ack_agree_tip, orgName);
                }else if(3 == itemEntity.getAck()){
                    content = context.getString(R.string.str_apply_ack_reject_tip, orgName);
                }
            }

            holder.contentView.setText(content);

        }
	}

    public List<NotifyEntry> getData() {
        return data;
    }
	
	/**
	 * Holds the position the row was bound with and reads the item at that position only at click
	 * time.
	 */
	class PosListener implements View.OnClickListener{
        int pos;
        
        public PosListener(int pos){
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            NotifyEntry milepostEntity = getItem(pos);
            ApplyEntry itemEntity = milepostEntity.getApplyEntry();
            // Rows already answered with ack 2 or 3 ignore clicks.
            if(itemEntity.getAck() == 2 || itemEntity.getAck() == 3) return;
            int type = itemEntity.getType();
            // Type 20 answers an invite and type 11 processes an apply. Both send the notify id,
            // org id, user id and the constants 2 and 3, and any other type sends nothing.
            if(type == 20){
                ServiceManager.getInstance().getIOrganizeService().reqAnsInviteOrganize(milepostEntity.getId(),
                        itemEntity.getOrgId(),itemEntity.getUserId(), 2, 3, mCallBack);
            }else if(type == 11){
                ServiceManager.getInstance().getIOrganizeService().reqProcOrganize(milepostEntity.getId(),
                        itemEntity.getOrgId(), itemEntity.getUserId(), 2, 3, mCallBack);
            }
        }
    }
}
