/*
 * Mutable holder for the connection settings that RMLib.create turns into the native config
 * string; each field stays 0 or null until its setter is called.
 */
package com.rm.rmlib;

public class RmLibConfig {
    private int product;        //产品KEY
    private int mainVer;        //应用主版本号
    private int subVer;         //应用子版本号
    private int clientType;     //终端类型
    /**
     * Inserted into the ip tag by string concatenation, so an unset value appears there as the
     * text null.
     */
    private String serverIp;    //服务器IP
    private int serverPort;     //端口

    public int getProduct() {
        return product;
    }

    public void setProduct(int product) {
        this.product = product;
    }

    public int getMainVer() {
        return mainVer;
    }

    public void setMainVer(int mainVer) {
        this.mainVer = mainVer;
    }

    public int getSubVer() {
        return subVer;
    }

    public void setSubVer(int subVer) {
        this.subVer = subVer;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }
}
