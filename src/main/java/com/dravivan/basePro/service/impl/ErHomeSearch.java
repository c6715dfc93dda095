/*
 * Builds the home-module search requests, sends them through the JBusiService singleton and turns
 * the replies into results. Each request method takes a ReqParam from getReqParam, writes a small
 * JSON body, and passes the value returned by asyncRequest to onReqSend together with the caller's
 * callback and a numeric code. The handler marked with an @InjectHandle cid later looks that
 * callback up by response seq and reports through onReqHandle with the same pair of numbers.
 * Replies arrive through notify or callback, and only the MID_ERHOME module is forwarded to
 * invokeMethod. The default-words request is sent without a target, and its reply goes to notifyUI
 * instead of a callback.
 */
package com.dravivan.basePro.service.impl;

import com.dravivan.basePro.service.BaseService;
import com.dravivan.basePro.service.Interface.IErHomeSearch;
import com.dravivan.basePro.service.Interface.IOrganizeService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiService;
import com.dravivan.basePro.service.entity.HomeTotalSearchEntity;
import com.dravivan.basePro.service.json.ErHomeSearchParser;
import com.dravivan.basePro.service.person.PersonOrganizeContent;
import com.dravivan.basePro.service.person.PersonTopContentJsonParser;
import com.lanmenix.network.ResponseParam;
import com.lanmenix.util.InjectHandle;
import com.rm.sdk.ReqParam;
import com.rm.sdk.RspParam;
import com.rm.sdk.Sdk_define_search;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ErHomeSearch extends BaseService implements IErHomeSearch{
    @Override
    public void notify(RspParam rspParam) {
        // Responses for any other module id fall through the switch and are dropped.
        switch (rspParam.getMid()){
            case Sdk_define_search.MID_ERHOME:
                invokeMethod(rspParam);
                break;
        }
    }

    @Override
    public void callback(ResponseParam responseParam) {
        // Network responses are wrapped as RspParam first, so both entry points hand invokeMethod
        // the same type.
        RspParam _rcp=new RspParam(responseParam);
        switch (_rcp.getMid()){
            case Sdk_define_search.MID_ERHOME:
                invokeMethod(_rcp);
                break;

        }
    }

    /**
     * Every request in this class starts here, so each carries MID_ERHOME, reqType -1 and a length
     * of 0; only the command id differs.
     */
    private ReqParam getReqParam(byte _cid){
        ReqParam _param=new ReqParam();
        _param.setMid(Sdk_define_search.MID_ERHOME);
        _param.setCid(_cid);
        _param.setReqType(-1);
        _param.setLen(0);
        return _param;
    }

    /**
     * 文章详情
     */
    @Override
    public void reqArticleDetail(String id, JBusiCallback callback) {
        ReqParam _param=getReqParam(Sdk_define_search.CID_ERHOME_ARTICLE_SEARCH);

        // JSONObject.quote adds the surrounding quotes and escapes the id, so an id such as a"b is
        // sent as "a\"b" and the body stays valid JSON.
        _param.setParam(String.format(Locale.getDefault(),"{\"a\":%s}",JSONObject.quote(id)));
        int _ret= JBusiService.getInstance().asyncRequest(_param,this);

        // handleArticleDetail reports with the same 64 and function id that are registered here.
        onReqSend(_ret,64,callback, IOrganizeService.FUNC_ID_OGZ_LIST_CHANGE);
    }

    @InjectHandle(cid = 1)
    private void handleArticleDetail(RspParam rspParam){
        JBusiCallback _callback= getCallback(rspParam.getSeq());
        List<PersonOrganizeContent> _entityList=null;
        // A non-zero error code or a JSONException while parsing leaves the list null, yet
        // onReqHandle is still reached on every path.
        if(rspParam.getErrcode()==0){
            try {
                _entityList = PersonTopContentJsonParser.praserContent(rspParam.getParam());
            }catch (JSONException _e){
                _e.printStackTrace();
            }

        }

        onReqHandle(64,_callback,rspParam, IOrganizeService.FUNC_ID_OGZ_LIST_CHANGE,_entityList);
    }

    /**
     * 首页搜索
     *
     * @param string 指定搜索
     */
    @Override
    public void reqHomeSearch(String string, int type, JBusiCallback callback) {
        ReqParam _param=getReqParam(Sdk_define_search.CID_ERHOME_HOME_SEARCH);

        // For the string "tea" and type 2 the body is {"i":"tea","a":"2"}, so the type is sent as
        // a quoted string rather than a number.
        _param.setParam(String.format(Locale.getDefault(),"{\"i\":%s,\"a\":\"%d\"}", JSONObject.quote(string),type));
        int _ret= JBusiService.getInstance().asyncRequest(_param,this);

        onReqSend(_ret,64,callback, 4194308);
    }

    @InjectHandle(cid = 4)
    private void handleHomeSearch(RspParam rspParam){
        JBusiCallback _callback= getCallback(rspParam.getSeq());
        HomeTotalSearchEntity _entity=null;
        if(rspParam.getErrcode()==0){
            _entity= ErHomeSearchParser.parserHomeTotalSearch(rspParam.getParam());
        }

        onReqHandle(64,_callback,rspParam, 4194308,_entity);
    }

    /**
     * 热词搜索
     */
    @Override
    public void reqHotKeywords(JBusiCallback callback) {
        ReqParam _param=getReqParam(Sdk_define_search.CID_ERHOME_HOT_KEYWORDS);
        // No body is set, so the request goes out with only the ids from getReqParam.
        int _ret= JBusiService.getInstance().asyncRequest(_param,this);

        onReqSend(_ret,64,callback, 4194309);
    }

    @InjectHandle(cid = 5)
    private void handleHotKeywordsSearch(RspParam rspParam){
        JBusiCallback _callback= getCallback(rspParam.getSeq());
        String[] _string=null;
        if(rspParam.getErrcode()==0){
            _string= ErHomeSearchParser.parserHotKeywords(rspParam.getParam());
        }
        onReqHandle(64,_callback,rspParam, 4194309,_string);
    }

    /**
     * 推送默认显示的热词
     */
    @Override
    public void reqDefaultWords() {
        ReqParam _param=getReqParam(Sdk_define_search.CID_ERHOME_SEARCH_DEFAULT);
        // Neither this service nor a callback is passed, and the return value is dropped, so no
        // onReqSend step happens for this request.
        JBusiService.getInstance().asyncRequest(_param,null);
    }

    @InjectHandle(cid = 7)
    private void handleDefaulKeywordsPush(RspParam rspParam){
        getCallback(rspParam.getSeq());
        String _string=null;
        if(rspParam.getErrcode()==0){
            _string= ErHomeSearchParser.parserString(rspParam.getParam());
        }
        // The parsed word, or null after an error, goes to notifyUI rather than to a per-request
        // callback.
        notifyUI(64,_string, 4194311);
    }


}
