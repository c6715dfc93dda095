/*
 * Lays out every view from a BaseAdapter in one horizontal row without scrolling or recycling, and
 * rebuilds all of the children whenever the adapter reports a change.
 */
package com.dravivan.component;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.lanmenix.util.LogUtil;

@Deprecated
public class HorizontalListllView extends LinearLayout {


	protected static final String TAG = HorizontalListllView.class
			.getSimpleName();

	private Context context;
	private BaseAdapter adapter;
	DataSetObserver observer = new DataSetObserver() {

		@Override
		public void onChanged() {
			// Each data change discards and recreates every child view.
			addView();
		}

		@Override
		public void onInvalidated() {
			LogUtil.d(TAG, "onInvalidated");
		}

	};

	public HorizontalListllView(Context context) {
		super(context);
		this.context = context;
	}
	public HorizontalListllView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		// Registers for change notifications and builds the row at once, so the adapter must be
		// set before any views appear.
		adapter.registerDataSetObserver(observer);
		addView();
	}

	public void scrollToIndex(int adapterIndex) {

	}

	private void addView() {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// convertView and parent are null, so the adapter inflates a fresh view for each
			// position on every rebuild.
			View view = adapter.getView(i, null, null);
			setOrientation(LinearLayout.HORIZONTAL);
			addView(view,new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		}
	}
}
