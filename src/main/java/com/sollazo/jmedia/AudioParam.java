/*
 * Mutable holder handed to JMedia's native player and recorder open calls.
 */
package com.sollazo.jmedia;

public class AudioParam {
	public short sSampleFrequency;
	public short sBitRate;
	public byte cEncType;

}
