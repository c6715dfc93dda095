/*
 * Client for the request module with id 65. Each req method builds a ReqParam with that module id
 * and a command id (cid), optionally adds a string payload, and sends it with
 * JBusiService.asyncRequest, passing this object as the receiver. It then reports the send result
 * through onReqSend together with a function id. Pushed messages arrive in notify and responses in
 * callback, and only module-65 messages are passed on to invokeMethod. The private handlers carry
 * @InjectHandle cid values matching the request cids. Each handler looks up the caller's callback
 * by sequence number, parses the payload only when errcode is 0, and otherwise passes a default to
 * onReqHandle.
 */
package com.dravivan.basePro.service.impl;

import android.text.TextUtils;

import com.dravivan.basePro.service.BaseService;
import com.dravivan.basePro.service.Interface.IAlipayService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiService;
import com.dravivan.basePro.service.entity.AlipayAuthListEntity;
import com.dravivan.basePro.service.entity.AlipayBillEntity;
import com.dravivan.basePro.service.json.AlipayParser;
import com.lanmenix.network.ResponseParam;
import com.lanmenix.util.Base64Utils;
import com.lanmenix.util.InjectHandle;
import com.rm.sdk.ReqParam;
import com.rm.sdk.RspParam;

import java.math.BigDecimal;
import java.util.Locale;

