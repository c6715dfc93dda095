/*
 * Builds the emoji panel inside an existing container view. It holds a grid of faces and a bar of
 * group icons that switches the grid's adapter. Static faces are picked by keyword: a click writes
 * the keyword at the cursor, and the text is rebuilt as rich text. GIF faces only forward the
 * click. Every click is then passed to the outer listener set with setOnItemClickListener. The
 * panel starts hidden; showFace and hideFace toggle the container's visibility.
 */
package com.lanmenix.coreBusi.talk;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.component.emoji.EmotionManager;
import com.dravivan.component.emoji.EmotionUtil;
import com.dravivan.component.emoji.GifEmotion;
import com.dravivan.component.emoji.IEmotion;
import com.dravivan.component.emoji.StaticEmotion;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板：在 face_container 里放一个表情格子和一排表情组的切换按钮。
 * 静态表情点击后插入输入框；所有点击都再交给外部的监听器（动画表情由它发送）。
 */
public class FaceContainer {

	/**
	 * Column count for the grid; it also sets the square cell size.
	 */
	private static final int COLUMNS = 7;

	private Context mContext;
	private View container;
	private EditText etContent;
	private GridView gridView;
	private LinearLayout groupBar;
	/**
	 * Side length in pixels of every grid cell and group icon. For example, a 1080-pixel screen
	 * gives 1080 / 7 = 154, because integer division drops the rest.
	 */
	private int cellSize;
	private List<IEmotion> emotions = new ArrayList<IEmotion>();
	private AdapterView.OnItemClickListener outListener;

	public FaceContainer(Context context, View container, EditText etContent, int screenWidth) {
		this.mContext = context;
		this.container = container;
		this.etContent = etContent;
		this.cellSize = screenWidth / COLUMNS;
		// Only the list from EmotionManager.getGiflist is loaded; each entry becomes one group
		// button.
		emotions.addAll(EmotionManager.getGiflist());
		initView();
		// The container is hidden after the views are added, so the panel stays closed until
		// showFace is called.
		container.setVisibility(View.GONE);
	}

