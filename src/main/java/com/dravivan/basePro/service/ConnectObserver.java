package com.dravivan.basePro.service;

/**
 * 连接状态通知
 */
public interface ConnectObserver {
    /**
     * 连接状态改变
     * @param connected 是否连接
     */
    void onConnectStatusChanged(boolean connected);
}
