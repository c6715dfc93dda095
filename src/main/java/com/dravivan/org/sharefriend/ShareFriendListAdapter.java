/*
 * Adapts a list of UserEntity friends to grouped rows, each with an optional letter header, a name
 * and an avatar. getView inflates a row or reuses one, caching its views in a ViewHolder tag, and
 * loadListItemDatas then fills the row from the item. Header placement relies on mStartIndexList
 * and getStartIndex, keyed by the upper-cased first pinyin letter. The media helper's callback
 * redraws the whole list when a download reports status 10.
 */
package com.dravivan.org.sharefriend;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.basePro.service.database.UserTable;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.component.GroupListStyleAdapter;
import com.dravivan.component.HeadView;
import com.dravivan.org.R;

public class ShareFriendListAdapter extends GroupListStyleAdapter {
    /**
     * Holds the type passed to the constructor, which getType returns and setType replaces.
     */
    protected int stlye;
    protected LayoutInflater inflater;
    private Context mContext;
    private MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {
        @Override
        public void onFileDownload(MediaFileHelper.UiParams obj) {
            // Only this status triggers a redraw, and other download updates are ignored.
            if (obj.downloadStatus == 10) {
                ShareFriendListAdapter.this.notifyDataSetChanged();
            }
        }
    };
    MediaFileHelper mediaFileHelper;

    public ShareFriendListAdapter(Context context, int type) {
        super(context, type);
        mContext = context;
        mediaFileHelper = new MediaFileHelper(context);
        this.stlye = type;
        inflater = LayoutInflater.from(context);
        mediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
    }

    @Override
    public int getType() {
        return stlye;
    }

    @Override
    public void setType(int type) {
        this.stlye = type;
    }

    @Override
    public int getCount() {
        // Because getHeadCount returns 0, the count equals the number of source items, and getItem
        // reads the source list at the same position.
        return mSourceList.size() + getHeadCount();
    }

    private int getHeadCount() {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return mSourceList.get(position - getHeadCount());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_share_my_friend, parent, false);
            holder.lable = (LinearLayout) convertView.findViewById(R.id.lin_lable);
            holder.txtLable = (TextView) convertView.findViewById(R.id.txt_lable);
            holder.textView = (TextView) convertView.findViewById(R.id.name);
            holder.headView = (HeadView) convertView.findViewById(R.id.head_view);
            holder.btn_dialer = (ImageView) convertView.findViewById(R.id.btn_dialer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        loadListItemDatas(position - getTitleCount(), holder);
        return convertView;
    }

    private void loadListItemDatas(int position, final ViewHolder holder) {
        UserEntity user = (UserEntity) getItem(position);

        // The pinyin must be non-empty, since charAt(0) throws on an empty string. The result
        // selects this letter's group entry.
        int index = getStartIndex(user.getPinyin().toUpperCase().charAt(0));
        // A header shows only on the first row of a group, where the position equals the group's
        // recorded start. For example, if B's entry starts at 3 and the next entry starts at 7,
        // row 3 shows "B" plus the formatted count 4, and rows 4 to 6 hide it. An entry must exist
        // at index + 1.
        if (mStartIndexList.get(index).second == position - getHeadCount()) {
            holder.lable.setVisibility(View.VISIBLE);
            holder.txtLable.setText(user.getPinyin().toUpperCase().charAt(0)
                    + String.format(mContext.getResources().getString(R.string.yueyun_org_member_count),
                    mStartIndexList.get(index + 1).second - mStartIndexList.get(index).second));
        } else {
            holder.lable.setVisibility(View.GONE);
        }
        //自定义显示名称
        String _remarkName = UserTable.getInstance().queryRemarkName(user.getUserId());
        if (!TextUtils.isEmpty(_remarkName)) {
            holder.textView.setText(_remarkName);
        } else {
            holder.textView.setText(user.getUserNickName());
        }
        // The avatar always gets the nickname, even when a remark name is displayed, along with
        // the user's VIP flag.
        holder.headView.updateHead(user.getUserId(), user.getUserNickName(), false, false, false, user.isViP());
    }

    private class ViewHolder {
        LinearLayout lable;
        TextView txtLable;
        TextView textView;
        ImageView btn_dialer;
        HeadView headView;
    }
}
