/*
 * Single-method listener that is given each PushParam passed to notify.
 */
package com.lanmenix.network;

public interface PushCallback {
	void notify(PushParam param);
}
