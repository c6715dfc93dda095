/*
 * Singleton that starts the map screen and passes location fixes on to one app callback. init
 * stores the context and initializes the map SDK. Every showBDMap overload builds a launcher
 * intent for RMMapView from that stored context, so init must come first. startLocation registers
 * an inner listener with RMLocationManager; the listener wraps each BDLocation in an RMLocation
 * and hands it to whatever callback registLocatioCallBack set last. stopLocation and unInit clear
 * the listener, so startLocation can register again.
 */
package com.lanmenix.bdmap;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;

import java.io.Serializable;
import java.util.List;

public class RMMapManager {

	private Context mContext = null;

	/**
	 * Holder idiom: the instance is created the first time getInstance touches this class, so
	 * creation is lazy and runs under the JVM's class-initialization lock.
	 */
	private static class SingleToneHolder {
		private static final RMMapManager INSTANCE = new RMMapManager();
	}
	private RMMapManager() {
	}
	
	public static RMMapManager getInstance() {
		return SingleToneHolder.INSTANCE;
	}
	
	public void init(Context context){
		mContext = context;
		SDKInitializer.initialize(context);
	}
	
	/**
	 * Unlike stopLocation, this also stops the location manager and removes every listener on it,
	 * not just this one.
	 */
	public void unInit(){
		RMLocationManager.getInstance().removeAllListener();
		RMLocationManager.getInstance().stop();
		myListener = null;
	}

	
	public void showBDMap(Context context){
		Intent start = new Intent(Intent.ACTION_MAIN);
	    start.addCategory(Intent.CATEGORY_LAUNCHER);
	    // The context argument is not used; both the component and startActivity use the context
	    // saved by init.
	    ComponentName cn = new ComponentName(mContext, RMMapView.class);
	    start.setComponent(cn);
	    // NEW_TASK is needed because the stored context may not be an Activity.
	    start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(start);
	}
	
	
	public void showBDMap(Context context,List<RMMarker> markers,String action,String title){
		Intent start = new Intent(Intent.ACTION_MAIN);
	    start.addCategory(Intent.CATEGORY_LAUNCHER);
	    ComponentName cn = new ComponentName(mContext, RMMapView.class);
	    start.setComponent(cn);
	    start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    if(markers != null){
	    	 // RMMapView reads this extra back and casts it to ArrayList, so the list passed in
	    	 // should be one.
	    	 start.putExtra("markerlist", (Serializable)markers);
	    }
	    if(action != null){
	    	// RMMapView keeps this action and broadcasts it when a popup is tapped in list mode.
	    	start.setAction(action);
	    }
	    if(title != null){
	    	start.putExtra("title",title);
	    }
		mContext.startActivity(start);
	}
	
	public void showBDMap(Context context,RMMarker marker,String action,String title){
		Intent start = new Intent(Intent.ACTION_MAIN);
	    start.addCategory(Intent.CATEGORY_LAUNCHER);
	    ComponentName cn = new ComponentName(mContext, RMMapView.class);
	    start.setComponent(cn);
	    start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    if(marker != null){
	    	 start.putExtra("marker", marker);
	    }
	    if(action != null){
	    	start.setAction(action);
	    }
	    if(title != null){
	    	start.putExtra("title",title);
	    }
		mContext.startActivity(start);
	}
	
	public void showBDMap(Context context,RMMarker marker,String title){
		// A null action leaves ACTION_MAIN on the intent.
		showBDMap(context, marker, null, title);
	}
	
	//监听定位类
	private MyLocationListenner myListener = null;
	private IRMLocationCallBack mIRMLocationCallBack;
	
	/**
	 * Only the first call registers a listener; repeat calls do nothing until stopLocation or
	 * unInit clears it.
	 */
	public void startLocation(){
		//没有注册监听的情况下
		if(myListener == null){
			// Initializes location with the context stored by init, so init must run first.
			RMLocationManager.getInstance().init(mContext);
			myListener = new MyLocationListenner();
			RMLocationManager.getInstance().addListener(myListener);
			RMLocationManager.getInstance().start();
		}
	}
	
	public void stopLocation(){
		if(myListener != null){
			RMLocationManager.getInstance().removeListener(myListener);
			myListener = null;
		}
	}
	
	public void registLocatioCallBack(IRMLocationCallBack callback){
		// Only one callback is kept. A new call replaces the old one, and null stops forwarding
		// while fixes keep arriving.
		this.mIRMLocationCallBack = callback; 
	}
	
	private class MyLocationListenner implements RMLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Every fix is wrapped, even when no callback is set.
			RMLocation loc = new RMLocation(location);
			if(mIRMLocationCallBack != null){
				mIRMLocationCallBack.onReceiveLocation(loc);
			}
		}
	 }
	
	public interface IRMLocationCallBack {
		public void onReceiveLocation(RMLocation loc);
	}
}
