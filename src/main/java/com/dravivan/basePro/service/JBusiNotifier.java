/*
 * Listener for push-style updates, called through BaseService.notifyUI for its cmd.
 */
package com.dravivan.basePro.service;

/**
 * 通知到界面
 */
public interface JBusiNotifier {
    public void notify(Object object, int mid,int cmd);
}
