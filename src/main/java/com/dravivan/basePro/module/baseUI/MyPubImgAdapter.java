/*
 * Adapter over an owned list of local FileParam images, each cell showing the picture from its
 * file path plus upload state. Upload progress per file id lives in the inherited mProgress map.
 * Values from 0 to 99, including unknown ids read as 0, show a progress bar; 100 shows an OK icon;
 * -1 shows a clickable error icon. Clicks on the picture or the error icon reach the listener as
 * onItemClick calls carrying the position and the clicked view's id.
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

public class MyPubImgAdapter extends PubBaseAdapter {
    private static final String TAG = MyPubImgAdapter.class.getSimpleName();
    /**
     * Owned by the adapter. updateData and addObjects copy elements in, so later changes to the
     * caller's list are not seen.
     */
    private List<FileParam> list = new ArrayList<FileParam>();
    private Context mContext;
    private ViewGroup mViewGroup;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    public MyPubImgAdapter(Context mContext, ViewGroup vg) {
        this.mContext = mContext;
        mViewGroup = vg;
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

        // The position doubles as the item id, so ids change when items are reordered.
        return position;
    }

    @Override
    public void addObject(FileParam file) {
        list.add(file);
        // Each single add triggers a redraw; addObjects adds a whole batch with one redraw.
        notifyDataSetChanged();
    }

    public void addObjects(List<FileParam> fileList) {
        list.addAll(fileList);
        notifyDataSetChanged();
    }

    @Override
    public void updateData(List<FileParam> mFileList) {
        // Replaces the contents. Entries in mProgress are kept, so a file id that comes back shows
        // its old progress.
        list.clear();
        list.addAll(mFileList);
        notifyDataSetChanged();
    }

    @Override
    public void updateProgress(String id, int progress) {
        mProgress.put(id, progress);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the layout_* attributes on the layout's root are
            // not applied.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.include_my_pub_picture_item_layout, null);
            holder.head = (ImageView) convertView
                    .findViewById(R.id.img_picture);
            holder.progressBar = (ProgressBar) convertView
                    .findViewById(R.id.upload_progress);
            holder.img_upload = (ImageView) convertView
                    .findViewById(R.id.img_upload);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the first cell's picture has its margins set to zero; the other positions keep
        // whatever margins the view already has.
        if (position == 0) {
            FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) holder.head.getLayoutParams();
            layout.setMargins(0, 0, 0, 0);
            holder.head.setLayoutParams(layout);
        }

        FileParam obj = list.get(position);
        String imagePath = FileUtil.getFileByName(obj.getFileName()).getAbsolutePath();
        // Wraps the absolute path in the file scheme so Universal Image Loader reads it from local
        // storage.
        String imageUrl = ImageDownloader.Scheme.FILE.wrap(imagePath);
        ImageLoader.getInstance().displayImage(imageUrl, holder.head);
        holder.head.setOnClickListener(mOnClickListener);

        // An id with no recorded progress returns 0, so a freshly added picture shows an empty
        // progress bar.
        int progress = getProgress(obj.getFileId());
        // Both click targets carry their position as an Integer tag; mOnClickListener reads it
        // back with a cast.
        holder.head.setTag(position);
        holder.img_upload.setTag(position);
        updateProgressView(progress, holder);

        return convertView;
    }

    private boolean uploadOver(int progress) {
        // -1 marks a failed upload and 100 a finished one; every other value counts as in
        // progress.
        return (progress == -1 || progress == 100);
    }

    private void updateProgressView(int progress, ViewHolder holder) {
        if (uploadOver(progress)) {
            holder.progressBar.setVisibility(View.GONE);
            holder.img_upload.setVisibility(View.VISIBLE);
            // Only the error icon takes clicks. On success the listener is cleared so a recycled
            // view does not keep the click from an earlier failed item.
            if (-1 == progress) {
                holder.img_upload
                        .setImageResource(R.drawable.upload_error);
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

    private class ViewHolder {
        ImageView head;
        ProgressBar progressBar;
        ImageView img_upload;
    }
    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // With no listener set, clicks on the picture or the error icon do nothing.
            if(mOnItemClickListener!=null){
                // The view id tells the two targets apart. Tapping the error icon of the third
                // cell calls onItemClick(null, icon, 2, R.id.img_upload).
                mOnItemClickListener.onItemClick(null,view,(Integer)(view.getTag()),view.getId());
            }
        }
    };
}
