/*
 * Receives the frames played so far and the estimated total during Player's playback.
 */
package com.dravivan.basePro.module.audio;

/**
 * 进度回调
 */
public interface PlayerCallback {
	public void onProgressCallback(int curFrame, int totalFrame);
}
