package com.dravivan.basePro.util;

import android.os.Handler;

public class HandlerUtil extends Handler {
	
	private HandlerUtil() {
	}
	
	private static HandlerUtil instance;
	
	/**
	 * Creates the handler lazily under the class lock. The no-argument constructor binds it to the
	 * looper of the first calling thread.
	 */
	public static synchronized Handler getMainHandler() {
		if (instance == null) {
			instance = new HandlerUtil();
		}
		return instance;
	}
}
