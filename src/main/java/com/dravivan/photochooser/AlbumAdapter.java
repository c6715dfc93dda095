package com.dravivan.photochooser;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.dravivan.baseui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑列表的GridView适配器，Holder类来保存每一项中
 * 的控件置于convertview.tag中，避免使用findViewById()
 * 来提升列表的滑动性能
 *
 */
public class AlbumAdapter extends BaseAdapter {

    /**
     * Most characters of an album name shown in the caption; getShowName trims longer names from
     * the front.
     */
    private static final int NAME_LENGTH_LIMIT = 10;
    private Context context;
    private List<Album> albums;
    private DisplayImageOptions displayOptions;
    private RequestManager glide;

    public AlbumAdapter(Context context){
        this.context = context;
        //图片显示配置
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.stub_image)
                .build();
    }

    public void addData(Album album){
        // The list is created on first use, so getCount reports 0 until something arrives.
        if(albums == null){
            albums = new ArrayList<>();
        }
        // List.contains uses Album's equals to find duplicates, and the grid refreshes only when
        // an album is actually added.
        if(!albums.contains(album)){
            albums.add(album);
            notifyDataSetChanged();
        }
    }

    public void setDataSource(List<Album> albums){
        if(this.albums == null){
            this.albums = new ArrayList<>();
        }
        // Replaces the contents rather than keeping the caller's list, and a null argument just
        // empties the grid.
        this.albums.clear();
        if(albums != null){
            this.albums.addAll(albums);
        }
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return albums == null ? 0 : albums.size();
    }

    @Override
    public Album getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates and looks up child views only for a new cell. Recycled cells take their holder
        // from the tag.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_album_layout,parent,false);
            ViewHolder holder = new ViewHolder();
            holder.coverImg = (ImageView) convertView.findViewById(R.id.cover_img);
            holder.nameTxt = (TextView)convertView.findViewById(R.id.name_txt);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();

        loadItem(holder,position);

        return convertView;
    }

    private void loadItem(ViewHolder holder,int position){

        Album album = getItem(position);
        // The album string resource formats the trimmed name together with the photo count.
        holder.nameTxt.setText(context.getString(R.string.album,getShowName(album.getName()),album.getPicCount()));
        String fileUrl = ImageDownloader.Scheme.FILE.wrap(album.getCoverPath());
        ImageLoader.getInstance().displayImage(fileUrl,holder.coverImg,displayOptions,new LoadingListener(context));
    }

    /**
     * 控件重用
     */
    class ViewHolder{
        ImageView coverImg;
        TextView nameTxt;
    }

    /**
     * 对专辑名称进行截取处理
     */
    private String getShowName(String name){

        // Keeps the tail of the name. For example, "CameraPhotosAlbum" has length 17, so
        // substring(7, 17) gives "hotosAlbum". A null name or one of ten characters or fewer comes
        // back unchanged.
        if(name!=null && name.length()>NAME_LENGTH_LIMIT){
            return name.substring(name.length()-NAME_LENGTH_LIMIT,name.length());
        }
        return name;
    }

    /**
     * 图片加载监听器，这里只是添加了一个图片显示动画效果
     */
    static class LoadingListener implements ImageLoadingListener {

        Context context;
        public LoadingListener(Context context){
            this.context = context;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            // Only a completed load plays the fade_in animation on the cover view. Failures and
            // cancels do nothing.
            Animation anim = AnimationUtils.loadAnimation(context,R.anim.fade_in);
            view.setAnimation(anim);
            anim.start();
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    }
}
