/*
 * Lets the user crop an image into a file: reads the source path, output path and height-to-width
 * ratio from the Intent, decodes the source scaled to the screen and rotated by its stored angle,
 * and shows it in ClipImageLayout. The confirm button saves the framed area to desPath and returns
 * RESULT_OK, or RESULT_CANCELED with a toast when saving yields null; the back arrow finishes
 * without setting a result.
 */
package com.dravivan.image.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivan.baseui.R;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;

public class ClipImageActivity extends Activity {
	private ClipImageLayout 	mClipImageLayout;
	private String   			mPath;
	private String   			desPath;
	private Bitmap   			mBitmap;
	private double				mHWScale=1.0f;
	private int           		screenWidth=0;
	private int           		screenHeight=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d(" onCreate..");
		setContentView(R.layout.clipimagelayout);

		findViewById(R.id.activity_title).setBackgroundColor(0xff555555);
		ImageView imLeft = (ImageView) findViewById(R.id.img_left);
		TextView txtRight = (TextView) findViewById(R.id.txt_right);
		txtRight.setVisibility(View.VISIBLE);
		txtRight.setText(getString(R.string.ok));
		txtRight.setTextColor(0xffffffff);
		imLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipImageActivity.this.finish();
			}
		});
		txtRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("desPath = " + desPath);
				String path = mClipImageLayout.saveToLocal(desPath);
				Intent intent = new Intent();
                // The result intent carries no data; callers read the image from the desPath they
                // supplied.
                setResult((path != null) ?
                		Activity.RESULT_OK :
                		Activity.RESULT_CANCELED,
                		intent);
				if (path == null) {
					Toast.makeText(getBaseContext(), R.string.photo_cut_too_small, Toast.LENGTH_SHORT).show();
				}
				ClipImageActivity.this.finish();
			}
		});
		init();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Drops the activity's reference to the decoded bitmap; the layout's image view still
		// holds it.
		if (mBitmap != null) {
			mBitmap = null;
		}
	}

	private void init() {
		getWindowWH();
		mPath = getIntent().getStringExtra("path");
		desPath = getIntent().getStringExtra("desPath");
		// A missing scale defaults to 1.0, and 0 is replaced by 1 below so the frame always gets a
		// usable ratio.
		mHWScale = getIntent().getDoubleExtra("scale",1.0f);
		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		mClipImageLayout.setHorizontalPadding(50);
		mClipImageLayout.setHWScale(mHWScale==0 ? 1 : mHWScale);
		try {
			mBitmap = createBitmap(mPath, screenWidth,screenHeight);

			int minSize = 0;
			if (screenWidth > 540) {
				minSize = 540 * 0;
			} else {
				minSize = screenWidth * 0;
			}
	
			// A null bitmap means decoding failed or the path was missing; the activity closes
			// with a toast instead of showing an empty cropper.
			if (mBitmap == null) {
				Toast.makeText(this, R.string.no_photo, Toast.LENGTH_SHORT).show();
				finish();
			} else if(mBitmap.getWidth() < minSize) {
				Toast.makeText(this, R.string.photo_select_too_small, Toast.LENGTH_SHORT).show();
				finish();
			} else {
				resetImageView(mBitmap);
			}
		} catch (Exception e) {
			Toast.makeText(this, R.string.no_photo, Toast.LENGTH_SHORT).show();
			finish();			
		}
	}
	
	private void getWindowWH() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
	
	private void resetImageView(Bitmap b) {
		mClipImageLayout.clear();
		mClipImageLayout.setImageBitmap(b);
	}
	/**
	 * 按屏幕尺寸缩放图片，并按拍摄角度旋转
	 * 
	 * @param path
	 * @param w  手机的屏幕宽度
	 * @param h	手机的屏幕的高度
	 * @return
	 */
	public Bitmap createBitmap(String path, int w, int h) {
		// Any exception is swallowed and the method returns whatever bmp held at that point, null
		// if decoding had not finished.
		Bitmap bmp = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			int srcWidth = opts.outWidth;
			int srcHeight = opts.outHeight;
			int desWidth = 0;
			int desHeight = 0;
			double ratio = 0.0;
			int degree = FileUtil.readPictureDegree(path);
			
			// Scales only when both sides reach the screen's size, with the wider side of the
			// image choosing the ratio. Example: 4000x3000 on a 1080x1920 screen gives ratio
			// 4000/1080 ≈ 3.70 and a target of 1080x810.
			if (srcWidth >= w && srcHeight >= h) {
				if (srcWidth > srcHeight) {
				    ratio = (double) srcWidth / w;
					desWidth = w;
					desHeight = (int) (srcHeight / ratio);
				} else {
					ratio = (double) srcHeight / h;
					desHeight = h;
					desWidth = (int) (srcWidth / ratio);
				}
			} else {
				desWidth = srcWidth;
				desHeight = srcHeight;
			}
	
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			// The truncated ratio, 3 in the example, is rounded down by BitmapFactory to a power
			// of two, so a 2x subsample is decoded; with no scaling the ratio is 0, which decodes
			// at full size.
			newOpts.inSampleSize = (int) ratio;
			newOpts.inJustDecodeBounds = false;
			newOpts.outHeight = desHeight;
			newOpts.outWidth = desWidth;
			bmp = BitmapFactory.decodeFile(path, newOpts);
			// Rotates by the angle read from the file before decoding so the preview matches how
			// the photo was taken.
			bmp = FileUtil.rotaingImageView(degree, bmp);
		} catch (Exception e) {
			
		}
		return bmp;
	}
}
