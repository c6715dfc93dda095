/*
 * Stacks a zoomable image view under a crop-frame overlay, both filling the layout, and keeps them
 * in step by giving each the same horizontal padding and height-to-width ratio. Cropping is
 * delegated to the image view, and saveToLocal writes the result to a file as JPEG at quality 80,
 * returning the path on success or null when nothing was clipped or writing fails.
 */
package com.dravivan.image.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanmenix.util.FileUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ClipImageLayout extends RelativeLayout{

	private ClipZoomImageView mZoomImageView;
	// 裁剪边界框View
	private ClipImageBorderView mClipImageView;
	private int        mHorizontalPadding = 20;
	public ClipImageLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mZoomImageView = new ClipZoomImageView(context);
		mClipImageView = new ClipImageBorderView(context);
		ViewGroup.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(mZoomImageView, lp);
		this.addView(mClipImageView, lp);
		// Applies the default 20 dp until a caller sets its own padding.
		calcuHorizontalPadding(mHorizontalPadding);
	}
	// dp转换为像素后设置给两个子View
	private void calcuHorizontalPadding(int padding) {
		// Converts dp to pixels for the screen density, e.g. 50 dp at density 2.0 becomes 100 px;
		// both children get the same value so the frame and the image's clip bounds line up.
		padding =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, getResources().getDisplayMetrics());
		mZoomImageView.setHorizontalPadding(padding);
		mClipImageView.setHorizontalPadding(padding);
	}
	
	public void setImageDrawable(int drawableRes){
		mZoomImageView.setImageDrawable(getResources().getDrawable(drawableRes));
	}

    public void setImageBitmap(Bitmap bitmap){
		mZoomImageView.setImageBitmap(bitmap);
	}

	public void clear() {
		mZoomImageView.setImageBitmap(null);
	}
	/**
	 * 水平边界
	 * @param mHorizontalPadding
	 */
	public void setHorizontalPadding(int mHorizontalPadding)
	{
		this.mHorizontalPadding = mHorizontalPadding;
		calcuHorizontalPadding(mHorizontalPadding);
	}

	/**
	 * 设置裁剪区域的高宽比
	 * @param scale
	 */
	public void setHWScale(double scale) {
		mClipImageView.setHVScale(scale);
		mZoomImageView.setHVScale(scale);
	}

	public void setClipImageBorderViewHide(boolean hide) {
		// Passing false leaves visibility unchanged; this method never shows the frame again.
		if (hide) {
			mClipImageView.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * 裁切图片
	 * 
	 * @return
	 */
	public Bitmap clip()
	{
		return mZoomImageView.clip();
	}

	/**
	 * 
	 * @param path
	 * @return  返回null 表示该保存失败
	 */
	public String saveToLocal(String path) {
		Bitmap bitmap = clip();
		// A null clip returns null without touching the file; ClipImageActivity treats that as a
		// crop that is too small.
		if (bitmap == null) {
			return null;
		} else {
			try {
				FileOutputStream fos = new FileOutputStream(FileUtil.getFile(path, true));
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			
		}
		return path;
	}
}
