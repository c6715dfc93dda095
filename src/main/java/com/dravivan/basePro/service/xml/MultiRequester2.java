/*
 * Same fan-out pattern over JBusiCallback: sendRequest counts the requests whose sendSingleReq
 * result exceeds 1, and each callback forwards its arguments to singleCallback and decrements the
 * count. multiCallback takes no arguments and runs when the count reaches zero.
 */
package com.dravivan.basePro.service.xml;

import com.dravivan.basePro.service.JBusiCallback;
import com.lanmenix.util.LogUtil;

import java.util.List;

public abstract class MultiRequester2 implements JBusiCallback {
    int reqSuccueCount = 0;

    protected MultiRequester2() {

    }

    public int sendRequest(List<IMultiReqParam> plist) {
        for (IMultiReqParam param : plist) {
            int ret = sendSingleReq(param, this);
            if (ret > 1) {
                reqSuccueCount++;
            }
        }
        return reqSuccueCount;
    }

    @Override
    public void callback(Object object, int serviceId, int funcId, int errorDesc) {
        singleCallback(object, serviceId, funcId, errorDesc);
        // Decremented on every callback regardless of its arguments, and the new value is logged.
        reqSuccueCount--;
        LogUtil.d("reqSuccueCount=" + reqSuccueCount);
        // Checked after singleCallback, so the final response is handled before multiCallback.
        if (reqSuccueCount == 0) {
            multiCallback();
        }
    }

    public abstract int sendSingleReq(IMultiReqParam param, JBusiCallback callback);

    public abstract void singleCallback(Object object, int serviceId, int funcId, int errorDesc);

    public abstract void multiCallback();

    public interface IMultiReqParam {

    }
}
