/*
 * Binds MyLiveEntity.A items to item_live_activity rows using SimpleAdapter's view-holder pattern.
 * getViewHolder looks up a row's views once, and updateView fills them for a position. A
 * MediaFileHelper loads each row's round head image, and its download callback calls
 * notifyDataSetChanged so that rows redraw once an image file arrives. The status value becomes a
 * label and a text color through MyLiveActivity's status constants.
 */
package com.lanmenix.coreBusi.live;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.basePro.service.entity.MyLiveEntity;
import com.dravivan.basePro.util.MediaFileHelper;
import com.lanmenix.android.SimpleAdapter;
import com.lanmenix.coreBusi.R;

public class MyLiveAdapter extends SimpleAdapter{
	/**
	 * This callback is shared by all rows, so any finished download refreshes the whole list
	 * rather than one row.
	 */
	private MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {
		@Override
		public void onFileDownload(MediaFileHelper.UiParams obj) {
			notifyDataSetChanged();
		}
	};
	private MediaFileHelper mediaFileHelper;

	public MyLiveAdapter(Context context) {
		super(context);
		mediaFileHelper = new MediaFileHelper(context);
		mediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
	}

	@Override
	protected int getViewStyle() {
		return R.layout.item_live_activity;
	}

	@Override
	protected void updateView(ISimpleViewHolder h, int location) {
		MyLiveEntity.A _entity = (MyLiveEntity.A)getItem(location);
		if (_entity != null) {
			ViewHolder _viewHolder = (ViewHolder) h;
			// The image is requested on every bind, so a recycled row gets the new item's image.
			mediaFileHelper.showImgRoundDownload(_entity.getB(), _viewHolder.mImageHead, 0, R.drawable.gerenmoren);
			// Empty title and actor values are set to "" explicitly, so a recycled row does not
			// keep the previous item's text.
			if (!TextUtils.isEmpty(_entity.getC())) {
				_viewHolder.mTitle.setText(_entity.getC());
			} else {
				_viewHolder.mTitle.setText("");
			}
			if (!TextUtils.isEmpty(_entity.getA())) {
				_viewHolder.mActor.setText(_entity.getA());
			} else {
				_viewHolder.mActor.setText("");
			}
			// Grade and participant count are joined as they come. For example, values 4 and 12
			// show "好评： 4" and "12人参与".
			_viewHolder.mGrade.setText("好评： " + _entity.getD());
			_viewHolder.mNumber.setText(_entity.getE() + "人参与");
			switch (_entity.getF()) {
				case MyLiveActivity.LIVE_NOT_START:
					_viewHolder.mState.setText("未开始");
					_viewHolder.mState.setTextColor(mContext.getResources().getColor(R.color.color_ff5022));
					break;
				case MyLiveActivity.LIVE_ING:
					_viewHolder.mState.setText("进行中");
					_viewHolder.mState.setTextColor(mContext.getResources().getColor(R.color.color_lec038));
					break;
				case MyLiveActivity.LIVE_OVER:
					_viewHolder.mState.setText("已结束");
					_viewHolder.mState.setTextColor(mContext.getResources().getColor(R.color.color_999999));
					break;
				// Unknown status values clear the label text but do not set a color.
				default:
					_viewHolder.mState.setText("");
					break;
			}
		}
	}

	@Override
	protected ISimpleViewHolder getViewHolder(View view) {
		ViewHolder _viewHolder = new ViewHolder();
		_viewHolder.mImageHead = (ImageView) view.findViewById(R.id.item_live_head);
		_viewHolder.mTitle = (TextView) view.findViewById(R.id.item_live_title);
		_viewHolder.mActor = (TextView) view.findViewById(R.id.item_live_actor);
		_viewHolder.mGrade = (TextView) view.findViewById(R.id.item_live_grade);
		_viewHolder.mNumber = (TextView) view.findViewById(R.id.item_live_number);
		_viewHolder.mState = (TextView) view.findViewById(R.id.item_live_state);
		return _viewHolder;
	}

	/**
	 * The outer adapter sets and reads these private fields directly, because they belong to its
	 * inner class.
	 */
	class ViewHolder implements ISimpleViewHolder {
		private ImageView mImageHead;
		private TextView mTitle;
		private TextView mActor;
		private TextView mGrade;
		private TextView mNumber;
		private TextView mState;
	}
}
