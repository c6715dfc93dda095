/*
 * Adapter for MessageEntity rows that uses the item_message_image layout and SimpleAdapter's
 * holder pattern. getViewHolder finds a row's six child views, and updateView is called for each
 * position to bind it. A MediaFileHelper is created with a download callback that refreshes the
 * whole list when a file finishes. updateView reads the item and makes the image and bottom text
 * visible, but writes no item data into the views.
 */
package com.lanmenix.coreBusi.message;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.basePro.service.entity.MessageEntity;
import com.dravivan.basePro.util.MediaFileHelper;
import com.lanmenix.android.SimpleAdapter;
import com.lanmenix.coreBusi.R;

public class MyMessageAdapter extends SimpleAdapter{

    private MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {
        @Override
        public void onFileDownload(MediaFileHelper.UiParams obj) {
            notifyDataSetChanged();
        }
    };
    private MediaFileHelper mediaFileHelper;

	public MyMessageAdapter(Context context) {
		super(context);
        mediaFileHelper = new MediaFileHelper(context);
        mediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);

	}

	@Override
	protected int getViewStyle() {
		return R.layout.item_message_image;
	}

	@Override
	protected void updateView(ISimpleViewHolder h, int location) {
        // The cast requires the adapter's data to hold MessageEntity objects, as
        // MyMessageSquareActivity supplies.
        MessageEntity item = (MessageEntity)getItem(location);
        ViewHolder _viewHolder = (ViewHolder)h;
        // Visibility is set on every bind, so a recycled row always shows both views.
        _viewHolder.mImage.setVisibility(View.VISIBLE);
        _viewHolder.mBottomText.setVisibility(View.VISIBLE);
	}

	@Override
	protected ISimpleViewHolder getViewHolder(View view) {
		ViewHolder _viewHolder = new ViewHolder();
		_viewHolder.mIcon = (ImageView) view.findViewById(R.id.item_message_icon);
		_viewHolder.mTitle = (TextView) view.findViewById(R.id.item_message_title);
		_viewHolder.mTextAttention = (TextView) view.findViewById(R.id.item_message_attention);
		_viewHolder.mImage = (ImageView) view.findViewById(R.id.item_message_image);
		_viewHolder.mContent = (TextView) view.findViewById(R.id.item_message_content);
		_viewHolder.mBottomText = (TextView) view.findViewById(R.id.item_message_bottom_text);
		return _viewHolder;
	}

	/**
	 * getViewHolder assigns these package-private fields directly.
	 */
	class ViewHolder implements ISimpleViewHolder {
		ImageView mIcon;
		TextView  mTitle;
		TextView  mTextAttention;
		ImageView mImage;
		TextView mContent;
		TextView mBottomText;
	}
}
