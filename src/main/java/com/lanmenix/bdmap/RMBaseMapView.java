/*
 * Base activity for Baidu map screens. onCreate runs in a fixed order: the subclass's
 * setContentView, then _initLayout, which finds the map, locate button and title and sets zoom 15,
 * then initLayout, setViewVisable and initData. openLocation turns on the my-location layer and
 * subscribes an inner listener to the shared RMLocationManager. Each fix updates that layer, and
 * the first fix after each openLocation centres the map and calls firstLocation. onDestroy removes
 * the listener and releases the map.
 */
package com.lanmenix.bdmap;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.dravivan.basePro.BaseActivity;
import com.dravivan.baseui.R;

/**
 * 百度地图基础界面
 */
public abstract class RMBaseMapView extends BaseActivity {
	private static final String TAG = RMBaseMapView.class.getSimpleName();

	public static final String STR_ACTION    = "action";
	public static final String STR_MARKER = "marker";
	public static final String STR_MARKER_LIST = "markerlist";
	public static final String STR_TITLE = "title";

	protected MapView mMapView;
	protected BaiduMap mBaiduMap;

	private BitmapDescriptor mCurrentMarker;
	private MyLocationListenner myListener;
	/**
	 * Set back to true on every openLocation, so the next fix recentres the map again.
	 */
	private boolean isFirstLoc = true;// 是否首次定位

	protected Button requestLocButton;
	protected TextView textTitle;

	private class MyLocationListenner implements RMLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				return;
			}

			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Only the first fix moves the camera; later fixes just move the location dot.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());

				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				firstLocation();
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The subclass layout must be set first and must contain bmapView, btloc and txt_title, or
		// _initLayout fails on a null view.
		setContentView();
		_initLayout();
		initLayout();
		setViewVisable();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Tears down before super.onDestroy so the listener and the map are released while the
		// activity still exists.
		uninit();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// These forward the activity lifecycle to the MapView; the null check covers calls after
		// uninit has cleared it.
		if (mMapView != null) {
			mMapView.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (mMapView != null) {
			mMapView.onPause();
		}
		super.onPause();
	}

	private void _initLayout() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

        requestLocButton = (Button) findViewById(R.id.btloc);

		textTitle = (TextView) findViewById(R.id.txt_title);
		textTitle.setText(getString(R.string.str_location));

		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
		mBaiduMap.setMapStatus(msu);
	}

	protected void openLocation() {
		isFirstLoc = true;

		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker));

		mBaiduMap.setMyLocationEnabled(true);

		// init must come before addListener, because the manager drops listeners while it has no
		// client.
		RMLocationManager.getInstance().init(getApplicationContext());
		if (myListener == null) {
			myListener = new MyLocationListenner();
		}
		// Re-adding the same listener is ignored, so a repeated open registers it only once.
		RMLocationManager.getInstance().addListener(myListener);
		// Starts scanning every 10000 ms; if the client is already running this returns without
		// change.
		RMLocationManager.getInstance().start();
	}

	protected void setOnMarkerClickListener(BaiduMap.OnMarkerClickListener l){
		mBaiduMap.setOnMarkerClickListener(l);
	}

	protected Marker addMarker(LatLng ll, BitmapDescriptor icon){
		// A null icon adds no overlay and returns null.
		if(null == icon){
			return null;
		}
		OverlayOptions ooA = new MarkerOptions().position(ll).icon(icon)
				.zIndex(9).draggable(true);
		return (Marker) (mBaiduMap.addOverlay(ooA));
	}

	/**
	 * Only swaps the location icon and pans to ll; it does not turn the location layer on.
	 */
	protected void animateToSelf(LatLng ll, BitmapDescriptor icon){
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						MyLocationConfiguration.LocationMode.NORMAL, true, icon));
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
	}

	protected void uninit() {
		// Removing the listener first lets the client stop when no listeners remain.
		if(myListener != null){
			RMLocationManager.getInstance().removeListener(myListener);
			myListener = null;
		}

		if(mBaiduMap != null){
			mBaiduMap.setMyLocationEnabled(false);
			// Nulling the map fields makes the listener's mMapView guard drop any fix that arrives
			// late.
			mBaiduMap.clear();
			mBaiduMap = null;
		}

		if (mMapView != null) {
			try {
				mMapView.onDestroy();
				// mMapView is cleared only if onDestroy did not throw.
				mMapView = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	protected abstract void setContentView();

	protected abstract void setViewVisable();

	protected abstract void initLayout();

	protected abstract void initData();

	/**
	 * Called once per openLocation, after the first fix has started the camera move.
	 */
	protected abstract void firstLocation();
}
