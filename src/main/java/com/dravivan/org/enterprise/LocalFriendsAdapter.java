/*
 * Backs a contact list with rows built from the inherited mSourceList, each row showing a user's
 * nickname and head image. getView reuses row views through a ViewHolder stored as the view's tag.
 * It shows a selection icon only in style 100. On the first row of each letter group it shows a
 * header with the letter and the group's size, worked out from the inherited mStartIndexList. Each
 * row is also tagged with its user id.
 */
package com.dravivan.org.enterprise;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.component.HeadView;
import com.dravivan.org.R;
import com.lanmenix.coreBusi.contact.ContactListAdapter;

public class LocalFriendsAdapter extends ContactListAdapter {

    private Context mContext;

    public LocalFriendsAdapter(Context context, int type) {
        super(context, type);
        mContext = context;
    }

    @Override
    public int getCount() {
        return mSourceList.size();
    }

    @Override
    public UserEntity getItem(int position) {
        // Casts without checking, so mSourceList must hold only UserEntity objects.
        return (UserEntity) mSourceList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated and its child views are looked up once, then cached in the tag;
        // recycled rows read the holder back and skip findViewById.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_corebusi_contact,
                    null);

            viewHolder.lable = (LinearLayout) convertView
                    .findViewById(R.id.lin_lable);
            viewHolder.txtLable = (TextView) convertView
                    .findViewById(R.id.txt_lable);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.name);
            viewHolder.choose = (ImageView) convertView.findViewById(R.id.choose);
            viewHolder.invite = (TextView) convertView.findViewById(R.id.tv_invite_unread);
            viewHolder.headView = (HeadView) convertView.findViewById(R.id.head_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The invite badge is hidden on every bind, so a recycled row never carries it over.
        viewHolder.invite.setVisibility(View.GONE);
        UserEntity entity = getItem(position);
        // stlye 100 is the choosing mode: the icon shows the entity's selected state, and in any
        // other style it is hidden.
        if (stlye == 100) {
            viewHolder.choose.setVisibility(View.VISIBLE);
            if (entity.isSelected()) {
                viewHolder.choose.setBackgroundResource(R.drawable.icon_choosed);
            } else {
                viewHolder.choose.setBackgroundResource(R.drawable.icon_choose_default);
            }
        } else {
            viewHolder.choose.setVisibility(View.GONE);
        }

        // Expects a non-empty pinyin, since the group is keyed by its upper-cased first character.
        int startIndex = getStartIndex(entity.getPinyin().toUpperCase().charAt(0));
        // The header only shows on the row whose position equals its group's start. The count is
        // the next group's start minus this one's, so if A starts at 0 and B at 3, the header
        // reads "A" plus the count text formatted with 3. This needs an entry after every group's
        // entry.
        if (mStartIndexList.get(startIndex).second == position) {
            viewHolder.lable.setVisibility(View.VISIBLE);
            viewHolder.txtLable.setText(entity.getPinyin().toUpperCase().charAt(0) + String.format(mContext.getResources().getString(R.string.yueyun_org_member_count),
                    (mStartIndexList.get(startIndex + 1).second - mStartIndexList.get(startIndex).second)));
        } else {
            viewHolder.lable.setVisibility(View.GONE);
        }
        viewHolder.textView.setText(entity.getUserNickName());

        viewHolder.headView.updateHead(entity.getUserId(), entity.getUserNickName(), false, false);

        // Stored under the delet_friend_id_tag key so code holding only the row view can read the
        // user id.
        convertView.setTag(R.id.delet_friend_id_tag, entity.getUserId());

        return convertView;
    }

    private class ViewHolder {
        TextView txtLable;
        LinearLayout lable;
        TextView textView;
        TextView invite;
        ImageView choose;
        HeadView headView;
    }
}
