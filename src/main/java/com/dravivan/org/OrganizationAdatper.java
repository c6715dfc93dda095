/*
 * List adapter that shows one organization content per row: logo, organization name, time, a title
 * line and an unread marker. The caller hands it a list through setDataSource, and
 * deletePushContent removes from that same list. getView inflates each row once, keeps its views
 * in a ViewHolder stored as the row's tag, and loadItemData fills it for the position. A finished
 * image download redraws the whole list.
 */
package com.dravivan.org;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.basePro.module.baseUI.BaseFileListAdapter;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeContent;
import com.dravivan.basePro.util.MediaFileHelper;
import com.lanmenix.util.DateViewUtil;

import java.util.List;

/**
 * 组织适配适配器
 *
 */
public class OrganizationAdatper extends BaseFileListAdapter {

    private static final String TAG = OrganizationAdatper.class.getSimpleName();
    private Context context;
    private List<OrganizeContent> data;

    public OrganizationAdatper(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Keeps the caller's list as it is rather than a copy, so removals in deletePushContent change
     * that list too.
     */
    public void setDataSource(List<OrganizeContent> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Removes only the first entry whose content id equals contentId and redraws only when
     * something was removed; a null list or id does nothing.
     */
    public void deletePushContent(String contentId) {
        if (data == null || contentId == null) {

            return;
        }

        boolean isNeedRefresh = false;
        for (int i = 0; i < data.size(); i++) {
            OrganizeContent content = data.get(i);

            String pushId = content.getContentId();
            if (contentId.equals(pushId)) {

                data.remove(i);
                isNeedRefresh = true;
                break;
            }
        }

        if (isNeedRefresh) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public OrganizeContent getItem(int position) {
        // Assumes data is set; with no data getCount returns 0, so this is not called.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids move when deletePushContent removes a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {

            holder = new ViewHolder();
            // Inflates with the base class's mContext, while the local context field is used for
            // resources in loadItemData.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_organization, parent, false);

            holder.rootView = convertView.findViewById(R.id.title_layout);
            holder.iconPhoto = (ImageView) convertView.findViewById(R.id.icon_photo);
            holder.msgTip = (ImageView) convertView.findViewById(R.id.msg_tip);
            holder.name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.txt_content);

            // The holder is stored as the tag so that recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        loadItemData(position, holder);

        return convertView;
    }

    private void loadItemData(int position, ViewHolder holder) {
        OrganizeContent milepostEntity = getItem(position);

        // The logo is requested by logo id with the row position, and org_default_logo is shown
        // until it arrives.
        showImgRoundDownload(milepostEntity.getLogoId(), holder.iconPhoto, position, R.drawable.org_default_logo);
        holder.name.setText(milepostEntity.getOrgnizeName());
        holder.time.setText(DateViewUtil.getCommonTime2(milepostEntity.getTimeStamp(), context.getResources()));

        String title = milepostEntity.getName();
        int style = milepostEntity.getStyle();
        // When the content has no name, style 2 content with URL entries shows the first entry's
        // title instead. In any other case the empty name is shown.
        if (TextUtils.isEmpty(title) && style == 2 && milepostEntity.getUrlList() != null && !milepostEntity.getUrlList().isEmpty()) {

            title = milepostEntity.getUrlList().get(0).getTitle();
        }

        holder.contentView.setText(title);


        // Any nonzero unread count, including a negative one, shows the marker.
        if(milepostEntity.getUnReadCount() != 0){
            holder.msgTip.setVisibility(View.VISIBLE);
        }else{
            holder.msgTip.setVisibility(View.GONE);
        }


    }

    /**
     * Fetches a round user head image by the user id turned into a string.
     */
    private void showPhoto(int userId, ImageView img, int type, int defaultID) {
        String photoId = String.valueOf(userId);
        showUserHeadRoundDownload(photoId, img, type, defaultID);
    }

    /**
     * Returns the first attachment, or null when there are none.
     */
    private FileParam getFirstFile(OrganizeContent work) {
        List<FileParam> att = work.getAttachs();
        if (att == null || att.isEmpty()) {

            return null;
        }

        return att.get(0);
    }



    class ViewHolder {
        View rootView;
        ImageView iconPhoto;
        ImageView msgTip;
        TextView name;
        TextView time;
        TextView contentView;
    }

    @Override
    protected void onFileDownload(MediaFileHelper.UiParams obj) {
        // Redraws every row, because the download result is not matched to a position.
        notifyDataSetChanged();
    }
}
