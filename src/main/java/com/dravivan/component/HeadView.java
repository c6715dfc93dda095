/*
 * Shows a user's avatar: when a non-empty photo file for the user id is already on disk, it is
 * loaded into the rounded image, and otherwise a text placeholder with a background drawable is
 * shown and a download of the photo is started. updateHead stores the user id, name, size flag and
 * VIP flag in fields, because the download callback replays updateHead with those same values once
 * the file has arrived. The replay runs on the main thread and passes forDownload as false, so the
 * new file is displayed rather than fetched again. A resource set with setDefaultImage replaces
 * any image that finishes loading afterwards.
 */
package com.dravivan.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.module.fhttp.FHttpCallback;
import com.dravivan.basePro.module.fhttp.FHttpUtil;
import com.dravivan.basePro.module.file.FileType;
import com.dravivan.basePro.module.file.FileUpDownUtil;
import com.dravivan.basePro.util.HandlerUtil;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.baseui.R;
import com.dravivan.component.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanmenix.util.FileUtil;

import java.io.File;

public class HeadView extends LinearLayout implements FHttpCallback {

	/**
	 * Matches the value setTextHead compares mStyle with, where it selects the larger text size.
	 */
	public static final int STYLE_BIG = 1;
	private RoundedImageView imgHead;
	private TextView tvHead;
	private String userName;
	private String userId;
	private boolean small;
	private int mStyle;
	private boolean mVip;
	private ImageView imgVip;
	private int resourceId;
	private View to_gray;

