/*
 * Sends organization and shop lookups for the MID_ERZHIJIA module and turns the replies into
 * entries for callers. Each request method builds its ReqParam with getReqParam and sends it
 * through the JBusiService singleton with this service as target. It then registers the caller's
 * callback with onReqSend under code 80 and a per-request number. A handler marked with an
 * @InjectHandle cid looks the callback up by response seq and reports with the same numbers. The
 * city search also stores its page number in the inherited params map, so its handler can return
 * that number alongside the results.
 */
package com.dravivan.basePro.service.impl;

import android.util.Pair;

import com.dravivan.basePro.service.BaseService;
import com.dravivan.basePro.service.Interface.IErzhijiaService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiService;
import com.dravivan.basePro.service.entity.NearbyShopServiceEntry;
import com.dravivan.basePro.service.entity.OrgServiceEntry;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.service.json.ErzhijiaParser;
import com.lanmenix.network.ResponseParam;
import com.lanmenix.util.InjectHandle;
import com.rm.sdk.ReqParam;
import com.rm.sdk.RspParam;
import com.rm.sdk.Sdk_define_erzhijia;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 服务平台
 */
public class ErzhijiaService extends BaseService implements IErzhijiaService {

    @Override
    public void notify(RspParam notifyParam) {
        // Only MID_ERZHIJIA responses reach invokeMethod; any other module id is ignored.
        switch (notifyParam.getMid()) {
            //服务
            case Sdk_define_erzhijia.MID_ERZHIJIA:
                invokeMethod(notifyParam);
                break;
        }

    }

    @Override
    public void callback(ResponseParam responseParam) {
        RspParam _rcp = new RspParam(responseParam);
        switch (_rcp.getMid()) {
            case Sdk_define_erzhijia.MID_ERZHIJIA:
                invokeMethod(_rcp);
                break;
        }
    }

    /**
     * 根据组织id查找服务
     */
    @Override
    public void reqOrgServices(String orgId, int _isHot, String _mobile, JBusiCallback callBack) {
        ReqParam param = getReqParam(Sdk_define_erzhijia.CID_ORG_SERVICE);
        // For org "o1", isHot 1 and mobile "139" the body is
        // {"orgId":"o1","isHot":"1","mobile":"139"}, with both strings escaped by
        // JSONObject.quote.
        param.setParam(String.format(Locale.getDefault(), "{\"orgId\":%s,\"isHot\":\"%d\",\"mobile\":%s}", JSONObject.quote(orgId), _isHot, JSONObject.quote(_mobile)));
        int _ret = JBusiService.getInstance().asyncRequest(param, this);
        onReqSend(_ret, 80, callBack, 5242881);
    }

    @InjectHandle(cid = 1)
    private void handlePubLeaveContent(RspParam rspParam) {
        JBusiCallback callback = getCallback(rspParam.getSeq());
        OrgServiceEntry _orgServiceEntry = null;
        if (rspParam.getErrcode() == 0) {
            _orgServiceEntry = ErzhijiaParser.parserOrgServiceEntry(rspParam.getParam());
        }
        onReqHandle(80, callback, rspParam, 5242881, _orgServiceEntry);
    }

