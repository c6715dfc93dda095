package com.dravivan.component;

import android.graphics.drawable.BitmapDrawable;

/**
 * One item of the mixed text and picture editor: a run of text, or a picture with the text it
 * stands for (its name).
 */
public class Content {

	private String str;
	/**
	 * Null for text items. A picture item still keeps its name in str.
	 */
	private BitmapDrawable drawable;

	public String getStr() {
		return str;
	}

	public void setStr(String str) {
		this.str = str;
	}

	/**
	 * @return the picture, or null for a text item
	 */
	public BitmapDrawable getDrawable() {
		return drawable;
	}

	public void setDrawable(BitmapDrawable drawable) {
		this.drawable = drawable;
	}
}
