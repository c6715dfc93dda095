/*
 * Fills five pre-inflated item views from one OrganizeContent, in one of two layouts. Callers set
 * the content, the showTime flag and the click handler, then call showUrlContent for the full list
 * or showChildUrlContent for a single entry. Both layouts get their entries from getItem, which
 * builds an entry from the content's own name, logo and link when the URL list is missing or
 * empty. Each call records in childMode which layout was drawn last, and a finished image download
 * redraws that same layout.
 */
package com.dravivan.org;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeContent;
import com.dravivan.basePro.service.entity.orgnaize.UrlEntry;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.basePro.util.ResourceUtil;
import com.lanmenix.util.DateUtil;

import java.util.List;

public class OrgUrlConListWidget implements MediaFileHelper.FileDownLoadCallback {

    /**
     * Divisor for shortening counts in getCountView; counts of at least this value are shown in
     * units of R.string.wan.
     */
    private static final int STEP = 10000;
    /**
     * Number of item slots that showUrlContent walks through, matching the branches of
     * obtainUrlView.
     */
    private static final int COUNT_ITEM = 5;
    private final Context mContext;
    private TextView timeView;
    private View contentItem1;
    private View contentItem2;
    private View contentItem3;
    private View contentItem4;
    private View contentItem5;
    private View time_l;
    private OrganizeContent content;
    private boolean showTime;
    /**
     * Set by each show method, even when content is null, so onFileDownload redraws the layout
     * that was asked for last.
     */
    private boolean childMode;
    private MediaFileHelper mMediaFileHelper;
    private ClickEvent onClickEvent;


    public OrgUrlConListWidget(View urlRootView, Context context) {
        mContext = context;
        mMediaFileHelper = new MediaFileHelper(context);
        mMediaFileHelper.setFileDownLoadCallback(this);
        contentItem1 = urlRootView.findViewById(R.id.content_item1);
        contentItem2 = urlRootView.findViewById(R.id.content_item2);
        contentItem3 = urlRootView.findViewById(R.id.content_item3);
        contentItem4 = urlRootView.findViewById(R.id.content_item4);
        contentItem5 = urlRootView.findViewById(R.id.content_item5);
        timeView = (TextView) urlRootView.findViewById(R.id.txt_time);

        time_l = urlRootView.findViewById(R.id.time_l);
    }


    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public void setContent(OrganizeContent content) {
        this.content = content;
    }

    public void setClickEvent(ClickEvent clickListener) {
        onClickEvent = clickListener;
    }


    /**
     * Hides the time and slots 0, 2, 3 and 4, and shows only the first entry, in slot 1. If there
     * is no first entry, slot 1's visibility is left unchanged.
     */
    public void showChildUrlContent() {
        childMode = true;
        if (content == null)
            return;

        timeView.setVisibility(View.GONE);
        obtainUrlView(0).setVisibility(View.GONE);
        obtainUrlView(2).setVisibility(View.GONE);
        obtainUrlView(3).setVisibility(View.GONE);
        obtainUrlView(4).setVisibility(View.GONE);
        View itemView = obtainUrlView(1);
        UrlEntry urlEntry = getItem(0);
        if (urlEntry != null) {
            itemView.setVisibility(View.VISIBLE);
            ImageView img = (ImageView) itemView.findViewWithTag("content_img");
            TextView title = (TextView) itemView.findViewWithTag("content_title");
            title.setText("");
            title.setText(urlEntry.getTitle());
            FileParam file = new FileParam();
            file.setFileId(urlEntry.getLogo());
            file.setFileType(1);
            // The placeholder is always the one for index 0, though the entry is drawn in slot 1.
            mMediaFileHelper.showFileParamDownload(file, img, 0, ResourceUtil.getOccupyRes(0), false);
            itemView.setOnClickListener(new PosClickListener(0));
        }


    }

