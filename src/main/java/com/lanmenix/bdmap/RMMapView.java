/*
 * Map screen that plots the markers passed in its launch intent and shows a popup for them.
 * initData builds the image options and then reads the intent. A single "marker" extra gives a
 * text-only popup. A "markerlist" extra switches to a richer popup with picture, time and id, and
 * turns on marker clicks. Each marker's display data travels in a Bundle attached to the map
 * marker, and loadItemData later reads it into one reused popup view. The lock and the isFinish
 * flag let a popup tap or the back title button finish the screen at most once, and stop popups
 * after that.
 */
package com.lanmenix.bdmap;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.dravivan.baseui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.lanmenix.util.FileUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RMMapView extends RMBaseMapView implements
		BaiduMap.OnMarkerClickListener{
	
	/**
	 * Holds the descriptor of the most recently added marker; it is replaced on each add.
	 */
	private BitmapDescriptor mSelfBitmapDescriptor;
	private InfoWindow mInfoWindow;
	/**
	 * Popup view, inflated once by getViewHolder and reused for every info window.
	 */
	private View view;
	/**
	 * Action from the launch intent. In list mode a popup tap broadcasts it; when it is null, the
	 * tap does nothing.
	 */
	private String mAction;
	private List<RMMarker> mMarkers = new ArrayList<RMMarker>();
	/**
	 * Set in getMarkerIntent before any marker is added. It decides which keys go into each
	 * marker's bundle and which popup layout is inflated.
	 */
	private boolean mIsShowPop;
	
	/**
	 * Zero-length array used only as the monitor for the synchronized blocks below.
	 */
	private byte[] lock = new byte[0];
	/**
	 * Becomes true once the screen starts finishing through a popup tap or the back title button;
	 * the guarded blocks then skip their work.
	 */
	private boolean isFinish = false;
	
	@Override
	protected void setContentView() {
		this.setContentView(R.layout.rmmapview);
	}
	@Override
	protected void initLayout(){
		
	}
	
	@Override
	protected void setViewVisable(){
		requestLocButton.setVisibility(View.GONE);
		View v = findViewById(R.id.layout);
		v.setVisibility(View.GONE);
		// Reset here so a fresh screen accepts taps again.
		isFinish = false;
	}
	
	@Override
	protected void firstLocation(){
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void addMarkerToMap(RMMarker marker,boolean animateMapStatus){
		if(marker != null){
			RMLocation loc = marker.getmLoc();
			LatLng location = new LatLng(loc.getLatitude(), loc.getLongitude());
			CoordinateConverter converter  = new CoordinateConverter(); 
			// The marker's latitude and longitude are treated as COMMON coordinates and converted
			// to the map's own coordinate system before plotting.
			converter.from(CoordinateConverter.CoordType.COMMON);
			converter.coord(location);
			LatLng l = converter.convert();
			mSelfBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
			Marker mk = addMarker(l,mSelfBitmapDescriptor);
			Bundle bundle = new Bundle();
			if(marker.getmText() != null){
				bundle.putString(STR_TXT, marker.getmText());
			}
			// In single-marker mode only the text is stored, which matches the text-only popup.
			if(mIsShowPop){
				bundle.putString(STR_IMG, marker.getmBitmapPath());
				if(marker.getmTime() != null){
					bundle.putString(STR_TIME, marker.getmTime());
				}
				bundle.putInt(STR_TYPE, marker.getType());
				bundle.putString(STR_ID, marker.getId());
			}
			mk.setExtraInfo(bundle);
			// Only the marker chosen to animate gets its popup opened at once; the others show one
			// only when clicked.
			if(animateMapStatus){
				animateToSelf(l, mSelfBitmapDescriptor);
				ViewHolder holder = getViewHolder();
				loadItemData(mk, holder);
			}
		}
	}
	
	private static final String STR_TXT = "txt";
	private static final String STR_TIME = "time";
	private static final String STR_ID = "id";
	private static final String STR_TYPE = "type";
	private static final String STR_IMG = "bitmap";

	private void getMarkerIntent(Intent intent){
		if(intent != null){
			mAction = intent.getAction();
			RMMarker marker = intent.getParcelableExtra("marker");
			if(marker != null){
				mIsShowPop = false;
				addMarkerToMap(marker,true);
			}else {
				Serializable obj = intent.getSerializableExtra("markerlist");
				if(obj != null){
					 // The extra is cast to an ArrayList of RMMarker, so the sender must put one.
					 mMarkers.addAll((ArrayList<RMMarker>)obj);
					 if(!mMarkers.isEmpty()){
						 mIsShowPop = true;
						 // Example: with three markers, the first is centered and its popup shown,
						 // while the second and third are only plotted.
						 for(int i=0;i<mMarkers.size();i++){
							 if(i == 0){
								 addMarkerToMap(mMarkers.get(i),true);
							 }else{
								 addMarkerToMap(mMarkers.get(i),false);
							 }
						 }
						 // Marker clicks are hooked up only here, in list mode.
						 setOnMarkerClickListener(this);
					 }
				}
			}
		}
		
	}
	
	
	@Override
	protected void initData() {
		 //使用默认配置创建初始配置参数   
        imageLoaderOptions = new DisplayImageOptions.Builder()   
            .cacheInMemory(true)   
            .cacheOnDisk(true)   
            .considerExifParams(true)   
            .bitmapConfig(Bitmap.Config.RGB_565)   
            .imageScaleType(ImageScaleType.EXACTLY)   
            .build();  
		// Must come after the options are built. Loading a marker list shows the first popup at
		// once, and showImgFile uses imageLoaderOptions synchronously.
		getMarkerIntent(getIntent());
		
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener(){
		       @Override
		       public boolean onMapPoiClick(MapPoi paramMapPoi) {
		        return false;
		       }
		       @Override
		       public void onMapClick(LatLng paramLatLng) {
		        // Tapping empty map closes the open popup.
		        hideInfoWindows();
		       }
		});
	}
	
	private void hideInfoWindows(){
		synchronized (lock) {
			if(!isFinish){
				if(mBaiduMap != null){
					mBaiduMap.hideInfoWindow();
				}
			}
		}
	}
	
	private static final class ViewHolder {
		LinearLayout popup;
		ImageView imgBack;
		ImageView imgFront;
		TextView time;
		TextView text;
	}
	
	protected DisplayImageOptions imageLoaderOptions;
	
	private ViewHolder getViewHolder(){
		ViewHolder holder = null;
		// The layout is chosen on the first call only. Because mIsShowPop is fixed before any
		// popup is built, later calls reuse a matching view.
		if (view == null) {
			holder = new ViewHolder();
			if(mIsShowPop){
				view = View.inflate(getApplicationContext(),R.layout.rm_popup_layout, null);
				holder.popup = (LinearLayout) view.findViewById(R.id.popup);
				holder.imgBack = (ImageView) view.findViewById(R.id.img_back);
				holder.imgFront = (ImageView) view.findViewById(R.id.img_front);
				holder.time = (TextView) view.findViewById(R.id.time);
				holder.text = (TextView) view.findViewById(R.id.txt);
				holder.popup.setClickable(true);
			}else{
				view = View.inflate(getApplicationContext(),R.layout.rm_text_popup_layout, null);
				holder.text = (TextView) view.findViewById(R.id.txt);

			}
			view.setTag(holder);
		} else {
			 holder = (ViewHolder) view.getTag();
		}
		return holder;
	}
	
	/**
	 * 点击标记 展示消息
	 */
	@Override
	public boolean onMarkerClick(final Marker marker) {
		System.out.println("onMarkerClick");
		synchronized (lock) {
			 if(!isFinish) {
				 ViewHolder holder = getViewHolder();
				 loadItemData(marker, holder);
			 }
		}
		// Returning true tells the map the click has been handled.
		return true;
	}
	
	private void loadItemData(final Marker marker,ViewHolder holder){
		 Bundle bundle = marker.getExtraInfo();
		 // Single-marker bundles always exist, because addMarkerToMap attaches one to every marker
		 // it adds.
		 if (!mIsShowPop) {
			 String txt = bundle.getString(STR_TXT, "").trim();
			 holder.text.setText(txt);
		 }else {
			 String _id = null;
			 if(bundle != null){
				 String txt = bundle.getString(STR_TXT, "").trim();
				 holder.text.setText(txt);
				 int type = bundle.getInt(STR_TYPE);
				 String bmpPath = bundle.getString(STR_IMG);
				 // An empty path clears the old picture, since the same view is reused across
				 // markers.
				 if(TextUtils.isEmpty(bmpPath)){
					holder.imgBack.setImageBitmap(null);
				 }
				 holder.imgFront.setVisibility(View.VISIBLE);
				 // Audio and untyped markers show fixed drawables. Photo and video load a
				 // thumbnail from the path, and photo also hides the overlay icon.
				 if(type == RMMarker.TYPE_AUDIO){
					 if(TextUtils.isEmpty(txt)){
						 holder.text.setText(getString(R.string.str_type_audio));
					 }
					 holder.imgFront.setBackgroundResource(R.drawable.icon_sound);
					 holder.imgBack.setImageResource(R.drawable.pic_audio_default_map);
				 }else if(type == RMMarker.TYPE_VIDEO){
					 if(TextUtils.isEmpty(txt)){
						 holder.text.setText(getString(R.string.str_type_video));
					 }
					 if(!TextUtils.isEmpty(bmpPath)){
					    showImgFile(bmpPath, type, holder.imgBack);
					 }
					 holder.imgFront.setBackgroundResource(R.drawable.play);
				 }else if(type == RMMarker.TYPE_PHOTO){
					 if(TextUtils.isEmpty(txt)){
						 holder.text.setText(getString(R.string.str_type_photo));
					 }
					 if(!TextUtils.isEmpty(bmpPath)){
						 showImgFile(bmpPath, type, holder.imgBack);
					 }
					 holder.imgFront.setVisibility(View.GONE);
				 }else {
					 holder.imgFront.setBackgroundResource(R.drawable.icon_txt);
					 holder.imgBack.setImageResource(R.drawable.pic_txt_default_map);
				 }
				 String time = bundle.getString(STR_TIME);
				 if(!TextUtils.isEmpty(time)){
					 holder.time.setText(time);
				 }else{
					 holder.time.setText("");
				 }
				 _id =bundle.getString(STR_ID);
			 }else{
				 holder.text.setText("");
			 }
			 final String _id_final = _id;
			 // Listeners are attached again on each call, so a tap sends the id of the marker
			 // shown last.
			 holder.popup.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(mAction != null){
						synchronized (lock) {
							if(!isFinish){
								// Set before finishing, so a second tap or the back title button
								// does nothing.
								isFinish = true;
								Intent intent = new Intent();
								intent.setAction(mAction);
								intent.putExtra("id", _id_final);
								sendBroadcast(intent);
								finish();
							}
						}
					}
				}
			 });
			 holder.imgBack.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					mBaiduMap.hideInfoWindow();
				 }
			 });
		 }
		 LatLng ll = marker.getPosition();
		 // -50 is the window's y offset from the marker position.
		 mInfoWindow = new InfoWindow(view, ll, -50);
		// 显示InfoWindow
		 mBaiduMap.showInfoWindow(mInfoWindow);
	}
	
	/**
     * 头部返回键
     */
    public void onTitleLeftClick(View v) {
		System.out.println("onTitleLeftClick");
		synchronized (lock) {
			if(!isFinish){
				isFinish = true;
				// Dropping the map click listener stops hideInfoWindows from running while the
				// screen closes.
				mBaiduMap.setOnMapClickListener(null);
				finish();
			}
		}
    }
    
    
    @Override
	public void onBackPressed() {
		finish();
	}
    
    
    public void showImgFile(String fileId,int type,ImageView img) {
		String fileName = "";
		switch (type) {
		case RMMarker.TYPE_PHOTO:
			// Photo and video both use the zoomed variant name from FileUtil; other types keep an
			// empty name.
			fileName = FileUtil.getZoomName(fileId);
			break;
		case RMMarker.TYPE_VIDEO:
			fileName = FileUtil.getZoomName(fileId);
			break;
		default:
			break;
		}
		String imagePath = FileUtil.getFileByName(fileName).getAbsolutePath();
		String imageUrl = ImageDownloader.Scheme.FILE.wrap(imagePath);
		// Loads the bitmap synchronously on the calling thread, using the memory and disk caching
		// set in initData.
		Bitmap bitmap =ImageLoader.getInstance().loadImageSync(imageUrl, imageLoaderOptions);
		img.setImageBitmap(bitmap);
	}
    
}
