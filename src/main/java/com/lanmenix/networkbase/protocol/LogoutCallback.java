/*
 * Argument-free callback; the implementer learns only that it was invoked.
 */
package com.lanmenix.networkbase.protocol;

public interface LogoutCallback {
	void callback();
}
