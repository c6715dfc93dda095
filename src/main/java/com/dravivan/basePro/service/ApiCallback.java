/*
 * Adapts the raw JBusiCallback to typed onSuccess/onError calls; an errcode of 0 means success,
 * and mid and cmd are dropped.
 */
package com.dravivan.basePro.service;

/**
 * API 回调基类
 */
public abstract class ApiCallback<DataType> implements JBusiCallback {
    @Override
    public void callback(Object object, int mid, int cmd, int errcode) {
        if(errcode==0){
            // Unchecked cast: a payload of the wrong type fails with ClassCastException only where
            // the subclass uses it.
            onSuccess((DataType)object);
        }else{
            onError(errcode);
        }
    }

    /**
     * 接口调用成功回调
     */
    protected abstract void onSuccess(DataType object);

    /**
     * 接口调用异常提示
     */
    protected abstract void onError(int errcode);
}
