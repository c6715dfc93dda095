/*
 * An EditText that mixes text with inline images, where each image is an ImageSpan laid over the
 * text that stands for it. insertBitmap places an image at the cursor with "\n\n" separators
 * around it. getmContentList walks the spans to split the text into ordered Content items, each
 * holding either escaped text or a drawable with its text. setmContentList replays such a list,
 * appending each item after the current content.
 */
package com.dravivan.component;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.EditText;

import com.lanmenix.util.CharacterUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageTextEditorView extends EditText {

	// 换行消息标签
	private String mNewLineTag = "\n\n";
	private Context mContext;
	private List<Content> mContentList;

	public ImageTextEditorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public ImageTextEditorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}

	public ImageTextEditorView(Context context) {
		this(context, null);
	}

	/**
	 * Needs mContentList to be non-null, which setmContentList ensures before it calls this. Text
	 * items are appended, and image items go through insertBitmap at the cursor.
	 */
	private void insertData() {
		if (mContentList.size() > 0) {
			for (Content content : mContentList) {
				if (content.getDrawable() != null) {
					// insert pic
					insertBitmap(content.getDrawable(),content.getStr());
				} else {
					// insert str
					SpannableString ss = new SpannableString(content.getStr());
					append(ss);
				}
			}
		}
	}

	/**
	 * 在光标位置插入图片
	 * @param drawable 要插入的图片
	 * @param content 图片对应的文本内容
	 */
	public void insertBitmap(BitmapDrawable drawable,String content) {
		// Scales the bitmap to the screen density before its bounds are set.
		drawable.setTargetDensity(mContext.getResources().getDisplayMetrics().densityDpi);
		Editable edit_text = getEditableText();
		int index = getSelectionStart(); // 当前光标位置
		// 原始换行符
		SpannableString newLine = new SpannableString(mNewLineTag);
		// A new line tag is added before the image only when the text already ends with one.
		if (!isAfterText(edit_text)) { // 存在换行符标识字符
			edit_text.insert(index, newLine);
		}
		SpannableString spannableString =new SpannableString(content);
		ImageSpan imageSpan =new ImageSpan(drawable,ImageSpan.ALIGN_BOTTOM);
		// The bounds use the view's current width, so before layout getWidth() is 0 and the image
		// gets zero size.
		drawable.setBounds(0,0,getViewWidth(), calculateViewHeight(getViewWidth(),drawable.getBitmap().getWidth(),drawable.getBitmap().getHeight()));
		drawable.setGravity(Gravity.CENTER_HORIZONTAL);
		spannableString.setSpan(imageSpan, 0, content.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Inside the text the image goes at the cursor; otherwise it is appended with a separator
		// after it.
		if(index >= 0 && index < edit_text.length()) {
			edit_text.insert(index, spannableString);
		} else {
			edit_text.append(spannableString);
			edit_text.append(newLine);
		}
		// Inserting at the same index again puts this separator in front of the image just placed.
		edit_text.insert(index, newLine);
	}

	/**
	 * True when the text does not yet end with the separator.
	 */
	private boolean isAfterText(Editable edit_text) {
		return !edit_text.toString().endsWith(mNewLineTag);
	}

	private int getViewWidth() {
		return getWidth() ;
	}

	/**
	 * 获取所有消息定义，存储在消息列表中
	 * @return 消息列表
	 */
	public List<Content> getmContentList() {
		// The same list object is cleared and refilled on each call, so a list returned earlier
		// changes too.
		if (mContentList == null) {
			mContentList = new ArrayList<>();
		} else {
			mContentList.clear();
		}
		String string = getText().toString();
		ImageSpan[] span;
		SpannableStringBuilder spanableStringBuilder = (SpannableStringBuilder) getText();
		int pos = 0;
		int len = string.length();
		while (pos < string.length()) {
			// Each step runs from pos to the next ImageSpan boundary. For "ab" followed by an
			// image over 5 chars and then "cd", the steps cover 0–2 (text), 2–7 (image) and 7–9
			// (text).
			int next = spanableStringBuilder.nextSpanTransition(pos, len,ImageSpan.class);
			span =spanableStringBuilder.getSpans(pos,next,ImageSpan.class);
			if (span.length == 0) { // 纯文本段
				Content content = new Content();
				String str = string.substring(pos,next);
				// Text pieces lose their separators and are HTML-escaped, and pieces left empty
				// are dropped.
				str = trimLine(str);
				str = CharacterUtil.htmlEscape(str);
				if (!TextUtils.isEmpty(str)) {
					content.setStr(str);
					mContentList.add(content);
				}
			} else {
				for (int i =0 ; i<span.length ; i++) {
					int start = spanableStringBuilder.getSpanStart(span[i]);
					int end = spanableStringBuilder.getSpanEnd(span[i]);
					Content content = new Content();
					// Any text between pos and the span start is emitted before the image so the
					// order is kept.
					if (start > pos) {
						String str = string.substring(pos,start);
						str = trimLine(str);
						str = CharacterUtil.htmlEscape(str);
						if(!TextUtils.isEmpty(str)) {
							content.setStr(str);
							mContentList.add(content);
						}
					}
					Content content1 = new Content();
					content1.setDrawable((BitmapDrawable) span[i].getDrawable());
					content1.setStr(string.substring(start,end));
					mContentList.add(content1);
					}
				}
			pos = next;
			}
		 return mContentList;
	}

	/**
	 * 减掉字符串两端的换行,插入的标识
	 * @param str
	 * @return
	 */
	private String trimLine(String str) {
		// Removes a trailing separator.
		if (str.endsWith(mNewLineTag)) {
			str = str.substring(0,str.length()-mNewLineTag.length());
		}
		if (str.startsWith(mNewLineTag)) {
			str = str.substring(mNewLineTag.length()-1);
		}
		return str;
	}

	public void setmContentList(List<Content> contentList){
		if(mContentList == null) {
			mContentList = new ArrayList<>();
		}
		// The caller's list is copied, and the items are appended after any text already in the
		// field.
		mContentList.clear();
		mContentList.addAll(contentList);
		insertData();
	}

	float oldY =0.0f;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			oldY = event.getY();
			requestFocus();
			break;
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			// A vertical drag of more than 20 pixels since the down event drops focus, so
			// scrolling through the field does not keep it focused.
			if (Math.abs(oldY-y) > 20){
				clearFocus();
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Images wider than the view are scaled to its width with their aspect ratio kept, for example
	 * 1440x900 in a 720 view gives 720·900/1440 = 450. Narrower images keep their height.
	 */
	public int calculateViewHeight(int viewWidth , int srcWidth,int srcHeight) {
		if (srcWidth > viewWidth) {
			return Math.round((float)viewWidth* (float)srcHeight/(float)srcWidth);
		} else {
			return srcHeight;
		}
	}
}