	private void initView() {
		LinearLayout root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		gridView = new GridView(mContext);
		gridView.setNumColumns(COLUMNS);
		gridView.setGravity(Gravity.CENTER);
		gridView.setOnItemClickListener(mItemClick);
		// Height 0 with weight 1 lets the grid take all the height the group bar leaves.
		root.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		groupBar = new LinearLayout(mContext);
		groupBar.setOrientation(LinearLayout.HORIZONTAL);
		root.addView(groupBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		for (int i = 0; i < emotions.size(); i++) {
			// The loop index is copied into a final local so that each click listener keeps its
			// own group number.
			final int index = i;
			ImageView icon = new ImageView(mContext);
			icon.setImageResource(emotions.get(i).getFaceIconId());
			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showGroup(index);
				}
			});
			groupBar.addView(icon, new LinearLayout.LayoutParams(cellSize, cellSize));
		}
		// One group needs no switch bar.
		groupBar.setVisibility(emotions.size() > 1 ? View.VISIBLE : View.GONE);
		// The panel is attached only when the container can hold children; otherwise the views are
		// built but never shown.
		if (container instanceof ViewGroup) {
			((ViewGroup) container).addView(root, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// get(0) in showGroup would throw on an empty list, so the first group is shown only if
		// one exists.
		if (!emotions.isEmpty()) {
			showGroup(0);
		}
	}

	/**
	 * 显示第 index 组表情
	 */
	void showGroup(int index) {
		IEmotion emotion = emotions.get(index);
		// The adapter class is chosen from the group type. mItemClick later relies on that class
		// to decide whether to insert text.
		if (emotion.getType() == IEmotion.TYPE_GIF) {
			GifEmotion gif = (GifEmotion) emotion;
			// GIF keywords come from the string array the emotion points to; the group's own icon
			// is reused for every cell.
			String[] keys = mContext.getResources().getStringArray(gif.getKeyArrayResId());
			gridView.setAdapter(new GifFaceAdapter(keys, gif.getVid(), gif.getFaceIconId()));
		} else {
			gridView.setAdapter(new StaticFaceAdapter((StaticEmotion) emotion));
		}
	}

	private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only static faces put text in the input box; GIF clicks go straight to the outer
			// listener.
			if (parent.getAdapter() instanceof StaticFaceAdapter) {
				String key = (String) parent.getAdapter().getItem(position);
				insertFace(key);
			}
			if (outListener != null) {
				outListener.onItemClick(parent, view, position, id);
			}
		}
	};

	/**
	 * 在光标处插入表情的关键字，显示为表情图片
	 */
	void insertFace(String key) {
		if (key == null) {
			return;
		}
		Editable text = etContent.getText();
		int start = etContent.getSelectionStart();
		// A negative selection start is treated as no cursor, and the keyword is appended at the
		// end.
		if (start < 0) {
			start = text.length();
		}
		text.insert(start, key);
		// The whole text is re-rendered, so the keywords already there are turned into images
		// again along with the new one.
		etContent.setText(EmotionUtil.createRichText(text.toString(), mContext,
				(int) etContent.getTextSize()));
		// The cursor goes just after the inserted keyword and is clamped to the new length.
		// Example: cursor 2 and a 4-character key give 6, or the text length if the rebuilt text
		// is shorter.
		etContent.setSelection(Math.min(start + key.length(), etContent.getText().length()));
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		outListener = listener;
	}

	public void showFace() {
		container.setVisibility(View.VISIBLE);
	}

	public void hideFace() {
		container.setVisibility(View.GONE);
	}

	public boolean isShow() {
		return container.getVisibility() == View.VISIBLE;
	}

	/**
	 * Drops the outer listener and the adapter; the container is left as it is.
	 */
	public void release() {
		outListener = null;
		gridView.setAdapter(null);
	}

	/**
	 * 静态表情：图片 id 从 startId 开始连续，关键字来自字符串数组
	 */
	class StaticFaceAdapter extends BaseAdapter {
		/**
		 * Image resource ids are taken as startId + position, so they must be consecutive in the
		 * same order as the keywords.
		 */
		private StaticEmotion emotion;
		private String[] keys;

		StaticFaceAdapter(StaticEmotion emotion) {
			this.emotion = emotion;
			List<String> all = new ArrayList<String>();
			// Keywords from every listed string array are joined in order into one flat array.
			if (emotion.getEmotionKeyIds() != null) {
				for (Integer resId : emotion.getEmotionKeyIds()) {
					String[] strs = mContext.getResources().getStringArray(resId);
					for (String s : strs) {
						all.add(s);
					}
				}
			}
			keys = all.toArray(new String[all.size()]);
		}

		@Override
		public int getCount() {
			// The count is the smaller of the declared count and the keywords found, so getItem
			// and getView never index past the keywords.
			return Math.min(emotion.getEmotionCount(), keys.length);
		}

		@Override
		public Object getItem(int position) {
			return keys[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView img = (ImageView) convertView;
			if (img == null) {
				img = new ImageView(mContext);
				img.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
				img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}
			img.setImageResource(emotion.getStartId() + position);
			return img;
		}
	}

	/**
	 * 动画表情：item 为表情关键字，vId 为表情包的编号
	 */
	public class GifFaceAdapter extends BaseAdapter {
		private String[] keys;
		/**
		 * Pack number of the GIF group, readable from outside through getvId by code that holds
		 * the adapter.
		 */
		private int vId;
		private int iconRes;

		GifFaceAdapter(String[] keys, int vId, int iconRes) {
			this.keys = keys;
			this.vId = vId;
			this.iconRes = iconRes;
		}

		public int getvId() {
			return vId;
		}

		@Override
		public int getCount() {
			return keys.length;
		}

		@Override
		public Object getItem(int position) {
			return keys[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = (TextView) convertView;
			if (tv == null) {
				tv = new TextView(mContext);
				tv.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
				tv.setGravity(Gravity.CENTER);
				// The icon is set only when a cell is created; recycled cells keep it, since it is
				// the same for the whole group.
				tv.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
			}
			tv.setText(keys[position]);
			return tv;
		}
	}
}
