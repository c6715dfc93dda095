/*
 * Compound header view that inflates view_message_square_header into itself and keeps references
 * to its background, title, icon and icon-title views. All three constructors end in initView, so
 * the child lookups run however the view is created. The setters change those children afterwards,
 * and each one does nothing if its view was not found.
 */
package com.lanmenix.coreBusi.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmenix.coreBusi.R;

public class MessageSquareHeadView extends LinearLayout {
	private RelativeLayout mBg;
	private TextView mTitle;
	private ImageView mIcon;
	private TextView mIconTitle;

	public MessageSquareHeadView(Context context) {
		this(context,null);
	}

	public MessageSquareHeadView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MessageSquareHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context _context) {
		// Passing true attaches the inflated children to this LinearLayout, so the findViewById
		// calls below search them.
		LayoutInflater.from(_context).inflate(R.layout.view_message_square_header, this, true);
		mBg = (RelativeLayout) findViewById(R.id.view_message_square_header_bg) ;
		mTitle = (TextView) findViewById(R.id.view_message_square_header_bg_title);
		mIcon = (ImageView) findViewById(R.id.view_message_square_header_icon);
		mIconTitle = (TextView) findViewById(R.id.view_message_square_header_icon_title);
	}

	/**
	 * The argument is a drawable resource id, applied as the background of the container view.
	 */
	public void setBg(int _bgId) {
		if (mBg != null) {
			mBg.setBackgroundResource(_bgId);
		}
	}

	public void setTitle(String _string) {
		// Null or empty text is ignored, so the layout's existing text stays instead of being
		// cleared.
		if (mTitle != null && !TextUtils.isEmpty(_string)) {
			mTitle.setText(_string);
		}
	}

	public void setIcon(int _icon) {
		if (mIcon != null) {
			mIcon.setBackgroundResource(_icon);
		}
	}

	public void setIconTitle(String _string) {
		if (mIconTitle != null && !TextUtils.isEmpty(_string)) {
			mIconTitle.setText(_string);
		}
	}
}
