/*
 * Binary frame codec: fromArray parses and returns the frame size, and toSendArray serializes.
 */
package com.dravivan.basePro.module.ftcp;

public interface IPackager 
{
    public int fromArray(byte[] array);
    
    public byte[] toSendArray();
}
