/*
 * Contract for handing off len bytes of data for sending.
 */
package com.sollazo.jmedia;

public interface JMediaSendCallBack {

	void send(byte[] data, int len);
}
