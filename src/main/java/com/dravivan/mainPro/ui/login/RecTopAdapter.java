/*
 * Feeds a ViewPager with an endless banner of PersonTopOrganizeContent entries. setData copies the
 * entries and stores their count in pageSize, getCount reports Integer.MAX_VALUE, and
 * instantiateItem maps each pager position onto an entry with position % pageSize. Each page shows
 * the entry's name and passes its logo id to a MediaFileHelper, whose download callback refreshes
 * the pager. A tap opens OrgArticleDetailActivity with the tapped entry's fields.
 */
package com.dravivan.mainPro.ui.login;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.person.PersonTopOrganizeContent;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.mainPro.R;
import com.dravivan.org.OrgArticleDetailActivity;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class RecTopAdapter extends PagerAdapter implements MediaFileHelper.FileDownLoadCallback {

    /**
     * Count of real entries, used as the modulus that folds pager positions onto list indices; it
     * starts at 1 so the modulus is never zero before data arrives.
     */
    int pageSize = 1;
    protected MediaFileHelper helper;
    protected List<Object> list = new ArrayList<>();
    private Context context;
    private final String TAG = RecTopAdapter.class.getSimpleName();

    public RecTopAdapter(Context context) {
        this.context = context;
        helper = new MediaFileHelper(context);
        // Registers this adapter as the download listener, so finished logo downloads come back
        // through onFileDownload.
        helper.setFileDownLoadCallback(this);
    }

    @Override
    public void onFileDownload(MediaFileHelper.UiParams userParams) {
        // Because getItemPosition returns POSITION_NONE, this rebuilds the pages rather than
        // keeping the old views.
        notifyDataSetChanged();
    }

    public void setData(List<? extends Object> data) {
        // Old entries are dropped first; a null or empty list returns here, before pageSize
        // changes or a refresh is requested.
        list.clear();
        if (data == null || data.size() == 0) {
            return;
        }
        list.addAll(data);
        pageSize = data.size();
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return null != list && position < list.size() ? list.get(position) : null;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public int getCount() {
        // An effectively unbounded count lets the pager be swiped without reaching an end;
        // instantiateItem wraps positions back onto the real entries.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.recommend_top_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.img);
        TextView msg = (TextView) view.findViewById(R.id.view_page_menban_text);
        // Folds the pager position onto an entry: with 3 entries, position 7 gives 7 % 3 = 1. When
        // no entry exists at that index, the default banner and empty text are shown.
        if (position % pageSize < list.size()) {
            PersonTopOrganizeContent entity = (PersonTopOrganizeContent) getItem(position
                    % pageSize);
            if (null != entity.getName()) {
                msg.setText(entity.getName());
            } else {
                msg.setText("");
            }

            FileParam fileParam = new FileParam();
            fileParam.setFileType(1);
            fileParam.setFileId(entity == null ? "" : entity.getLogoId());
            fileParam.setUsage(2);
            helper.showFileParamDownload(fileParam, imageView, position, R.drawable.banner, false);
        } else {
            imageView.setImageResource(R.drawable.banner);
            msg.setText("");
        }
        // Stores the folded list index, not the raw pager position, so the click listener can
        // index the list directly.
        view.setTag(position % pageSize);
        view.setOnClickListener(onClickListener);
        container.addView(view);
        return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads back the list index stored as the tag in instantiateItem; the size check skips
            // taps when the list is now shorter than that index.
            int position = (int) v.getTag();
            LogUtil.d(TAG, "position = " + position);
            if (position < list.size()) {
                final PersonTopOrganizeContent urlEntry = (PersonTopOrganizeContent) getItem
                        (position);
                OrgArticleDetailActivity.actionLaunch(context, urlEntry.getName(), urlEntry
                        .getLogoId(), urlEntry.getLinkUrl(), urlEntry.getOrgId(), urlEntry
                        .getOrgName(), urlEntry.getContentId());
            }

        }
    };

    @Override
    public int getItemPosition(Object object) {
        // Treats every existing page as changed, so notifyDataSetChanged recreates each page with
        // the current data and images.
        return PagerAdapter.POSITION_NONE;
    }
}
