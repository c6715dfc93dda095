/*
 * Shows a grid of locally stored pictures being published, each with its upload state. Items
 * arrive through addObject, addObjects or updateData. updateProgress records a percentage per file
 * id in the inherited progress map and redraws. getView then reads that percentage by file id to
 * choose between a progress bar and a result icon. Taps on the picture, or on a failed-upload
 * icon, go to the registered item listener with the item position taken from the view tag.
 */
package com.dravivan.basePro.module.baseUI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.baseui.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.lanmenix.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class PubImgAdapter extends PubBaseAdapter {
	
	private static final String TAG = PubImgAdapter.class.getSimpleName();
	
	private Context mContext;

	private List<FileParam> list = new ArrayList<FileParam>();

	private AdapterView.OnItemClickListener mOnItemClickListener;
	
	private ViewGroup mViewGroup;
	
	/**
	 * Shared by the picture and the upload icon of every row. The position comes from the Integer
	 * tag set in getView. The view id is passed as the item id, so the listener can tell which of
	 * the two was tapped. The AdapterView argument passed on is null.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(null, v, (Integer) v.getTag(), v.getId());
			}
		}
		
	};
	
	public PubImgAdapter(Context context, ViewGroup viewGroup) {
		mContext = context;
		mViewGroup = viewGroup;
	}
	
	public ViewGroup getViewGroup() {
		return mViewGroup;
	}

	public void setViewGroup(ViewGroup viewGroup) {
		this.mViewGroup = viewGroup;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public FileParam getItem(int location) {
		return list.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void addObject(FileParam map) {
		list.add(map);
		notifyDataSetChanged();
	}
	
	public void addObjects(List<FileParam> map) {
		list.addAll(map);
		notifyDataSetChanged();
	}
	
	/**
	 * @desc 替换数据
	 * @param mFileList
	 */
	@Override
	public void updateData(List<FileParam> mFileList) {
		list.clear();
		list.addAll(mFileList);
		notifyDataSetChanged();
	}

	@Override
	public void updateProgress(String fileId, int progress) {
		// getView looks this value up by the same file id, so an id that matches no item is stored
		// but never drawn.
		mProgress.put(fileId, progress);
		notifyDataSetChanged();
	}
	
	/**
	 * 文件是否上传完成（-1为失败，100为成功）
	 * @param progress
	 * @return
	 */
	private boolean uploadOver(int progress) {
		if(progress == -1 || progress == 100) {
			return true;
		}
		return false;
	}

	@Override
	public View getView(int location, View contentView, ViewGroup parent) {
		ViewHolder holder;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = LayoutInflater.from(mContext).inflate(R.layout.include_pub_picture_item_layout, null);
			holder.head = (ImageView) contentView.findViewById(R.id.img_picture);
			holder.progressBar = (ProgressBar) contentView.findViewById(R.id.upload_progress);
			holder.img_upload = (ImageView) contentView.findViewById(R.id.img_upload);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		
		//第一项不需要外边距
		if(location == 0) {
			FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) holder.head.getLayoutParams();
			layout.setMargins(0, 0, 0, 0);
			holder.head.setLayoutParams(layout);
		}
		
		FileParam param = list.get(location);
		// The picture is read from the local file resolved from its name and passed to the image
		// loader as a file-scheme URI, so nothing is downloaded.
		String imagePath = FileUtil.getFileByName(param.getFileName()).getAbsolutePath();
		String imageUrl = ImageDownloader.Scheme.FILE.wrap(imagePath);
		ImageLoader.getInstance().displayImage(imageUrl,holder.head);

		holder.head.setOnClickListener(mOnClickListener);
		int progress = getProgress(param.getFileId());
		// The tags are reset on every bind because a recycled row still carries the position it
		// was last bound to.
		holder.head.setTag(location);
		holder.img_upload.setTag(location);
		updateProgressView(progress,holder);

		return contentView;
	}
	
	/**
	 * With -1 the error icon is shown and made tappable so taps reach the item listener. With 100
	 * the ok icon is shown and its click listener is removed. Any other value, e.g. 37, shows the
	 * bar at 37 and hides the icon.
	 */
	private void updateProgressView(int progress,ViewHolder holder) {
		if (uploadOver(progress)) {
			holder.progressBar.setVisibility(View.GONE);
			holder.img_upload.setVisibility(View.VISIBLE);
			if (-1 == progress) {
				holder.img_upload.setImageResource(R.drawable.upload_error);
				holder.img_upload.setOnClickListener(mOnClickListener);
			} else {
				holder.img_upload.setImageResource(R.drawable.upload_ok);
				holder.img_upload.setOnClickListener(null);
			}
		} else {
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.img_upload.setVisibility(View.GONE);
			holder.progressBar.setProgress(progress);
		}
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}
	
	/**
	 * Kept in the row's tag so findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder {
		ImageView head;
		ProgressBar progressBar;
		ImageView img_upload;
	}

}
