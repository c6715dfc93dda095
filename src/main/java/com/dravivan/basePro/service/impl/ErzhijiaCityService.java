/*
 * Requests a page of services for an organization id and hands the parsed entry to the caller.
 * reqCityServices builds a MID_ERZHIJIA request with the CID_SARCHE_CITY_ORG command, sends it
 * through JBusiService with this service as target, and registers the callback with onReqSend. The
 * reply comes back through notify or callback, and only that module id is forwarded to
 * invokeMethod. The cid 3 handler then looks the callback up by seq and reports through
 * onReqHandle with the same 80 and 5242883.
 */
package com.dravivan.basePro.service.impl;

import com.dravivan.basePro.service.BaseService;
import com.dravivan.basePro.service.Interface.IErzhijiaCity;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiService;
import com.dravivan.basePro.service.entity.SearchCityServiceEntry;
import com.dravivan.basePro.service.json.ErzhijiaCityParser;
import com.lanmenix.network.ResponseParam;
import com.lanmenix.util.InjectHandle;
import com.rm.sdk.ReqParam;
import com.rm.sdk.RspParam;
import com.rm.sdk.Sdk_define_erzhijia;

import java.util.Locale;

import org.json.JSONObject;

public class ErzhijiaCityService extends BaseService implements IErzhijiaCity {
    @Override
    public void notify(RspParam notifyParam) {
        switch (notifyParam.getMid()){
            case Sdk_define_erzhijia.MID_ERZHIJIA:
                invokeMethod(notifyParam);
                break;
        }
    }

    @Override
    public void callback(ResponseParam responseParam) {
        RspParam _rcp=new RspParam(responseParam);
        switch (_rcp.getMid()){
            case Sdk_define_erzhijia.MID_ERZHIJIA:
                invokeMethod(_rcp);
                break;
        }
    }

    /**
     * 查询各城市的服务
     */
    @Override
    public void reqCityServices(String orgId, int _page, JBusiCallback callBack) {
        ReqParam param=getReqParam(Sdk_define_erzhijia.CID_SARCHE_CITY_ORG);
        // For org id "o1" and page 2 the body is {"c":"o1","i":"2"}, with the page sent as a
        // quoted string.
        param.setParam(String.format(Locale.getDefault(),"{\"c\":%s,\"i\":\"%d\"}",JSONObject.quote(orgId),_page));
        int ret= JBusiService.getInstance().asyncRequest(param,this);
        onReqSend(ret,80,callBack, 5242883);
    }

    @InjectHandle(cid = 3)
    private void handleForCallback(RspParam rspParam){
        JBusiCallback callback= getCallback(rspParam.getSeq());
        SearchCityServiceEntry list=null;
        // A non-zero error code leaves the entry null, but onReqHandle is still called.
        if(rspParam.getErrcode()== 0){
            list= ErzhijiaCityParser.parserOrgServiceEntry(rspParam.getParam());
        }
        onReqHandle(80,callback,rspParam, 5242883,list);
    }

    private ReqParam getReqParam(byte _cid){
        ReqParam param=new ReqParam();
        param.setMid(Sdk_define_erzhijia.MID_ERZHIJIA);
        param.setCid(_cid);
        param.setReqType(-1);
        param.setLen(0);
        return param;
    }
}
