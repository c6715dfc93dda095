/*
 * Adds a start notification to the end-of-recording callback.
 */
package com.dravivan.basePro.module.audio;

public interface RecordStatusCallback extends RecordCallback {
	public void onRecordStart();
}
