/*
 * Feeds a grouped organization list whose first row is a search header and whose later rows are
 * organizations, each able to carry a letter group label. getView chooses a row type from the
 * position, builds a new view or reuses one with its holder kept in the tag, then binds either the
 * search click listener or the organization's logo, name, unread marker and label. Labels are
 * computed from mStartIndexList of the base GroupListStyleAdapter, looked up by the uppercase
 * first letter of the pinyin.
 */
package com.dravivan.org;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.GroupListStyleAdapter;

public class OrgListAdapter extends GroupListStyleAdapter {

    /**
     * prefix is passed to the base adapter unchanged.
     */
    OrgListAdapter(Context context, int prefix) {
        super(context, prefix);
    }

    public static final int ORG_TYPE_SEARCH = 0;
    public static final int ORG_TYPE_ORG = 1;

    private View.OnClickListener mOnClickListener;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * Two types let the list recycle search and organization rows separately, so a reused view
     * always carries the matching holder in its tag.
     */
    @Override
    public int getViewTypeCount() {
        //搜索条目+组织条目
        return 2;
    }

    @Override
    public int getTitleCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the search header; every other position is an organization.
        return position == 0 ? ORG_TYPE_SEARCH : ORG_TYPE_ORG;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolderKcbHead headHolder = null;
        Holder itemHolder = null;

        final int viewtype = getItemViewType(position);

        if (convertView == null) {
            switch (viewtype) {
                case ORG_TYPE_SEARCH:
                    headHolder = new ViewHolderKcbHead();
                    convertView = initHeadView(headHolder, viewGroup);
                    break;
                case ORG_TYPE_ORG:
                    itemHolder = new Holder();
                    convertView = initListItemView(itemHolder);
                    break;
            }
        } else {
            switch (viewtype) {
                case ORG_TYPE_SEARCH:
                    headHolder = (ViewHolderKcbHead) convertView.getTag();
                    break;
                case ORG_TYPE_ORG:
                    itemHolder = (Holder) convertView.getTag();
                    break;
            }
        }

        switch (viewtype) {
            case ORG_TYPE_SEARCH:
                loadHeadDatas(headHolder, position, viewGroup);
                break;
            case ORG_TYPE_ORG:
                loadListItemDatas(position, convertView, itemHolder);
                break;
        }
        return convertView;
    }

    private void loadHeadDatas(ViewHolderKcbHead holder, int position, ViewGroup parent) {
        // The listener is set on every bind, so a listener set later through setOnClickListener
        // takes effect on the next redraw.
        holder.iconSearch.setOnClickListener(mOnClickListener);
    }

    public View loadListItemDatas(final int position, View convertView, Holder holder) {

        OrganizeEntry orgItem = (OrganizeEntry) getItem(position);
        if (orgItem != null) {
            // The logo download is keyed by position and shows org_default_logo until it loads.
            mediaFileHelper.showImgRoundDownload(orgItem.getLogoId(), holder.imgHead, position, R.drawable.org_default_logo);
            holder.tvNick.setText(orgItem.getName());
            if (orgItem.getUnReadCount() > 0) {
                holder.msg_tip.setVisibility(View.VISIBLE);
            } else {
                holder.msg_tip.setVisibility(View.GONE);
            }
        }
        // The group index comes from the uppercase first pinyin letter; for example, a pinyin
        // starting with "b" looks up group B.
        int index = getStartIndex(orgItem.getPinyin().toUpperCase().charAt(0));
        // The label shows when the group's start equals position - 1. If B starts at 4 and the
        // next group at 7, the row at position 5 shows "B(3)", the difference between the two
        // starts.
        if (mStartIndexList.get(index).second == position - 1) {
            holder.mLinearLable.setVisibility(View.VISIBLE);
            holder.mTextLable.setText(orgItem.getPinyin().toUpperCase().charAt(0) + "" + "(" + (mStartIndexList.get(index + 1).second - mStartIndexList.get(index).second) + ")");
        } else {
            holder.mLinearLable.setVisibility(View.GONE);
        }
        return convertView;
    }

    private View initHeadView(ViewHolderKcbHead holder, ViewGroup parent) {
        // Inflated with no parent, so the layout's root layout params are not applied.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.org_list_search_head, null, false);
        holder.iconSearch = (LinearLayout) ResourceUtil.findViewById(convertView, R.id.search_org);
        convertView.setTag(holder);
        return convertView;
    }

    private View initListItemView(Holder holder) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.org_list_item, null, false);
        holder.mLinearLable = (LinearLayout) convertView.findViewById(R.id.lin_org_lable);
        holder.mTextLable = (TextView) convertView.findViewById(R.id.txt_org_lable);
        holder.imgHead = (ImageView) convertView.findViewById(R.id.img_head);
        holder.tvNick = (TextView) convertView.findViewById(R.id.tv_nick);
        holder.msg_tip = (ImageView) convertView.findViewById(R.id.msg_tip);
        convertView.setTag(holder);
        return convertView;
    }

    public int dp2px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round: 10 dp at density 2.0 gives 20.5, which becomes 20.
        return (int) (dp * scale + 0.5f);
    }

    private class ViewHolderKcbHead {
        LinearLayout iconSearch;
    }

    class Holder {
        TextView tvNick;
        ImageView imgHead;
        LinearLayout mLinearLable;
        TextView mTextLable;
        ImageView msg_tip;
    }
}
