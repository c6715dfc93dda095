/*
 * Callback receiving an integer code and a VersionInfo from its caller.
 */
package com.lanmenix.networkbase.protocol;

public interface LoginCallback {
	void callback(int code, VersionInfo versionInfo);
}
