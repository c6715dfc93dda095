/*
 * Wraps one Baidu LocationClient and passes its fixes to registered RMLocationListener objects.
 * start creates and configures the client unless it is already running. stop halts and discards
 * it, and removing the last listener calls stop. The inner listener keeps a preferred recent fix
 * for getCurrentLocation and forwards every accepted fix to each listener in the order they were
 * added.
 */
package com.lanmenix.bdmap;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public final class RMLocationClient {
	private Context mContext = null;
	private LocationClient mLocClient = null;
	private BDLocation mLastLocation;
	private boolean mIsRequest = false;

	private MyLocationListenner myListener = new MyLocationListenner();
	private List<RMLocationListener> mListeners = new ArrayList<RMLocationListener>();

	protected RMLocationClient(Context context){
		mContext = context;
	}

	public void addListener(RMLocationListener listener){
		// Duplicates, judged by equals, are ignored, so each listener gets each fix once.
		if(!mListeners.contains(listener)){
			mListeners.add(listener);
		}
	}

	public void removeListener(RMLocationListener listener){
		mListeners.remove(listener);
		// The check runs after every removal, so removing the last listener always stops location
		// updates.
		if(mListeners.isEmpty()){
			stop();
		}
	}

	public void removeAllListener(){
		// Clears the listeners without stopping the client, unlike removeListener.
		mListeners.clear();
	}

	protected void start(int ScanSpan){
		// stop nulls the client, so each start after a stop builds a new LocationClient.
		if (mLocClient == null){
			mLocClient = new LocationClient(mContext);
		}

		// A running client keeps its old options, so a new ScanSpan is ignored until stop is
		// called.
		if(mLocClient.isStarted()){
			return;
		}

		mIsRequest = true;

		mLocClient.registerLocationListener( myListener );    //注册监听函数

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("gcj02");
        // ScanSpan is in milliseconds; RMLocationManager passes 10000.
        option.setScanSpan(ScanSpan);
        option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);

		mLocClient.start();
		LogUtil.i("jumpBDLoc" , "initLocation Over");
	}

	protected void stop(){
		mIsRequest = false;
		if (mLocClient != null){
			mLocClient.stop();
			mLocClient = null;
            LogUtil.i("jumpBDLoc" , "stopLocation Over");
		}
	}

	private class MyLocationListenner implements BDLocationListener {

		public MyLocationListenner() {
			super();
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A fix whose latitude equals Double.MIN_VALUE is dropped: it is neither stored nor
			// forwarded.
			if(null != location && (location.getLatitude() != Double.MIN_VALUE)){
				// The stored fix is replaced while it has no address, or by any later fix that
				// carries an address.
				if(null == mLastLocation || TextUtils.isEmpty(mLastLocation.getAddrStr()) || !TextUtils.isEmpty(location.getAddrStr())){
					mLastLocation = location;
				}

				LogUtil.d(RMLocationManager.class.getSimpleName() , location.getAddrStr() + "," + location.getLatitude() + "," + location.getLongitude());

                // The size is read once before the loop, and null entries are skipped.
                final int _size = mListeners.size();
                if (_size > 0){
                    for (int i = 0; i < _size; i ++) {
                        RMLocationListener _listener = mListeners.get(i);
                        if (_listener != null) {
                        	_listener.onReceiveLocation(location);
                        }
                    }
                }
			}
		}
	}

	private double ACCURACY = 0.00001;
	public RMLocation getCurrentLocation(){
		// Never returns null; with no fix yet it returns an empty RMLocation.
		return mLastLocation == null ? new RMLocation() : new RMLocation(mLastLocation);
	}
}