    /**
     * Draws up to COUNT_ITEM entries into their matching slots and hides any slot without an
     * entry; the time row follows showTime.
     */
    public void showUrlContent() {
        childMode = false;
        if (content == null)
            return;

        timeView.setText(DateUtil.getDateByteTime(content.getTimeStamp()));
        timeView.setVisibility(showTime ? View.VISIBLE : View.GONE);

        for (int i = 0; i < COUNT_ITEM; i++) {
            View itemView = obtainUrlView(i);
            // The click listener is attached before the entry is checked, so hidden slots also
            // carry one.
            itemView.setOnClickListener(new PosClickListener(i));
            UrlEntry urlEntry = getItem(i);
            if (urlEntry != null) {
                // Only the first slot shows read and praise counts and the price/VIP/hot badge.
                if (i == 0) {
                    View view = ResourceUtil.findViewById(itemView, R.id.org_content_flag);

                    TextView tvRead = (TextView) ResourceUtil.findViewById(itemView, R.id.org_content_read_tv_count);
                    TextView tvPrise = (TextView) ResourceUtil.findViewById(itemView, R.id.org_content_prise_tv_count);
                    // Both counters are hidden only when both values are zero or less; otherwise
                    // both are shown, even one that is zero.
                    if (content.getReadCount() <= 0 && content.getPariseCount() <= 0) {

                        tvRead.setVisibility(View.GONE);
                        tvPrise.setVisibility(View.GONE);
                    } else {
                        tvRead.setText("" + getCountView(content.getReadCount()));
                        tvPrise.setText("" + getCountView(content.getPariseCount()));
                        tvRead.setVisibility(View.VISIBLE);
                        tvPrise.setVisibility(View.VISIBLE);
                    }


                    // The badge appears for priced content or for scope 1. With a price of 0 and
                    // scope 1, the flag view is hidden again at the price check and then shown
                    // again only if ProductConfig.isKCBFuture() is true.
                    if (content.getPrice() <= 0 && content.getScope() != 1) {

                        view.setVisibility(View.GONE);
                    } else {
                        view.setVisibility(View.VISIBLE);
                        TextView tvflag = (TextView) ResourceUtil.findViewById(itemView, R.id.vip_flag);
                        TextView tvPrice = (TextView) ResourceUtil.findViewById(itemView, R.id.org_content_price);
                        TextView tvUnit = (TextView) ResourceUtil.findViewById(itemView, R.id.org_content_price_unit);
                        if (content.getPrice() > 0) {

                            view.setVisibility(View.VISIBLE);
                            tvUnit.setVisibility(View.VISIBLE);
                            tvPrice.setText(ResourceUtil.getPriceView(mContext, content.getPrice()));
                        } else {

                            view.setVisibility(View.GONE);
                            tvUnit.setVisibility(View.GONE);
                        }
                        if (content.getScope() == 1) {

                            if (ProductConfig.isKCBFuture()) {

                                view.setVisibility(View.VISIBLE);
                            }
                            // Scope 1 is labelled with R.string.vip; any other shown badge uses
                            // R.string.hot.
                            tvflag.setText(R.string.vip);
                        } else {

                            tvflag.setText(R.string.hot);
                        }
                    }
                }
                itemView.setVisibility(View.VISIBLE);
                ImageView img = (ImageView) itemView.findViewWithTag("content_img");
                TextView title = (TextView) itemView.findViewWithTag("content_title");
                title.setText(urlEntry.getTitle());
                FileParam file = new FileParam();
                file.setFileId(urlEntry.getLogo());
                file.setFileType(1);
                // Each slot passes its own index to ResourceUtil.getOccupyRes, so placeholders can
                // differ between slots.
                mMediaFileHelper.showFileParamDownload(file, img, 0, ResourceUtil.getOccupyRes(i), false);
            } else {
                itemView.setVisibility(View.GONE);
            }

        }


    }

    private String getCountView(int pariseCount) {
        // Integer division drops the remainder: 25000 becomes "2" plus the wan string, 9999 stays
        // "9999", and a negative count is printed as it is.
        return pariseCount / STEP > 0 ? pariseCount / STEP + mContext.getString(R.string.wan) : "" + pariseCount;
    }

    /**
     * Returns the list entry at position, or null past the end. When the list is null or empty,
     * position 0 gets a new UrlEntry built from the content's name, logo id and link URL, and
     * other positions get null. content must not be null.
     */
    private UrlEntry getItem(int position) {
        UrlEntry urlEntry = null;

        List<UrlEntry> urlEntrys = content.getUrlList();

        if (urlEntrys != null && !urlEntrys.isEmpty()) {
            if (position < urlEntrys.size()) {
                urlEntry = urlEntrys.get(position);
            }
        } else {
            if (position == 0) {
                urlEntry = new UrlEntry();

                urlEntry.setTitle(content.getName());
                urlEntry.setLogo(content.getLogoId());
                urlEntry.setUrl(content.getLinkUrl());
            }
        }
        return urlEntry;
    }

    private View obtainUrlView(int pos) {
        // Maps slot index 0–4 to contentItem1–contentItem5; any other index falls back to
        // contentItem1.
        return pos == 0 ? contentItem1 : pos == 1 ? contentItem2 : pos == 2 ? contentItem3 : pos == 3 ? contentItem4 : pos == 4 ? contentItem5 : contentItem1;
    }

    @Override
    public void onFileDownload(MediaFileHelper.UiParams obj) {

        // Any finished download redraws the current layout, since the callback does not say which
        // slot it belongs to.
        if (childMode) {
            showChildUrlContent();
        } else {
            showUrlContent();
        }
    }

    /**
     * Resolves the entry when clicked rather than when attached, so it reports the entry at that
     * position in the current content, which may be null.
     */
    class PosClickListener implements View.OnClickListener {
        int pos;

        public PosClickListener(int pos) {
            this.pos = pos;

        }

        @Override
        public void onClick(View v) {

            if (null != onClickEvent) {
                onClickEvent.onClickEvent(getItem(pos), content);
            }
        }
    }

    /**
     * Receives the clicked entry together with its parent content.
     */
    interface ClickEvent {
        void onClickEvent(UrlEntry entry, OrganizeContent content);
    }
}