    /**
     * 周边商铺
     */
    @Override
    public void reqNearbyShopServices(String _cityId, int _page, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_erzhijia.CID_NEARBY_SHOP);
        param.setParam(String.format(Locale.getDefault(), "{\"c\":%s,\"i\":\"%d\"}", JSONObject.quote(_cityId), _page));
        int _ret = JBusiService.getInstance().asyncRequest(param, this);
        onReqSend(_ret, 80, callback, 5242884);
    }

    @InjectHandle(cid = 4)
    private void handleNearbyShopContent(RspParam rspParam) {
        JBusiCallback callback = getCallback(rspParam.getSeq());
        List<NearbyShopServiceEntry.Data> _list = null;
        if (rspParam.getErrcode() == 0) {
            // Only the Data list is handed on; a null parse result or a non-zero error code leaves
            // it null.
            NearbyShopServiceEntry _nearbyShopEntry = ErzhijiaParser.parserNearbyShopEntry(rspParam.getParam());
            if (_nearbyShopEntry != null)
                _list = _nearbyShopEntry.getData();
        }
        onReqHandle(80, callback, rspParam, 5242884, _list);
    }

    /**
     * 查找默认组织的服务
     */
    @Override
    public void reqDefaultOrgServices(int _userId, JBusiCallback callBack) {
        ReqParam param = getReqParam(Sdk_define_erzhijia.CID_DEFAULT_ORG);
        param.setParam(String.format(Locale.getDefault(), "{\"a\":\"%d\"}", _userId));
        int _ret = JBusiService.getInstance().asyncRequest(param, this);
        onReqSend(_ret, 80, callBack, 5242886);
    }

    @InjectHandle(cid = 6)
    private void handleReqDefaultOrgServices(RspParam rspParam) {
        // Unlike the other handlers, this one fetches no callback and passes no result, using the
        // onReqHandle overload that takes only the response.
        onReqHandle(80, rspParam, 5242886, null);
    }

    /**
     * 查询组织名是否可用
     */
    @Override
    public void reqCheckOrgName(String orgName, JBusiCallback callBack) {
        ReqParam param = getReqParam(Sdk_define_erzhijia.CID_CHECK_ORG_NAME);
        param.setParam(String.format(Locale.getDefault(), "{\"name\":%s}", JSONObject.quote(orgName)));
        int _ret = JBusiService.getInstance().asyncRequest(param, this);
        onReqSend(_ret, 80, callBack, 5242882);
    }

    @InjectHandle(cid = 2)
    private void handleReqCheckOrgName(RspParam rspParam) {
        JBusiCallback callback = getCallback(rspParam.getSeq());
        // 1 is the value reported when the server returns an error; on success the parsed check
        // result replaces it.
        int _i = 1;
        if (rspParam.getErrcode() == 0) {
            _i = ErzhijiaParser.parserCheckResult(rspParam.getParam());
        }
        onReqHandle(80, callback, rspParam, 5242882, _i);
    }

    /**
     * 根据城市编码分页查询组织
     */
    @Override
    public void reqSearchOrgByCity(int cityCode, int page, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_erzhijia.CID_SARCHE_CITY_ORG);
        // Here the page and the city code are bare JSON numbers: page 1 and city 110000 give
        // {"i":1,"c":110000}.
        param.setParam(String.format(Locale.getDefault(), "{\"i\":%d,\"c\":%d}", page, cityCode));
        int _ret = JBusiService.getInstance().asyncRequest(param, this);
        // The value returned by asyncRequest is the key for the page, and the handler reads it
        // back with getParam on the response seq, so the page number travels with the request.
        params.put(_ret, page);
        onReqSend(_ret, 80, callback, 5242883);
    }

    @InjectHandle(cid = 3)
    private void handleReqSearchOrgByName(RspParam rspParam) {
        JBusiCallback callback = getCallback(rspParam.getSeq());
        int page = (Integer) getParam(rspParam.getSeq());
        List<OrganizeEntry> list = null;
        if (rspParam.getErrcode() == 0) {
            list = ErzhijiaParser.parseBatchGetOrgInfo(rspParam.getParam());
            // On success a null parse becomes an empty list, so callers see null only when the
            // error code was non-zero.
            if (list == null) {
                list = new ArrayList<>();
            }
        }
        // The list is paired with the page it answers, so the caller can tell which page the
        // results belong to.
        Pair<Integer, List<OrganizeEntry>> pair = Pair.create(page, list);
        onReqHandle(80, callback, rspParam, 5242883, pair);
    }

    private ReqParam getReqParam(byte _cid) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_erzhijia.MID_ERZHIJIA);
        param.setCid(_cid);
        param.setReqType(-1);
        param.setLen(0);
        return param;
    }
}
