/*
 * Single-method callback through which a ResponseParam result is handed to the implementer.
 */
package com.lanmenix.network;

public interface IRequestCallback {
	void callback(ResponseParam responseParam);
}
