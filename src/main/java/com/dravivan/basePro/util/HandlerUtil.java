package com.dravivan.basePro.util;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtil extends Handler {
	
	private HandlerUtil() {
		super(Looper.getMainLooper());
	}
	
	private static HandlerUtil instance;
	
	/**
	 * Creates the handler lazily under the class lock. The constructor binds it to the
	 * main looper, whichever thread calls first.
	 */
	public static synchronized Handler getMainHandler() {
		if (instance == null) {
			instance = new HandlerUtil();
		}
		return instance;
	}
}
