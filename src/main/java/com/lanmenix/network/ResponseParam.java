/*
 * Mutable result of a request: the module and command bytes it answers, a response code, the
 * received body, a short request sequence and a one-byte head sequence. Either construct it empty
 * and use the setters, or pass the code and both identifiers to the three-argument constructor.
 * toString prints the identifiers and the code in hex together with both sequences and the body.
 */
package com.lanmenix.network;

public class ResponseParam {

	private byte moduleId;
	private byte commondId;
	private String receiveBody;
	private int rspCode;
	/**
	 * Declared short, the same type as RequestParam.req, so the two can be compared without
	 * narrowing.
	 */
	private short requestSequence;
	private byte headSequence;

	public ResponseParam() {
	}

	/**
	 * The byte rspCode widens to int with its sign kept, so ConstDefinition.CODE_TIMEOUT (-113) is
	 * stored as -113, not as 143.
	 */
	public ResponseParam(byte rspCode, byte moduleId, byte commondId) {
		this.rspCode = rspCode;
		this.moduleId = moduleId;
		this.commondId = commondId;
	}

	public short getRequestSequence() {
		return requestSequence;
	}

	public void setRequestSequence(short requestSequence) {
		this.requestSequence = requestSequence;
	}

	public int getRspCode() {
		return rspCode;
	}

	public void setRspCode(int rspCode) {
		this.rspCode = rspCode;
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

	public String getReceiveBody() {
		return receiveBody;
	}

	public void setReceiveBody(String receiveBody) {
		this.receiveBody = receiveBody;
	}

	public byte getHeadSequence() {
		return headSequence;
	}

	public void setHeadSequence(byte headSequence) {
		this.headSequence = headSequence;
	}

	@Override
	public String toString() {
		// rspCode is not masked, so a negative code such as -113 prints as ffffff8f, while codes
		// 0x00 to 0x21 print as plain hex like 3 or 21.
		return "ResponseParam [moduleId=0x" + Integer.toHexString(0xFF & moduleId) + ", commondId=0x" +
				Integer.toHexString(commondId) + ", rspCode=0x" + Integer.toHexString(rspCode)
				+ ", requestSequence=" + requestSequence + ", headSequence=" + headSequence +
				", receiveBody=" + receiveBody + "]";
	}

}
