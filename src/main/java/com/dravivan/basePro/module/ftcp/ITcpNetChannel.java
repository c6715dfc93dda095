/*
 * Client TCP channel: sendData reaches a server by address, and parsed incoming frames go to the
 * handle that is set.
 */
package com.dravivan.basePro.module.ftcp;

public interface ITcpNetChannel
{
    void setHandle(ITcpNetChannelHandle handle);

    int initChannel(String serverIp, int serverPort,ITcpNetChannelHandle handle);

    boolean releaseChannel();

    int sendData(String serverIp, int serverPort, HeadObject object);
}
