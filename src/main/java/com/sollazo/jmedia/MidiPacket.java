/*
 * Holds one parsed datagram: the header fields filled by JVideo.parseVideoMediaData and the
 * payload after the five header bytes.
 */
package com.sollazo.jmedia;

public class MidiPacket {
	/**
	 * Frame type JVideo treats as a key frame: getFrame starts decoding from one, and removeFrame
	 * resynchronizes to one.
	 */
	public static final int ORG_TYPE_KEY = 0x05;
	public int mediaType; // 媒体类型
	public int mirroFlag; //镜像方向
	public int packetEndFlag; //包结束标志
	public int packetIdx; // 包序号
	public short frameIdx; // 帧序号
	public int curMediaIdx; //当前媒体类型索引
	public int frameType; // 帧类型
	public byte[] src;
	public int rotationFlag;  //旋转方向
	@Override
	public String toString() {
		return "MidiPacket [mediaType=" + mediaType + ", mirroFlag="
				+ mirroFlag + ", packetEndFlag=" + packetEndFlag
				+ ", packetIdx=" + packetIdx + ", frameIdx=" + frameIdx
				+ ", curMediaIdx=" + curMediaIdx + ", frameType=" + frameType
				+ " rotationFlag=" + rotationFlag + "]";
	}
	
	
}
