/*
 * Adapts a pinyin-grouped user list for display on top of GroupListStyleAdapter, with an optional
 * creator user pinned to row 0. The creator row gets its own label and no selection icon. Other
 * rows take their data and section headers from the base class, and show a selection icon only
 * when the type is 100. When the type is 102, setData first strips users with unusable phone
 * numbers. A MediaFileHelper download callback redraws the whole list whenever a file finishes.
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

import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.component.GroupListStyleAdapter;
import com.dravivan.component.HeadView;
import com.lanmenix.coreBusi.R;
import com.lanmenix.util.HavePinEntry;

import java.util.List;

public class FilterUserAdapter extends GroupListStyleAdapter {
	
	private static final String TAG = FilterUserAdapter.class.getSimpleName();
	
	/**
	 * Holds the adapter type from the constructor or setType: getView shows choice icons only for
	 * 100, and setData filters phone numbers only for 102.
	 */
	private int stlye;
	
	private LayoutInflater inflater;
	
	MediaFileHelper mediaFileHelper;
	
	private Context mContext;

	/**
	 * When non-null, position 0 belongs to this user: getItem, getTitleCount and getView all check
	 * it before deferring to the base data.
	 */
	private UserEntity mCreater;
	
	public FilterUserAdapter(Context context, int aType) {
		super(context, aType);
		mContext = context;
		mediaFileHelper = new MediaFileHelper(context);
		stlye = aType;
		inflater = LayoutInflater.from(context);
		
		// Registered once here so every finished download triggers a full list refresh.
		mediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
	}
	
	@Override
	public int getType() {
		return stlye;
	}
	
	@Override
	public void setType(int aType) {
		stlye = aType;
	}

	public UserEntity getCreater() {
		return mCreater;
	}

	public void setCreater(UserEntity mCreater) {
		this.mCreater = mCreater;
	}

	@Override
	public Object getItem(int position) {
		// Only position 0 with a creator set is intercepted; position 0 without a creator, and
		// every other position, goes to the base adapter.
		if(mCreater != null && position == 0) {
			return mCreater;
		}
		return super.getItem(position);
	}

	@Override
	public int getTitleCount() {
		// One title slot is reported when a creator is pinned, none otherwise.
		return mCreater == null?0:1;
	}
	
	@Override
	public synchronized void setData(List<? extends HavePinEntry> mDatas){
		// drop users without a usable phone number
		if(getType() == 102){
			// Removes entries from the caller's list in place, and every element is cast to
			// UserEntity. The i-- after a removal re-examines the slot the next element shifts
			// into: dropping index 2 of five moves the old index 3 to 2, and the loop revisits 2.
			for(int i = 0;i<mDatas.size();i++){
				UserEntity user = (UserEntity) mDatas.get(i);
				// An empty or single-character phone counts as unusable: "" and "1" are dropped,
				// "13" is kept.
				if(TextUtils.isEmpty(user.getCellPhone()) || 1 == user.getCellPhone().length()){
					mDatas.remove(user);
					i--;
				}
			}
		}
		super.setData(mDatas);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FilterUserAdapter.ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.create_invite_user_item, null);
			holder.lable = (LinearLayout) convertView.findViewById(R.id.lin_lable);
			holder.txtLable = (TextView) convertView.findViewById(R.id.txt_lable);
			holder.textView = (TextView) convertView.findViewById(R.id.name);
			holder.head = (HeadView) convertView.findViewById(R.id.head);
			holder.choose = (ImageView) convertView.findViewById(R.id.choose);
			holder.diver = convertView.findViewById(R.id.diver);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		/* 群主特殊处理 **/
		if(position == 0 && mCreater != null) {
			// The creator row always shows its label with the creator string and hides both the
			// choice icon and the divider, whatever the adapter type.
			holder.choose.setVisibility(View.GONE);	
			holder.lable.setVisibility(View.VISIBLE);
			holder.txtLable.setText(R.string.creater);
			holder.textView.setText(mCreater.getUserNickName());
			holder.diver.setVisibility(View.GONE);
			holder.head.updateHead(mCreater.getUserId(),
					ServiceManager.getInstance().getIFriendService().getUserNick(mCreater.getUserId()), false,
					false);
		}else {
			// Non-creator rows assume the item is a UserEntity.
			UserEntity user = (UserEntity) getItem(position);
			// Only type 100 shows the selection icon; every other type hides it so recycled rows
			// don't keep a stale icon.
			if (stlye == 100) {
				showChoose(holder, user);
			}else {
				holder.choose.setVisibility(View.GONE);	
			}
			if (showLine(position)) {
				holder.diver.setVisibility(View.VISIBLE);
			} else {
				holder.diver.setVisibility(View.GONE);
			}
			// 首行显示lable
			if(isShowTitle(user, position)) {
				holder.lable.setVisibility(View.VISIBLE);
				// The header shows the upper-cased first pinyin letter plus a member count: the
				// next section's start index minus this one's. If this section starts at 3 and the
				// next at 8, the count is 5. This needs an entry at index+1 in mStartIndexList for
				// each section shown.
				int index = this.getStartIndex(user.getPinyin().toUpperCase().charAt(0));
				holder.txtLable.setText(user.getPinyin().toUpperCase().charAt(0) + String.format(mContext.getResources().getString(R.string.yueyun_org_member_count), mStartIndexList.get(index+1).second-mStartIndexList.get(index).second));
			}else {
				holder.lable.setVisibility(View.GONE);
			}		
			holder.textView.setText(user.getUserNickName());
			holder.head.updateHead(user.getUserId(),
					ServiceManager.getInstance().getIFriendService().getUserNick(user.getUserId()), false, false);
			// Stores the user id on the row view under delet_friend_id_tag, so code that holds
			// only the view can recover the user.
			convertView.setTag(R.id.delet_friend_id_tag, user.getUserId());
		}
		return convertView;
	}
	
	/**
	 * Maps the selected state to either the chosen icon or the default icon.
	 */
	public int getSelectIconRes(boolean isSelected) {
		return isSelected ? R.drawable.icon_choosed : R.drawable.icon_choose_default;
	}
	
    protected void showChoose(FilterUserAdapter.ViewHolder holder, UserEntity user) {
    	holder.choose.setVisibility(View.VISIBLE);	
    	// The background is always the default icon, while the foreground image reflects the
    	// current selection.
    	holder.choose.setBackgroundResource(R.drawable.icon_choose_default);
    	holder.choose.setImageResource(getSelectIconRes(user.isSelected()));
    }
	
	/**
	 * Caches a row's child views in its tag, so findViewById runs only when the row is first
	 * inflated.
	 */
	public class ViewHolder {
		HeadView head;
		public ImageView choose;
		TextView textView;
		View diver;
		LinearLayout lable;
		TextView txtLable;

		protected ViewHolder() {
		}
	}

	
	/**
	 * Ignores the download parameters and refreshes every row.
	 */
	private MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {
		
		@Override
		public void onFileDownload(MediaFileHelper.UiParams obj) {
			notifyDataSetChanged();
		}
	};
	
}
