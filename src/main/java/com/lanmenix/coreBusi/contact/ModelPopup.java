/*
 * Builds a bottom popup of three full-width buttons in code, with no layout file, and turns a tap
 * into one listener call. Each button is created by addButton, which registers the popup itself as
 * the click handler, and onClick tells the buttons apart by identity against the stored fields.
 * show anchors the popup to the bottom of the parent's window.
 */
package com.lanmenix.coreBusi.contact;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lanmenix.coreBusi.R;

/**
 * 底部弹出的图片来源选择框：从相册选择、拍照、取消，选择结果交给 OnDialogListener
 */
public class ModelPopup extends PopupWindow implements View.OnClickListener {

	/**
	 * 选择框的回调
	 */
	public interface OnDialogListener {
		/** 从相册选择 */
		void onChoosePhoto();

		/** 拍照 */
		void onTakePhoto();

		/** 使用模板 */
		void onModel();

		/** 取消 */
		void onCancel();
	}

	private OnDialogListener listener;
	private Button btnChoose;
	private Button btnTake;
	private Button btnCancel;

	public ModelPopup(Context context, OnDialogListener listener) {
		super(context);
		this.listener = listener;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xffffffff);
		btnChoose = addButton(context, root, R.string.get_photo_choose);
		btnTake = addButton(context, root, R.string.paizhao);
		btnCancel = addButton(context, root, R.string.cancel);
		setContentView(root);
		// Full width and wrapped height, so it spans the bottom of the screen at the height of the
		// three buttons.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// Focusable plus outside-touchable lets a tap outside close the popup; the fully
		// transparent background is set because on older Android versions an outside touch only
		// dismisses a PopupWindow that has a background drawable.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	private Button addButton(Context context, LinearLayout root, int textRes) {
		Button button = new Button(context);
		button.setText(textRes);
		button.setOnClickListener(this);
		root.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return button;
	}

	/**
	 * 在 parent 所在窗口的底部弹出
	 */
	public void show(View parent) {
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// Dismisses before calling back, so the popup is closed even when the listener is null or
		// the view matches no button.
		dismiss();
		if (listener == null) {
			return;
		}
		if (v == btnChoose) {
			listener.onChoosePhoto();
		} else if (v == btnTake) {
			listener.onTakePhoto();
		} else if (v == btnCancel) {
			listener.onCancel();
		}
	}
}
