/*
 * Builds a registration packet: a four-byte header with a 0xa0 marker, a length field equal to the
 * key's byte count plus two, the channel index and type 1, then the key bytes.
 */
package com.sollazo.jmedia;

import com.lanmenix.util.CharacterUtil;
import com.lanmenix.util.LogUtil;

public class UdpPackageCreater {
	
	public static byte[] createReg(int idx,String key){
		LogUtil.d("idx"+idx+" key "+key);
		byte[] sendDataByte=key.getBytes();
		int len = sendDataByte.length;
		byte[] packet = new byte[len+4];
		packet[0] = (byte) 0xa0;
		packet[2] =(byte)idx;//channel number
		packet[3] = (byte)0x01;//type
		byte[] temp= CharacterUtil.getBytes((short)(len+2));
		packet[0]|=temp[0];
		packet[1]=temp[1];
		System.arraycopy(sendDataByte, 0, packet, 4, len);
		return packet;
	}

}
