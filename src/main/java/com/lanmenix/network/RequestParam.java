/*
 * Mutable description of an outgoing request: module and command bytes, a string body, a short
 * sequence number, a status and a retry counter. addRequestTime counts the calls made so far and
 * reports when TIMEOUT is reached. getRequestBodyBytes always returns a byte array, so callers
 * never receive null for the body.
 */
package com.lanmenix.network;

import android.text.TextUtils;

public class RequestParam {
	/**
	 * Number of addRequestTime calls at which the request counts as timed out.
	 */
	private static final int TIMEOUT = 12;
	private byte moduleId;
	private byte commondId;
	private String requestBody;
	private int requestTime = 0;
	/**
	 * Starts at -1 until setStatus is called; -1 is also the value of REQ_TYPE_NORMAL and
	 * STATUS_PUSH in ConstDefinition.
	 */
	private int status = -1;
	private short req;

	public RequestParam() {
	}

	public RequestParam(byte moduleId, byte commondId) {
		this.moduleId = moduleId;
		this.commondId = commondId;
	}

	public byte getModuleId() {
		return moduleId;
	}

	public void setModuleId(byte moduleId) {
		this.moduleId = moduleId;
	}

	public byte getCommondId() {
		return commondId;
	}

	public void setCommondId(byte commondId) {
		this.commondId = commondId;
	}

	public String getRequestBody() {
		return requestBody;
	}

	public void setRequestBody(String requestBody) {
		this.requestBody = requestBody;
	}

	/**
	 * Increments before comparing, so the first 11 calls return false and the 12th returns true;
	 * every later call also returns true because nothing in this class resets requestTime.
	 */
	public boolean addRequestTime() {
		++requestTime;

		if (requestTime >= TIMEOUT) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return "RequestParam [moduleId=0x" + Integer.toHexString(0xFF & moduleId) + ", commondId=0x" +
				Integer.toHexString(commondId) + ", requestBody=" + requestBody + "]";
	}

	/**
	 * Same format as toString except for the RequestTimeout prefix, so timeout messages can be
	 * told apart from ordinary ones.
	 */
	public String timeoutDesc() {
		return "RequestTimeout [moduleId=0x" + Integer.toHexString(0xFF & moduleId) + ", commondId=0x" +
				Integer.toHexString(commondId) + ", requestBody=" + requestBody + "]";
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public short getReq() {
		return req;
	}

	public void setReq(short req) {
		this.req = req;
	}

	/**
	 * Request body to bytes
	 * 
	 */
	public byte[] getRequestBodyBytes() {
		// TextUtils.isEmpty is true for null as well as for a zero-length string, so both give an
		// empty array; otherwise getBytes encodes with the platform default charset.
		if (TextUtils.isEmpty(requestBody)) {
			return new byte[0];
		} else {
			return requestBody.getBytes();
		}
	}

}
