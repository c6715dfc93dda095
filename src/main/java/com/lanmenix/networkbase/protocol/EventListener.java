/*
 * Listener told of a StateHandler protocol state together with an exception reason.
 */
package com.lanmenix.networkbase.protocol;

import com.lanmenix.networkbase.protocol.impl.StateHandler;

public interface EventListener {
	void onEvent(StateHandler.PROTOCOL_STATE state, StateHandler.EXCEPTION_REASON reason);
}