	/**
	 * Shared by every instance: images are cached in memory only, never on disk, and stretched to
	 * exactly the view's size.
	 */
	static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(false)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	ImageLoadingListener listener = new ImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// resourceId is only non-zero when setDefaultImage ran after the latest updateHead,
			// because updateHead resets it; the default image then wins over the asynchronously
			// loaded photo.
			if (resourceId != 0) {
				imgHead.setImageResource(resourceId);
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}

	};

	public HeadView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		addSubView();
	}

	public HeadView(Context context, AttributeSet attr) {
		super(context, attr);
		addSubView();
	}

	public HeadView(Context context) {
		super(context);
		addSubView();
	}

	@SuppressLint("InflateParams")
	private void addSubView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflated without a parent, so the layout attributes from the XML root are not applied;
		// the MATCH_PARENT params set below supply them before the frame is added.
		FrameLayout fy = (FrameLayout) inflater.inflate(
				R.layout.head_layout, null);
		imgHead = (RoundedImageView) fy.findViewById(R.id.img_head);
		tvHead = (TextView) fy.findViewById(R.id.tv_head);
		// The badge lookup goes through ResourceUtil, and every later use checks it for null.
		imgVip = (ImageView) ResourceUtil.findViewById(fy,R.id.icon_vip);
		to_gray= fy.findViewById(R.id.to_gray);
		fy.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		addView(fy);
	}

	public void setOval(boolean isOval) {
		imgHead.setOval(isOval);
	}

	public void updateHead(int userId, String userName, boolean small,
			boolean forDownload) {
		updateHead(String.valueOf(userId), userName, small, forDownload, false);
	}

	public void updateHead(int userId, String userName, int small,
			boolean forDownload) {
		// The int argument is kept as mStyle and small is forced to false, so the text size comes
		// from the style branch of setTextHead. mStyle is not reset by the other overloads and
		// carries over to later calls.
		mStyle = small;
		updateHead(String.valueOf(userId), userName, false, forDownload, false);
	}

	public void updateHead(int userId, String userName, int small,
			boolean forDownload, boolean vip) {
		mStyle = small;
		updateHead(String.valueOf(userId), userName, false, forDownload, vip);
	}

	public void updateHead(int userId, String userName, boolean small,
			boolean forDownload, boolean online, boolean vip) {
		updateHead(String.valueOf(userId), userName, small, forDownload, vip);
	}

	public void updateHead(String userId, String userName, boolean small,
			boolean forDownload) {
		updateHead(String.valueOf(userId), userName, false, forDownload, false);
	}

	private void updateHead(String userId, String userName, boolean small,
			boolean forDownload, boolean vip) {
		// Cleared so that a default image from an earlier setDefaultImage neither overrides this
		// load in the listener nor becomes the placeholder background.
		resourceId = 0;
		this.userId = String.valueOf(userId);
		this.userName = userName;
		this.small = small;
		this.mVip = vip;
		boolean download = false;

		if (FileUtil.photoExist(String.valueOf(userId))) {

			imgHead.setVisibility(VISIBLE);
			tvHead.setVisibility(GONE);
			String filename = FileUtil.getPhotoName(String.valueOf(userId));
			File ff = FileUtil.getFileByName(filename);
			// The photo is shown only when the file has bytes and no refresh is forced. An empty
			// file or forDownload = true shows the placeholder, deletes the file and downloads it
			// again.
			if (FileUtil.getFileLen(ff) > 0 && !forDownload) {
				Uri uri = Uri.fromFile(ff);

				ImageLoader.getInstance().displayImage(uri.toString(), imgHead,
						options, listener);
			} else {
				download = true;
				imgHead.setVisibility(GONE);
				tvHead.setVisibility(VISIBLE);
				setTextHead();
				FileUtil.delFile(filename);
			}
		} else {
			download = true;
			imgHead.setVisibility(GONE);
			tvHead.setVisibility(VISIBLE);
			setTextHead();
		}
		// The download result arrives in callback, which calls updateHead again with the same
		// fields.
		if (download) {
			doDownload();
		}
		if (vip) {
			if (imgVip != null) {
				imgVip.setVisibility(VISIBLE);
			}
		} else {
			if (imgVip != null) {
				imgVip.setVisibility(GONE);
			}
		}
	}

	public void clearCache() {
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();
	}

	public void setDefaultImage(int resourceId) {
		if (imgVip != null) {
			imgVip.setVisibility(GONE);
		}
		// Kept so the listener can re-apply it after an async load, and so non-KCB placeholders
		// use it as their background.
		this.resourceId = resourceId;
		setImageHeadRes(resourceId);
	}

	public void setImageHeadRes(int resid) {
		if (imgVip != null) {
			imgVip.setVisibility(GONE);
		}
		imgHead.setVisibility(VISIBLE);
		tvHead.setVisibility(GONE);
		imgHead.setImageResource(resid);
	}

	private void setTextHead() {
		// For digit-only ids, temp is the last digit modulo 4, for example "1237" gives 7 % 4 = 3.
		// Other ids keep 0.
		int temp = 0;
		String txt = String.valueOf(userId);
		if (TextUtils.isDigitsOnly(txt)) {
			String temp_text = txt.substring(txt.length() - 1);
			temp = (Integer.parseInt(temp_text) % 4);
		}
		if (small) {
			// Under KCB the text size is 14 for small heads, 18 for mStyle 1 and 16 otherwise, and
			// each of the four temp values sets the same drawable.
			if (ProductConfig.isKCB()) {
				tvHead.setTextSize(14);
				if (temp == 0) {
					tvHead.setBackgroundResource(R.drawable.gerenmoren);
				} else if (temp == 1) {
					tvHead.setBackgroundResource(R.drawable.gerenmoren);
				} else if (temp == 2) {
					tvHead.setBackgroundResource(R.drawable.gerenmoren);
				} else if (temp == 3) {
					tvHead.setBackgroundResource(R.drawable.gerenmoren);
				}
			} else {
				tvHead.setText("");
				if (resourceId == 0) {
					tvHead.setBackgroundResource(R.drawable.gerenmoren);
				} else {
					tvHead.setBackgroundResource(resourceId);
				}
			}
		} else {
			if (ProductConfig.isKCB()) {
				if (1 == mStyle) {
					tvHead.setTextSize(18);
					if (temp == 0) {
						tvHead.setBackgroundResource(R.drawable.gerenmoren);
					} else if (temp == 1) {
						tvHead.setBackgroundResource(R.drawable.gerenmoren);
					} else if (temp == 2) {
						tvHead.setBackgroundResource(R.drawable.gerenmoren);
					} else if (temp == 3) {
						tvHead.setBackgroundResource(R.drawable.gerenmoren);
					}
				} else {
					tvHead.setTextSize(16);
					if (temp == 0) {
						tvHead.setBackgroundResource(R.drawable.gerenmoren);
					} else if (temp == 1) {
						tvHead.setBackgroundResource(R.drawable.gerenmoren);
					} else if (temp == 2) {
						tvHead.setBackgroundResource(R.drawable.gerenmoren);
					} else if (temp == 3) {
						tvHead.setBackgroundResource(R.drawable.gerenmoren);
					}
				}
			} else {
				tvHead.setText("");
				if (resourceId == 0) {
					tvHead.setBackgroundResource(R.drawable.gerenmoren);
				} else {
					tvHead.setBackgroundResource(resourceId);
				}
			}
		}

	}

	private void doDownload() {
		int datatype = 2;
		// The data type sent with the URL is 3 for digit-only ids and 2 otherwise.
		if (TextUtils.isDigitsOnly(userId)) {
			datatype = 3;
		}
		String url = FileUpDownUtil.getDownloadUrl(String.valueOf(userId),
				FileType.TYPE_PHOTO, "", datatype);
		String filename = FileUtil.getPhotoName(String.valueOf(userId));
		String path = FileUtil.getFileByName(filename).getAbsolutePath();
		// The user id doubles as the download id, which callback compares with the current userId.
		// The target path is the same file that updateHead checks for.
		FHttpUtil.getInstance().download(String.valueOf(userId), path, url, null,
				this, false);
	}

	private String getName() {
		return convertBrief(userName);
	}

	/**
	 * Builds short initials from a name. It returns "" for a blank name.
	 */
	public static String convertBrief(String name) {
		String brief = "";
		name = name.trim();
		if (TextUtils.isEmpty(name)) {
			return "";
		}
		// Equal byte and char counts mean every character is one byte in the platform charset
		// (UTF-8 on Android), so the name is treated as space-separated words.
		long n = name.getBytes().length;
		long m = name.length();
		if (n == m) {
			String[] names = name.split(" "); // 根据空格分段
			// Takes the first letter of each of at most three segments, skipping the empty
			// segments left by repeated spaces, for example "ann bo cid dee" gives "abc".
			long len = names.length > 3 ? 3 : names.length;
			for (int i = 0; i < len; i++) {
				if (!TextUtils.isEmpty(names[i]))
					brief += names[i].substring(0, 1);
			}
			if (brief.length() == 1) { // 如果只取出一个，例如：姓名wp
				// A single word gives first plus last letter when it is longer than 3 characters
				// ("wang" gives "wg"). It gives the whole word when it has 2 or 3 characters, and
				// "w" stays "w".
				if (name.length() > 3)
					brief = name.substring(0, 1)
							+ name.substring(name.length() - 1);
				else if (name.length() > 1)
					brief = name;
			}
		} else {
			// Multi-byte names keep their last two characters, for example a five-character name
			// yields characters four and five. Names of up to two characters are returned
			// unchanged.
			if (name.length() > 2) {
				brief = name.substring(name.length() - 2, name.length() - 1)
						+ name.substring(name.length() - 1);
			} else {
				brief = name;
			}
		}
		return brief;
	}

	@Override
	public void callback(boolean download, String downloadId, int errorDesc) {
		// Results that failed, or that belong to a user this view no longer shows, are ignored. A
		// failed download leaves the placeholder in place.
		if (errorDesc == 0 && downloadId.equals(String.valueOf(userId))) {
			// The view is updated on the main thread because the HTTP callback may arrive on
			// another thread.
			HandlerUtil.getMainHandler().post(new Runnable() {

				@Override
				public void run() {
					updateHead(userId, userName, small, false, mVip);
				}
			});
		}
	}

	public int dp2px(int dp) {
		float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel, for example 3 dp at density 1.5 gives 4.5 + 0.5
		// = 5 px.
		return (int) (dp * scale + 0.5f);
	}

	protected int sp2px(int sp) {
		// scaledDensity includes the user's font scale, unlike density in dp2px.
		float scale = getResources().getDisplayMetrics().scaledDensity;
		return (int) (sp * scale + 0.5f);
	}
	
	public void setToGray() {
	}

	public void removeToGray() {
		to_gray.setVisibility(View.GONE);
	}
}
