/*
 * Adapts a pinyin-sorted list of AddContactEntity items from the parent GroupListStyleAdapter into
 * rows grouped by initial letter. Only the first row of each group shows a header with that letter
 * and the group size, both taken from mStartIndexList. Each row shows the nickname, phone-contact
 * name and avatar, plus a state button. The button reads as already added when UserTable holds the
 * user; otherwise it forwards the user id to the OnStateClick given to the constructor. When a
 * media download finishes, the whole list is redrawn.
 */
package com.lanmenix.coreBusi.contact;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.basePro.service.database.UserTable;
import com.dravivan.basePro.service.entity.AddContactEntity;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.component.GroupListStyleAdapter;
import com.dravivan.component.HeadView;
import com.lanmenix.coreBusi.R;

public class AddContactListAdapter extends GroupListStyleAdapter {
	
	protected LayoutInflater inflater;
	
	MediaFileHelper mediaFileHelper;
	
	 private Context mContext;
	
	/**
	 * The download callback is registered and the click handler stored before any row is drawn.
	 * _onClick must be non-null if any add button can be tapped, because the click calls it
	 * directly.
	 */
	public AddContactListAdapter(Context ctx,int groupStyle,OnStateClick _onClick) {
		super(ctx, groupStyle);
		this.mContext = ctx;
		this.mediaFileHelper = new MediaFileHelper(ctx);
		this.inflater = LayoutInflater.from(ctx) ;
		this.mediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
		this.mOnStateClick = _onClick;
	}
	
	 private OnStateClick mOnStateClick;
	 
	 /**
	  * Any other download status is ignored. On the finished status, notifyDataSetChanged rebinds
	  * every visible row.
	  */
	 private MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {
	        @Override
	        public void onFileDownload(MediaFileHelper.UiParams params) {
	            // 10: download finished
	            if(params.downloadStatus == 10){
	            	notifyDataSetChanged();
	            }
	        }
	    };

	@Override
	public int getCount() {
		// The count comes from the inherited mSourceList, whose positions must line up with the
		// start positions held in mStartIndexList.
		return mSourceList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSourceList.get(position);
	}

	/**
	 * A fresh view builds a holder and stores it as the tag, and a recycled view gets its holder
	 * back from the tag. In both cases loadListItemDatas resets every field, so nothing from an
	 * earlier row carries over.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = initListItemView(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		loadListItemDatas(position, convertView, holder);
		return convertView;
	}
	
	/** 创建所需listItem_view */
	private View initListItemView(ViewHolder holder) {
		View contentView = inflater.inflate(
				R.layout.item_add_contact_friends, null);
		holder.lable =  (LinearLayout) contentView.findViewById(R.id.add_lin_lable);
		holder.txtLable = (TextView) contentView.findViewById(R.id.add_txt_lable);
		
		holder.textViewNick = (TextView) contentView
				.findViewById(R.id.add_nick_name);
		holder.textViewPhone = (TextView) contentView
				.findViewById(R.id.add_phone_name);
		holder.headView = (HeadView) contentView
				.findViewById(R.id.add_head_view);
		holder.mState = (TextView) contentView.findViewById(R.id.btn_add);
		contentView.setTag(holder);
		return contentView;
	}
	
	private class ViewHolder{
		LinearLayout lable ;
		TextView txtLable;
		
		TextView textViewNick;
		TextView textViewPhone;
		HeadView headView;
		TextView mState;
	}
	
	/** 加载数据 */
	private View loadListItemDatas(int position, View contentView,
			ViewHolder holder) {
		final AddContactEntity user = (AddContactEntity) getItem(position);
		// getStartIndex maps the uppercase first pinyin letter to an entry in mStartIndexList. The
		// header shows only when that entry's start equals this position, meaning the row opens
		// its group. Pinyin must be non-empty, because charAt(0) is read.
		int index = this.getStartIndex(user.getPinyin().toUpperCase().charAt(0));
		if (mStartIndexList.get(index).second == position) {
			holder.lable.setVisibility(View.VISIBLE);
			// The group size is the next entry's start minus this one's, so groups starting at 3
			// and 7 show a count of 4. This needs an entry at index+1 even for the last group.
			holder.txtLable.setText(user.getPinyin().toUpperCase().charAt(0) + String.format(mContext.getResources().getString(R.string.yueyun_org_member_count), 
								mStartIndexList.get(index+1).second - mStartIndexList.get(index).second));
		} else {
			holder.lable.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(user.getNickName())){
			holder.textViewNick.setVisibility(View.VISIBLE);
			holder.textViewNick.setText(user.getNickName());
		}
		else {
			holder.textViewNick.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(user.getPhoneName())){
			holder.textViewPhone.setVisibility(View.VISIBLE);
			holder.textViewPhone.setText("手机联系人：" + user.getPhoneName());
		}
		else {
			holder.textViewPhone.setVisibility(View.GONE);
		}
		holder.headView.updateHead(user.getUserId(),user.getNickName(),false,false,false,false);
		
		//判断是否是好友
		if(UserTable.getInstance().existInUser(user.getUserId())){
			holder.mState.setText("已添加");
			holder.mState.setTextColor(mContext.getResources().getColor(R.color.color_999999));
			holder.mState.setBackgroundResource(R.drawable.item_add_contact_default_bg);
			holder.mState.setOnClickListener(null);
			// setOnClickListener(null) still leaves the view clickable; cleared, a tap reaches the row.
			holder.mState.setClickable(false);
		}else{
			holder.mState.setText("添加");
			holder.mState.setTextColor(mContext.getResources().getColor(R.color.title_btn_default));
			holder.mState.setBackgroundResource(R.drawable.item_add_contact_bg);
			
			// The listener is set only on non-friend rows. Friend rows clear it, so a recycled
			// view that later shows a friend does nothing on click.
			holder.mState.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int _uid = user.getUserId();
					// A user id of 0 is treated as no user, and the callback is skipped.
					if (_uid !=0) {
						mOnStateClick.onStateClick(_uid);
					}
				}
			});
		}
		return contentView;
	}
	
	 /**
	  * The owner implements this to act on an add tap, receiving the target's non-zero user id.
	  */
	 public interface OnStateClick{
		 void onStateClick(int uid);
	 }
}
