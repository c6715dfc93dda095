/*
 * Binds content entries (PersonOrganizeContent) to rows of the front_content_list_item layout.
 * getViewHolder caches the logo and three text views of an item view, and updateView fills them
 * from the item at a position. Logos are fetched through a MediaFileHelper owned by this adapter,
 * and its download callback calls notifyDataSetChanged so rows are bound again once a file
 * arrives.
 */
package com.dravivan.org.homeadapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.MySimpleAdapter;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.person.PersonOrganizeContent;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.org.R;

public class FrontpageContentListAdapter extends MySimpleAdapter {

    private static final int STEP = 10000; // 一万，数量按万显示的换算单位
    MediaFileHelper mediaFileHelper;
    Context context;
    /**
     * Set as a field initializer, which runs after super(context) and before the constructor body,
     * so it is already non-null when the constructor hands it to the helper.
     */
    private MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {

        @Override
        public void onFileDownload(MediaFileHelper.UiParams obj) {
            notifyDataSetChanged();
        }
    };

    public FrontpageContentListAdapter(Context context) {
        super(context);
        mediaFileHelper = new MediaFileHelper(context);
        mediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
        this.context = context;
    }

    @Override
    protected int getViewStyle() {
        return R.layout.front_content_list_item;
    }

    @Override
    protected void updateView(ISimpleViewHolder h, int location) {
        ViewHolder holder = (ViewHolder) h;
        PersonOrganizeContent entry = (PersonOrganizeContent) getItem(location);

        FileParam param = new FileParam();
        param.setFileId(entry.getLogoId());
        param.setFileType(1);
        param.setUsage(2);
        // The row position and a placeholder drawable go with the request, and the file type and
        // usage values are passed to FileParam as they stand.
        mediaFileHelper.showFileParamDownload(param, holder.icon, location, R.drawable.icon_pic_load, false);


        holder.title.setText(entry.getName());
        // The raw read count is shown as a plain string, with no ten-thousand shortening.
        holder.time.setText(entry.getReadCount() + "");
        holder.orgName.setText(entry.getOrgName());
    }

    @Override
    protected ISimpleViewHolder getViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.icon = (ImageView) ResourceUtil.findViewById(view, R.id.img_head);
        holder.title = (TextView) ResourceUtil.findViewById(view, R.id.content_tv_name);
        holder.time = (TextView) ResourceUtil.findViewById(view, R.id.content_tv_time);
        holder.orgName = (TextView) ResourceUtil.findViewById(view, R.id.org_tv_name);
        return holder;
    }

    /**
     * 点赞及评论数加万处理
     */
    private String getCountView(int pariseCount) {
        // Uses integer division by STEP: 25000 gives 2 followed by the R.string.wan text, while
        // 9999 gives 0 and falls back to the plain "9999".
        return (pariseCount / STEP) > 0 ? (pariseCount / STEP) + mContext.getString(R.string.wan) : pariseCount + "";
    }

    class ViewHolder implements ISimpleViewHolder {
        ImageView icon;  // 头像
        TextView title;   // 标题
        TextView time;    // 浏览量
        TextView orgName;  // 来源机构
    }
}
