/*
 * Process-wide singleton, created lazily through a holder class, that owns one RMLocationClient.
 * init builds the client from the first context given and ignores later calls. start, stop and the
 * listener methods forward to the client and do nothing before init. init, start and stop take a
 * private lock; the listener methods do not.
 */
package com.lanmenix.bdmap;

import android.content.Context;

public final class RMLocationManager {
	private Context mContext = null;
	private RMLocationClient mRMLocationClient;
	private byte[] lock = new byte[0];

	public static RMLocationManager getInstance(){
		return SingleToneHolder.INSTANCE;
	}

	private static class SingleToneHolder{
		private static final RMLocationManager INSTANCE = new RMLocationManager();
	}

	private RMLocationManager(){

	}

	public RMLocation getCurrentLocation(){
		// Returns null before init, while the client itself returns an empty location.
		return mRMLocationClient != null ? mRMLocationClient.getCurrentLocation() : null;
	}

	public void init(Context context){
		synchronized (lock){
			if(null == mRMLocationClient){
				mContext = context;
				mRMLocationClient = new RMLocationClient(context);
			}
		}
	}

	public void start(){
		synchronized(lock){
			if(null != mRMLocationClient){
				// Fixed scan span of 10000 ms for every start.
				mRMLocationClient.start(10000);
			}
		}
	}

	public void stop(){
		synchronized(lock){
			if(null != mRMLocationClient){
				mRMLocationClient.stop();
			}
		}
	}

	public void addListener(RMLocationListener listener){
		if(null != mRMLocationClient){
			mRMLocationClient.addListener(listener);
		}
	}

	public void removeListener(RMLocationListener listener){
		if(null != mRMLocationClient){
			mRMLocationClient.removeListener(listener);
		}
	}

	public void removeAllListener(){
		if(null != mRMLocationClient){
			mRMLocationClient.removeAllListener();
		}
	}
}
