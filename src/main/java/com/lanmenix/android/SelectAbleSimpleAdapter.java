/*
 * Adds one selected position to SimpleAdapter. Changing it redraws the list, and getSelectedItem
 * returns null when the index is at or past the end of the data.
 */
package com.lanmenix.android;

import android.content.Context;

public abstract class SelectAbleSimpleAdapter	extends SimpleAdapter {
	
	/**
	 * Starts at 0 because it is never set in the constructor.
	 */
	protected int mSeletedIndex;

	public SelectAbleSimpleAdapter(Context context) {
		super(context);
	}

	public int getSeletedIndex() {
		return mSeletedIndex;
	}

	public void setSeletedIndex(int SeletedIndex) {
		mSeletedIndex = SeletedIndex;
		notifyDataSetChanged();
	}

	public Object getSelectedItem() {
		return getItem(mSeletedIndex);
	}

}
