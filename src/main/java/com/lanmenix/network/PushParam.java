/*
 * Mutable holder for a pushed message: a module byte and a command byte that together identify it,
 * a string body and a one-byte sequence number. Callers fill it through the setters, and toString
 * renders the identifier bytes in hex.
 */
package com.lanmenix.network;

public class PushParam {

	private byte moduleId;
	private byte commondId;
	private String pushBody;
	private byte seq;

	public Byte getModuleId() {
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

	public String getPushBody() {
		return pushBody;
	}

	public void setPushBody(String pushBody) {
		this.pushBody = pushBody;
	}

	@Override
	public String toString() {
		// Masking with 0xFF gives the unsigned value of the byte, so a moduleId of (byte) 0x80
		// prints as 80 rather than the sign-extended ffffff80.
		return "PushParam [moduleId=0x" + Integer.toHexString(0xFF & moduleId) + ", commondId=0x" +
				Integer.toHexString(commondId) + ", pushBody=" + pushBody + "]";
	}

	public byte getSeq() {
		return seq;
	}

	public void setSeq(byte seq) {
		this.seq = seq;
	}

}
