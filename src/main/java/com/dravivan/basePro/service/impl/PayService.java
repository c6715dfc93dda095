/*
 * Wallet client for server module 38. Each public request method builds a ReqParam through
 * getReqParam with its command id and MD5-hashes any password with StringCommonUtil. It then
 * encodes the arguments as small JSON, sends them with JBusiService.asyncRequest, and registers
 * the caller's JBusiCallback through onReqSend under a result code. Module 38 replies reach
 * callback or notify and go to invokeMethod, and the @InjectHandle method whose cid equals the
 * command id reports through onReqHandle with the same result code. Shared state is the cached
 * wallet mPurseEntity and the inherited params map, which keeps one value per request sequence for
 * getParam to read back.
 */
package com.dravivan.basePro.service.impl;

import com.dravivan.basePro.service.BaseService;
import com.dravivan.basePro.service.Interface.IPayService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiService;
import com.dravivan.basePro.service.database.payhistory.TransactionHistoryTable;
import com.dravivan.basePro.service.entity.pay.PayEntity;
import com.dravivan.basePro.service.entity.pay.PurseEntity;
import com.dravivan.basePro.service.entity.pay.TransactionHistoryEntity;
import com.dravivan.basePro.service.json.PurseParser;
import com.lanmenix.network.ResponseParam;
import com.lanmenix.util.InjectHandle;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.StringCommonUtil;
import com.rm.sdk.ReqParam;
import com.rm.sdk.RspParam;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PayService extends BaseService implements IPayService
{

    /**
     * Cached wallet: set by a successful purse-info or open-purse reply and by balance notices,
     * and null before any of these. getPurseInfo hands it out before its own request is answered.
     */
    private PurseEntity mPurseEntity;

    @Override
    public void callback(ResponseParam rspParam)
    {

        // Only module ids 99 and 38 are handled; replies for any other module are ignored.
        switch (rspParam.getModuleId())
        {
            // A module 99 reply with command 13 goes straight to the validation-code handler;
            // other module 99 commands are dropped.
            case 99:
                RspParam param = new RspParam(rspParam);
                switch (param.getCid())
                {
                    case 13:
                        handleGetValidateCode(param);
                        break;
                }
                break;
            // Module 38 replies are not inspected here: the empty switch does nothing and the
            // whole reply is handed to invokeMethod.
            case 38:
                param = new RspParam(rspParam);
                switch (param.getCid())
                {
                    default:
                        break;
                }
                invokeMethod(param);
                break;
        }
    }

    @Override
    public void notify(RspParam param)
    {
        // Only module 38 is handled here, and only by passing the message to invokeMethod.
        switch (param.getMid())
        {
            case 38:
                switch (param.getCid())
                {
                    default:
                        break;
                }
                invokeMethod(param);
                break;
        }
    }

    /**
     * 处理余额变化通知
     *
     * @param jsonContent
     */
    private void handlePurseAmount(String jsonContent)
    {
        PurseEntity purseEntity = new PurseEntity();
        try
        {
            JSONObject jsonObject = new JSONObject(jsonContent);
            // optInt yields 0 when "a" is missing or not a number, so such a notice sets the
            // balance to 0.
            int amount = jsonObject.optInt("a");
            purseEntity.setBalance(amount);

            // The first notice creates the cache; later notices change only the balance, so the
            // cached entity's other fields are kept.
            if (null == mPurseEntity)
            {
                this.mPurseEntity = purseEntity;
            }
            else
            {
                mPurseEntity.setBalance(purseEntity.getBalance());
            }

        }
        catch (JSONException e)
        {
            LogUtil.d("catch", "parserPurseAmount exp:" + e.toString());
        }

        // Runs even after a parse failure, in which case listeners get a fresh entity whose
        // balance was never set.
        notifyUI(38, purseEntity, 2494465);
    }

    @Override
    public void openPurse(String password, JBusiCallback callback)
    {
        // Only the MD5 digest goes into the request body, not the typed password.
        String md5Password = StringCommonUtil.getMd5Password(password);
        ReqParam reqParam = getReqParam(7);
        String jsonParam = String.format(Locale.getDefault(), "{\"a\":\"%s\"}", md5Password);
        reqParam.setParam(jsonParam);
        int seq = JBusiService.getInstance().asyncRequest(reqParam, this);

        // The hash is stored under the sequence only when seq is above 1. A sequence of 1 or less
        // still reaches onReqSend but stores nothing.
        if (seq > 1)
        {
            params.put(seq, md5Password);
        }
        onReqSend(seq, 38, callback, 2490375);
    }

    @Override
    public void modifyPursePwd(String oldPassword, String newPassword, JBusiCallback callback)
    {

        // Both passwords are hashed separately and sent as "a" (old) and "b" (new).
        String oldMD5Password = StringCommonUtil.getMd5Password(oldPassword);
        String newMD5Password = StringCommonUtil.getMd5Password(newPassword);
        ReqParam reqParam = getReqParam(8);
        String jsonParam = String.format(Locale.getDefault(), "{\"a\":\"%s\",\"b\":\"%s\"}", oldMD5Password, newMD5Password);
        reqParam.setParam(jsonParam);
        int seq = JBusiService.getInstance().asyncRequest(reqParam, this);
        onReqSend(seq, 38, callback, 2490376);

    }

    @Override
    public PurseEntity getPurseInfo(JBusiCallback callback)
    {

        ReqParam reqParam = getReqParam(11);
        int seq = JBusiService.getInstance().asyncRequest(reqParam, this);
        onReqSend(seq, 38, callback, 2490379);

        // Returns the cache at once, before the request just sent is answered, so it can be null
        // or stale. The fresh value arrives later through the callback and also replaces the
        // cache.
        return this.mPurseEntity;
    }

    @Override
    public void getValidateCode(JBusiCallback callback)
    {

        ReqParam reqParam = getReqParam(10);
        int seq = JBusiService.getInstance().asyncRequest(reqParam, this);
        onReqSend(seq, 38, callback, 2490378);
    }

    @Override
    public void modifyZhifubaoAccount(String zhifubaoAccount, String password, JBusiCallback callback)
    {

        String md5Password = StringCommonUtil.getMd5Password(password);
        ReqParam reqParam = getReqParam(14);
        // Unlike the password, the account is sent as entered.
        String jsonParam = String.format(Locale.getDefault(), "{\"a\":\"%s\",\"b\":\"%s\"}", zhifubaoAccount, md5Password);
        reqParam.setParam(jsonParam);
        int seq = JBusiService.getInstance().asyncRequest(reqParam, this);
        onReqSend(seq, 38, callback, 2490382);
    }

    @Override
    public void recharge(int amount, int chargeType, JBusiCallback callback)
    {

        ReqParam reqParam = getReqParam(1);
        // Both values are written as JSON numbers; for example, amount 500 with charge type 2
        // gives {"a":500,"b":2}.
        String jsonParam = String.format(Locale.getDefault(), "{\"a\":%d,\"b\":%d}", amount, chargeType);
        reqParam.setParam(jsonParam);
        int seq = JBusiService.getInstance().asyncRequest(reqParam, this);
        onReqSend(seq, 38, callback, 2490369);
    }

    @Override
    public void cash(int amount, String password, JBusiCallback callback)
    {

        String md5Password = StringCommonUtil.getMd5Password(password);
        ReqParam reqParam = getReqParam(13);
        String jsonParam = String.format(Locale.getDefault(), "{\"a\":%d,\"b\":\"%s\"}", amount, md5Password);
        reqParam.setParam(jsonParam);
        int seq = JBusiService.getInstance().asyncRequest(reqParam, this);
        onReqSend(seq, 38, callback, 2490381);
    }

    @Override
    public void payOut(String outId, int amount, String description, String password, int consummerId, JBusiCallback callback)
    {

        String md5Password = StringCommonUtil.getMd5Password(password);
        ReqParam reqParam = getReqParam(2);
        // PurseParser builds the body from all five values, with the password already hashed.
        String params = PurseParser.packagePayOutInfo(outId, amount, description, md5Password, consummerId);
        reqParam.setParam(params);
        int seq = JBusiService.getInstance().asyncRequest(reqParam, this);

        // The local params is the request body, so this.params is needed to reach the per-sequence
        // map. outId is stored there for handlePayOut to read back.
        if (seq > 1)
        {
            this.params.put(seq, outId);
        }
        onReqSend(seq, 38, callback, 2490370);
    }

    @Override
    public void getPayHistory(long newTs, int type, int requestType, JBusiCallback callback)
    {
        ReqParam reqParam = getReqParam(4);
        JSONObject jsonObject = new JSONObject();
        try
        {
            // If a put fails the exception is only logged, and the request is still sent with
            // whatever keys were added before it.
            jsonObject.put("a", newTs);
            jsonObject.put("b", type);
            jsonObject.put("c", requestType);
        }
        catch (JSONException e)
        {
            LogUtil.d("catch", e.getMessage());
        }
        reqParam.setParam(jsonObject.toString());
        int seq = JBusiService.getInstance().asyncRequest(reqParam, this);
        onReqSend(seq, 38, callback, 2490372);

        // The request type is stored after onReqSend for handleGetPayHistory to read. As in
        // openPurse, nothing is kept for a sequence of 1 or less.
        if (seq > 1)
        {
            this.params.put(seq, requestType);
        }
    }

    @InjectHandle(cid = 4)
    private void handleGetPayHistory(RspParam rspParam)
    {
        ArrayList<TransactionHistoryEntity> alist = null;
        if (rspParam.getErrcode() == 0)
        {
            // Reads, and removes, the request type that getPayHistory stored under this sequence.
            int requestType = (Integer) getParam(rspParam.getSeq());
            alist = PurseParser.parserMyHistoryList(rspParam.getParam());
            if (alist != null)
            {
                // A type 1 request returning at least 30 entries goes to insteadHistory, and
                // anything else is added with insertHistory. For example, type 1 with 30 entries
                // takes the first path, while type 1 with 12 entries or type 2 with 50 entries
                // takes the second.
                if ((requestType == 1) && (alist.size() >= 30))
                {
                    TransactionHistoryTable.getInstance().insteadHistory(alist);
                }
                else
                {
                    TransactionHistoryTable.getInstance().insertHistory(alist);
                }
            }
        }
        // Called on success and failure alike; alist stays null when errcode is not 0 or the
        // parser returned null.
        onReqHandle(38, rspParam, 2490372, alist);
    }

    @Override
    public void forgetPwd(String valCode, String newPwd, JBusiCallback callback)
    {
        // Only the new password is hashed; the validation code is sent as given.
        String md5Password = StringCommonUtil.getMd5Password(newPwd);
        ReqParam reqParam = getReqParam(9);
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("a", valCode);
            jsonObject.put("b", md5Password);
        }
        catch (JSONException e)
        {
            LogUtil.d("catch", e.getMessage());
        }
        reqParam.setParam(jsonObject.toString());
        int seq = JBusiService.getInstance().asyncRequest(reqParam, this);
        onReqSend(seq, 38, callback, 2490377);
    }

    @InjectHandle(cid = 9)
    private void handleForgetPwd(RspParam rspParam)
    {
        onReqHandle(38, rspParam,
                2490377, null);
    }

    /**
     * 出账
     *
     * @param rspParam
     */
    @InjectHandle(cid = 2)
    private void handlePayOut(RspParam rspParam)
    {
        // The value payOut stored under this sequence is its outId, which is passed to listeners
        // as the result.
        String tStamp = (String) getParam(rspParam.getSeq());
        onReqHandle(38, rspParam, 2490370, tStamp);
    }

    /**
     * 提现
     *
     * @param rspParam
     */
    @InjectHandle(cid = 13)
    private void handleCash(RspParam rspParam)
    {
        onReqHandle(38, rspParam, 2490381, null);
    }

    /**
     * 处理充值
     *
     * @param rspParam
     */
    @InjectHandle(cid = 1)
    private void handleRecharge(RspParam rspParam)
    {
        PayEntity recharge = null;
        if (0 == rspParam.getErrcode())
        {
            // Parsed only on success; on an error code, listeners get a null result along with the
            // reply.
            recharge = PurseParser.parserRechargeInfo(rspParam.getParam());
        }
        onReqHandle(38, rspParam, 2490369, recharge);
    }

    /**
     * 处理修改支付宝账号
     *
     * @param rspParam
     */
    @InjectHandle(cid = 14)
    private void handleModifyZhifubaoAccount(RspParam rspParam)
    {
        onReqHandle(38, rspParam, 2490382, null);
    }

    /**
     * 处理获取验证码
     *
     * @param rspParam
     */
    @InjectHandle(cid = 10)
    private void handleGetValidateCode(RspParam rspParam)
    {
        onReqHandle(38, rspParam, 2490378, null);
    }

    /**
     * 处理获得钱包信息
     *
     * @param rspParam
     */
    @InjectHandle(cid = 11)
    private void handleGetPurseInfo(RspParam rspParam)
    {

        PurseEntity purseEntity = null;
        if (0 == rspParam.getErrcode())
        {
            purseEntity = PurseParser.parserPurseInfo(rspParam.getParam());
            // A successful reply replaces the cache; a failed one leaves the previous cache
            // untouched.
            this.mPurseEntity = purseEntity;
        }
        onReqHandle(38, rspParam, 2490379, purseEntity);
    }

    /**
     * 处理修改钱包密码
     *
     * @param rspParam
     */
    @InjectHandle(cid = 8)
    private void handleModifyPursePwd(RspParam rspParam)
    {
        onReqHandle(38, rspParam, 2490376, null);
    }

    /**
     * 开通钱包
     *
     * @param rspParam
     */
    @InjectHandle(cid = 7)
    private void handleOpenPurse(RspParam rspParam)
    {
        // Listeners are notified before the cache is seeded, so code run inside onReqHandle still
        // sees the old mPurseEntity.
        onReqHandle(38, rspParam, 2490375, null);

        if (rspParam.getErrcode() == 0)
        {
            // After a successful open, the cache holds a wallet with balance 0, so getPurseInfo no
            // longer returns null.
            mPurseEntity = new PurseEntity();
            mPurseEntity.setBalance(0);
        }
    }

    @Override
    public void notifyPwd(String string)
    {
        // Forwards the string to module 38 listeners with result code 2496513 without sending any
        // request.
        notifyUI(38, string,
                2496513);
    }

    /**
     * 获取请求参数对象
     *
     * @param cmdId
     */
    private ReqParam getReqParam(int cmdId)
    {
        // Every request of this service goes to module 38. cmdId selects the operation and matches
        // the cid of its @InjectHandle method, for example 7 for opening a purse.
        ReqParam reqParam = new ReqParam();
        reqParam.setMid(38);
        reqParam.setCid(cmdId);
        reqParam.setReqType(-1);
        reqParam.setLen(0);

        return reqParam;
    }

    @Override
    public Object getParam(int seq)
    {
        // The entry is removed as it is read, so each stored value can be read only once; a second
        // call for the same sequence no longer finds it.
        Object object = params.get(seq);
        params.remove(seq);
        return object;
    }
}
