/*
 * Adapter for a list of organization content posts. Each row shows the publisher's nickname, the
 * time, the text, and a thumbnail with a type badge chosen from the first attachment. Rows reuse
 * views through a ViewHolder kept in the view's tag, and media downloads go through the
 * BaseFileListAdapter helpers. When any file finishes downloading, onFileDownload rebinds the
 * whole list, so rows pick up files that now exist locally.
 */
package com.dravivan.org;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.basePro.module.baseUI.BaseFileListAdapter;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeContent;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.basePro.util.ResourceUtil;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.FileUtil;

import java.util.List;

public class OrgConListActAdapter extends BaseFileListAdapter {

    @SuppressWarnings("unused")
    private static final String TAG = OrgConListActAdapter.class
            .getSimpleName();
    /**
     * Used to inflate rows and format the publisher string.
     */
    private Context context;
    /**
     * Held as given, and getData returns this same reference.
     */
    private List<OrganizeContent> data;

    public OrgConListActAdapter(Context cxt) {
        super(cxt);
        this.context = cxt;
    }

    /**
     * A null list is stored too, and getCount then reports zero rows.
     */
    public void setDataSource(List<OrganizeContent> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this assumes data is non-null.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation happens only for new rows; recycled rows reuse the cached children from the
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_orgcontent_act_list, parent, false);

            holder.zoomLayout = convertView
                    .findViewById(R.id.zoom_layout);
            holder.logoZoomView = (ImageView) convertView
                    .findViewById(R.id.logo_zoom);

            holder.logoTypeView = (ImageView) convertView
                    .findViewById(R.id.logo);
            holder.publisherView = (TextView) convertView
                    .findViewById(R.id.txt_publisher);
            holder.textTime = (TextView) convertView
                    .findViewById(R.id.txt_time);
            holder.contentView = (TextView) convertView
                    .findViewById(R.id.content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        loadItemData(position, holder);
        return convertView;
    }

    /**
     * Defaults are set on every bind (a position-based placeholder and the visible attach badge)
     * and then overridden by attachment type. A recycled row would otherwise keep its previous
     * row's image and badge. An attachment type other than 1, 2 or 3 keeps these defaults.
     */
    private void loadItemData(int position, ViewHolder holder) {
        Object itemObj = getItem(position);
        OrganizeContent organizeContent = (OrganizeContent) itemObj;
        organizeContent.getName();
        String content = organizeContent.getContent();
        long timeStamp = organizeContent.getTimeStamp();
        String publisher = ServiceManager.getInstance().getIFriendService()
                .getUserNick(organizeContent.getPublishUserId());

        // Both the time and the publisher nickname are looked up again on every bind.
        holder.textTime.setText(DateUtil.getDateByteTime(timeStamp));
        holder.contentView.setText(content);
        holder.publisherView.setText(context.getString(
                R.string.str_person_publisher, publisher));

        // Resetting the tag on each bind keeps it matched to the row now shown, since the view is
        // recycled.
        holder.zoomLayout.setTag(Integer.valueOf(position));

        holder.logoZoomView.setImageResource(ResourceUtil
                .getOccupyRes(position));
        holder.logoTypeView.setImageResource(R.drawable.icon_attach_logo);
        holder.logoTypeView.setVisibility(View.VISIBLE);
        
        FileParam file = getFirstFile(itemObj);
        // With no attachment the row shows text icons in both image views.
        if (file == null) {
            holder.logoTypeView.setImageResource(R.drawable.icon_txt);
            holder.logoZoomView.setImageResource(R.drawable.pic_txt_default);
        } else {
            // file types: 1 image, 2 audio, 3 video
            if (2 == file.getFileType()) {
                holder.logoZoomView
                        .setImageResource(R.drawable.pic_audio_default);

                // Until the audio is local, the badge stays as the attach icon; once the download
                // triggers a rebind, the file exists and the sound icon is shown.
                if (!FileUtil.audioExist(file.getFileId())) {
                    downloadAudioFile(file.getFileId(), file.getFileType(),
                            position);
                } else {
                    holder.logoTypeView.setImageResource(R.drawable.icon_sound);
                }

            } else if ((1 == file
                    .getFileType())
                    || (3 == file
                            .getFileType())) {

                // Images hide the badge altogether. Video shows its thumbnail and switches to the
                // play badge only when the zoom file exists locally.
                if (1 == file.getFileType()) {
                    holder.logoTypeView.setVisibility(View.GONE);

                    showImg(file, holder.logoZoomView, position);

                } else if (3 == file.getFileType()) {
                    showImg(file, holder.logoZoomView, position);

                    if (FileUtil.zoomExist(file.getFileId()))
                        holder.logoTypeView.setImageResource(R.drawable.play);
                }
            }
        }
    }

    /**
     * Returns null for both a null and an empty attachment list.
     */
    private FileParam getFirstFile(Object item) {
        OrganizeContent organizeContent = (OrganizeContent) item;
        List<FileParam> att = organizeContent.getAttachs();
        if (att != null && !att.isEmpty()) {
            return att.get(0);
        }
        return null;
    }

    private void showImg(FileParam file, ImageView img, int pos) {
        // Uses the same position-based placeholder as the default bind.
        showFileParamDownload(file, img, pos,
                ResourceUtil.getOccupyRes(pos), true);
    }

    @Override
    protected void onFileDownload(MediaFileHelper.UiParams params) {
        // Rebinds every visible row, not just the one whose file arrived.
        notifyDataSetChanged();
    }

    class ViewHolder {

        View zoomLayout;
        ImageView logoZoomView;
        ImageView logoTypeView;
        TextView publisherView;
        TextView textTime;
        TextView contentView;
    }

    public List<OrganizeContent> getData() {
        return data;
    }
}
