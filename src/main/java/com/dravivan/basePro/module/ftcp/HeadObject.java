/*
 * Encodes one protocol frame. A frame is a 1-byte cmd, a 2-byte packageLength, a 1-byte status, a
 * 4-byte seq and then the body, all big-endian as ByteBuffer defaults. packageLength counts
 * status, seq and body, so a whole frame is packageLength + 3 bytes. Example: a 10-byte body gives
 * packageLength 15 and an 18-byte frame.
 */
package com.dravivan.basePro.module.ftcp;

import java.nio.ByteBuffer;

public class HeadObject implements IPackager{
    protected static final byte STATUS_PACKAGEEND = (byte)0xff;
    protected static final byte STATUS_HAVE_MORE = (byte)0xfe;
    
	byte cmd;
	short packageLength;
	byte status;
	int seq;
	byte[] body;
	HeadObject()
	{
	    
	}
	
	HeadObject(byte cmd, byte status, int seq,byte[] body)
	{
		this.cmd = cmd;
		this.status = status;
		this.seq = seq;
		// 5 covers the status byte and the 4-byte seq.
		this.packageLength = (short)(5 + body.length);
		this.body = body;
	}
	
	@Override
	public int fromArray(byte[] raw)
	{
		ByteBuffer bf = ByteBuffer.wrap(raw);
		cmd = bf.get();
		packageLength = bf.getShort();
		status = bf.get();
		seq = bf.getInt();
		int bodyLength = packageLength - 5;
		// Rejects a length below the 5-byte minimum or one claiming more body than the array
		// holds.
		if (bodyLength < 0 || bodyLength > bf.remaining())
		{
			throw new IllegalArgumentException("invalid package length " + packageLength);
		}
		body = new byte[bodyLength];
		bf.get(body);
		
		// Adds back the cmd and length bytes to return the full frame size.
		return packageLength + 3;
	}
	
	@Override
    public byte[] toSendArray() 
	{  
        // Writes the stored packageLength as is, so anyone who changes body must update it too, as
        // ackMessage does.
        ByteBuffer bf = ByteBuffer.allocate(8 + (body!=null?body.length:0));
		bf.put(cmd);
		bf.putShort(packageLength);
		bf.put(status);
		bf.putInt(seq);
		if(body!=null)
			bf.put(body);
		return bf.array();
    }
}