public class AlipayService 
        extends BaseService
        implements IAlipayService {
    @Override
    public void notify(RspParam _param) {
        if (_param.getMid() == 65){
            invokeMethod(_param);
        }
    }

    @Override
    public void callback(ResponseParam _respParam) {
        // Responses are wrapped as RspParam so both entry points share the same module check and
        // dispatch.
        RspParam _param = new RspParam(_respParam);
        if (_param.getMid() == 65){
            invokeMethod(_param);
        }
    }

    /**
     * Every request here gets reqType -1 and len 0; a payload, when present, is added afterward
     * with setParam.
     */
    private ReqParam getReqParam(byte _cType) {
        ReqParam _param = new ReqParam();
        _param.setMid(65);
        _param.setCid(_cType);
        _param.setReqType(-1);
        _param.setLen(0);
        return _param;
    }
    
    // 支付宝参数初始化
    @Override
    public void reqAlipayParamInit(JBusiCallback _callback) {
        // Function id 4259841 is 65 × 65536 + 1, that is module 65 shifted left 16 bits plus the
        // cid. Every other id here follows the same pattern, for example cid 16 gives 4259856.
        ReqParam _param = getReqParam((byte) 1);
        int _ret = JBusiService.getInstance().asyncRequest(_param, this);
        onReqSend(_ret, 65, _callback, 4259841);
    }
    @InjectHandle(cid = 1)
    private void handleAlipayParamInfoResult(RspParam _param) {
        // The callback registered at send time is looked up by the reply's sequence number.
        JBusiCallback _callback = getCallback(_param.getSeq());
        // Nothing is parsed; an empty string is delivered whatever the errcode.
        onReqHandle(65, _callback, _param, 4259841, "");
    }

    // 添加支付宝绑定
    @Override
    public void reqBanAlipay(String _alipayUserId, String _alipayAccount, JBusiCallback _callback) {
        ReqParam _param = getReqParam((byte) 2);
        // Both values are written verbatim between quotes under the single-letter keys a and b.
        _param.setParam(String.format(Locale.getDefault(), "{\"a\":\"%s\",\"b\":\"%s\"}", _alipayUserId, _alipayAccount));
        int _ret = JBusiService.getInstance().asyncRequest(_param, this);
        onReqSend(_ret, 65, _callback, 4259842);
    }
    @InjectHandle(cid = 2)
    private void handleBanAlipayResult(RspParam _param) {
        JBusiCallback _callback = getCallback(_param.getSeq());
        // -1 remains the delivered result whenever errcode is nonzero.
        long _banAlipayId = -1;
        if (_param.getErrcode() == 0) {
            _banAlipayId = AlipayParser.parserLong(_param.getParam());
        }
        onReqHandle(65, _callback, _param, 4259842, _banAlipayId);
    }

    // 获取绑定的支付宝账户
    @Override
    public void reqGetAlipayInfo(JBusiCallback _callback) {
        ReqParam _param = getReqParam((byte) 3);
        int _ret = JBusiService.getInstance().asyncRequest(_param, this);
        onReqSend(_ret, 65, _callback, 4259843);
    }
    @InjectHandle(cid = 3)
    private void handleGetAlipayResult(RspParam _param) {
        JBusiCallback _callback = getCallback(_param.getSeq());
        // Null is delivered when errcode is nonzero.
        AlipayAuthListEntity _alipayAuthListEntity = null;
        if (_param.getErrcode() == 0) {
            _alipayAuthListEntity = AlipayParser.parserAlipayAuthList(_param.getParam());
        }
        onReqHandle(65, _callback, _param, 4259843, _alipayAuthListEntity);
    }

    // 生成支付宝账单
    @Override
    public void reqCreateAlipayBill(BigDecimal _bigDecimal, int _type, String _typeId, JBusiCallback _callback) {
        // The amount is rounded half-up to two decimals before sending, so 12.345 becomes 12.35
        // and 7 becomes 7.00; %s then writes BigDecimal.toString.
        BigDecimal setScale = _bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        ReqParam _param = getReqParam((byte) 4);
        // The type is formatted with %d but is still wrapped in quotes like the other fields.
        _param.setParam(String.format(Locale.getDefault(), "{\"a\":\"%s\",\"b\":\"%d\",\"c\":\"%s\"}", setScale, _type, _typeId));
        int _ret = JBusiService.getInstance().asyncRequest(_param, this);
        onReqSend(_ret, 65, _callback, 4259844);
    }
    @InjectHandle(cid = 4)
    private void handleCreateAlipayBill(RspParam _param) {
        JBusiCallback _callback = getCallback(_param.getSeq());
        AlipayBillEntity _alipayBillEntity = null;
        if (_param.getErrcode() == 0) {
            _alipayBillEntity = AlipayParser.parserAlipayBill(_param.getParam());
            String _string = _alipayBillEntity.getC();
            // Field c is Base64-decoded in place only when it is non-empty; otherwise it is left
            // as parsed.
            if (!TextUtils.isEmpty(_string)) {
                _string = Base64Utils.getFromBase64(_string);
                _alipayBillEntity.setC(_string);
            }
        }
        onReqHandle(65, _callback, _param, 4259844, _alipayBillEntity);
    }

    // 支付宝 app支付申请
    @Override
    public void reqPayAlipayBill(String _orderNumber, String _runWaterNumber, String _appId, BigDecimal _totalMoney, String _sellerId, JBusiCallback _callback) {
        ReqParam _param = getReqParam((byte) 5);
        // The total is sent through toString without rounding, unlike in reqCreateAlipayBill.
        _param.setParam(String.format(Locale.getDefault(), "{\"a\":\"%s\",\"b\":\"%s\",\"c\":\"%s\",\"d\":\"%s\",\"e\":\"%s\"}", _orderNumber, _runWaterNumber, _appId, _totalMoney, _sellerId));
        int _ret = JBusiService.getInstance().asyncRequest(_param, this);
        onReqSend(_ret, 65, _callback, 4259845);
    }
    @InjectHandle(cid = 5)
    private void handlePayAlipayBill(RspParam _param) {
        JBusiCallback _callback = getCallback(_param.getSeq());
        // -1 is the failure default; otherwise the parsed integer is passed on.
        int _result = -1;
        if (_param.getErrcode() == 0) {
            _result = AlipayParser.parserInt(_param.getParam());
        }
        onReqHandle(65, _callback, _param, 4259845, _result);
    }

    // 支付宝分享鉴权
    @Override
    public void reqAuthInfo(JBusiCallback _callback) {
        ReqParam _param = getReqParam((byte) 6);
        int _ret = JBusiService.getInstance().asyncRequest(_param, this);
        onReqSend(_ret, 65, _callback, 4259846);
    }
    @InjectHandle(cid = 6)
    private void handleAuthAlipayInfo(RspParam _param) {
        JBusiCallback _callback = getCallback(_param.getSeq());
        // An empty string is the failure default, and a non-empty parsed string is Base64-decoded
        // before delivery.
        String _authString = "";
        if (_param.getErrcode() == 0) {
            _authString = AlipayParser.parserString(_param.getParam());
            if (!TextUtils.isEmpty(_authString)) {
                _authString = Base64Utils.getFromBase64(_authString);
            }
        }
        onReqHandle(65, _callback, _param, 4259846, _authString);
    }

    // 获取主题的接受者
    @Override
    public void reqTopicAccept(long _topicId, long _commentId, JBusiCallback _callback) {
        ReqParam _param = getReqParam((byte) 7);
        // The topic and comment ids are formatted with %d but sent as quoted strings.
        _param.setParam(String.format(Locale.getDefault(), "{\"a\":\"%d\",\"b\":\"%d\"}", _topicId, _commentId));
        int _ret = JBusiService.getInstance().asyncRequest(_param, this);
        onReqSend(_ret, 65, _callback, 4259847);
    }
    @InjectHandle(cid = 7)
    private void handleTopicAccept(RspParam _param) {
        JBusiCallback _callback = getCallback(_param.getSeq());
        // -1 is delivered when errcode is nonzero.
        int _topicAccept = -1;
        if (_param.getErrcode() == 0) {
            _topicAccept = AlipayParser.parserInt(_param.getParam());
        }
        onReqHandle(65, _callback, _param, 4259847, _topicAccept);
    }

    // 解除支付宝绑定
    @Override
    public void reqUnBanAlipay(int _unBanAlipay, JBusiCallback _callback) {
        ReqParam _param = getReqParam((byte) 8);
        // A single field, a, carries the integer as a quoted string.
        _param.setParam(String.format(Locale.getDefault(), "{\"a\":\"%d\"}", _unBanAlipay));
        int _ret = JBusiService.getInstance().asyncRequest(_param, this);
        onReqSend(_ret, 65, _callback, 4259848);
    }
    @InjectHandle(cid = 8)
    private void handleUnBanAlipayResult(RspParam _param) {
        JBusiCallback _callback = getCallback(_param.getSeq());
        // As with binding, the parsed long is delivered on success and -1 otherwise.
        long _banAlipayId = -1;
        if (_param.getErrcode() == 0) {
            _banAlipayId = AlipayParser.parserLong(_param.getParam());
        }
        onReqHandle(65, _callback, _param, 4259848, _banAlipayId);
    }

    // 悬赏转发 领取
    @Override
    public void reqRewardTopicGetMoney(long _topicId, String _pid, JBusiCallback _callback) {
        ReqParam _param = getReqParam((byte) 9);
        // The topic id goes as a quoted number and the pid as a quoted string.
        _param.setParam(String.format(Locale.getDefault(), "{\"a\":\"%d\",\"b\":\"%s\"}", _topicId, _pid));
        int _ret = JBusiService.getInstance().asyncRequest(_param, this);
        onReqSend(_ret, 65, _callback, 4259849);
    }
    @InjectHandle(cid = 9)
    private void handleRewardMoneyResult(RspParam _param) {
        JBusiCallback _callback = getCallback(_param.getSeq());
        // -1 is delivered when errcode is nonzero.
        int _rewardMoneyState = -1;
        if (_param.getErrcode() == 0) {
            _rewardMoneyState = AlipayParser.parserInt(_param.getParam());
        }
        onReqHandle(65, _callback, _param, 4259849, _rewardMoneyState);
    }

    /**
     * 悬赏文章领取
     * @param _articleId 文章ID
     * @param _pid       授权用户的ID
     * @param _callback  请求回调
     */
    @Override
    public void reqRewardArticleGetMoney(String _articleId, String _pid, String _orderNum, JBusiCallback _callback) {
        // Command id 16 makes the function id 4259856. The order number fills key c, which the doc
        // comment does not list.
        ReqParam _param = getReqParam((byte) 16);
        _param.setParam(String.format(Locale.getDefault(), "{\"a\":\"%s\",\"b\":\"%s\",\"c\":\"%s\"}", _articleId, _pid, _orderNum));
        int _ret = JBusiService.getInstance().asyncRequest(_param, this);
        onReqSend(_ret, 65, _callback, 4259856);
    }
    @InjectHandle(cid = 16)
    private void handleRewardArticleMoneyResult(RspParam _param) {
        JBusiCallback _callback = getCallback(_param.getSeq());
        // -1 is the failure default, as in the topic reward handler.
        int _rewardMoneyState = -1;
        if (_param.getErrcode() == 0) {
            _rewardMoneyState = AlipayParser.parserInt(_param.getParam());
        }
        onReqHandle(65, _callback, _param, 4259856, _rewardMoneyState);
    }
}
