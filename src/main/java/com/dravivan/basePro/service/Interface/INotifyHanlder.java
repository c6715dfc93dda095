package com.dravivan.basePro.service.Interface;

import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;

/**
 * Registration is keyed by function or notify id, so one id can serve several notifiers and must
 * match the id the service fires with.
 */
public interface INotifyHanlder {

    /**
     * 统一注册回调方法
     * @param funcId
     * @param busiNotifier
     */
    void registNotifier(int funcId, JBusiNotifier busiNotifier);

    /**
     * 统一清楚回调方法
     * @param funcId
     * @param busiNotifier
     */
    void unRegistNotifier(int funcId, JBusiNotifier busiNotifier);

    /**
     * 清除指定回调
     * @param callback
     */
    void cleanCallBack(JBusiCallback callback);

    /**
     * 清除所有回调
     */
    void clearCallBack();
}
