/*
 * Fans a list of requests out through the subclass's sendSingleReq and counts those whose result
 * is above 1. Every response goes to singleCallback and lowers the count; the response that brings
 * it to zero is also passed to multiCallback. The count is one field shared by sendRequest and
 * callback.
 */
package com.dravivan.basePro.service.xml;

import com.lanmenix.network.IRequestCallback;
import com.lanmenix.network.ResponseParam;

import java.util.List;

@Deprecated
public abstract class MultiRequester implements IRequestCallback {
    int reqSuccueCount = 0;

    protected MultiRequester() {

    }

    public int sendRequest(List<IMultiReqParam> plist) {
        for (IMultiReqParam param : plist) {
            int ret = sendSingleReq(param, this);
            // Only a result greater than 1 is counted; other results add nothing.
            if (ret > 1) {
                reqSuccueCount++;
            }
        }
        return reqSuccueCount;
    }

    @Override
    public void callback(ResponseParam rspParam) {
        singleCallback(rspParam);
        // Decremented after singleCallback, so the last response is handled singly before
        // multiCallback runs.
        reqSuccueCount--;
        if (reqSuccueCount == 0) {
            multiCallback(rspParam);
        }
    }

    public abstract int sendSingleReq(IMultiReqParam param, IRequestCallback multiRequestCallback);

    public abstract void singleCallback(ResponseParam rspParam);

    public abstract void multiCallback(ResponseParam rspParam);

    public interface IMultiReqParam {

    }

}
