/*
 * Sends gift-shop requests for module 39 and routes their responses and pushes back to callers.
 * Each public request method packs its arguments into a JSON object under the keys a to d, builds
 * a ReqParam with getReqParam for its cid, and sends it through asyncRequest with this service as
 * the response target. It then registers the caller through onReqSend. Responses arrive in
 * callback, which switches on the cid to a handler that parses the payload and reports through
 * onReqHandle under the same function id. sendGift and getGiftHistoryList also store per-request
 * data in params under the sequence number, which their handlers read back once through getParam.
 */
package com.dravivan.basePro.service.impl;

import android.util.Pair;

import com.dravivan.basePro.service.BaseService;
import com.dravivan.basePro.service.Interface.IShopingService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiService;
import com.dravivan.basePro.service.database.payhistory.PresentsHistoryTable;
import com.dravivan.basePro.service.entity.pay.PayEntity;
import com.dravivan.basePro.service.entity.pay.PresentsEntity;
import com.dravivan.basePro.service.json.PurseParser;
import com.lanmenix.network.ResponseParam;
import com.lanmenix.util.LogUtil;
import com.rm.sdk.ReqParam;
import com.rm.sdk.RspParam;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopingService extends BaseService implements IShopingService {

    @Override
    public void callback(ResponseParam rspParam) {
        // Responses for other modules are ignored; the cid values below match the ids given to
        // getReqParam by buyPresents (2), getGiftHistoryList (6), getGiftList (7) and sendGift
        // (8).
        if (rspParam.getModuleId() == 39) {
            RspParam param = new RspParam(rspParam);
            switch (param.getCid()) {
                case 0x02:
                    handleBuyPresents(param);
                    break;

                case 6:
                    handleGetGiftHistoryList(param);
                    break;


                case 7:
                    handleGetGiftList(param);
                    break;
                case 8:
                    handleSendGift(param);
                    break;

                default:
                    break;
            }
        }

    }

    @Override
    public void buyPresents(int pid, int amount, int target, int payType, JBusiCallback callback) {
        JSONObject param = new JSONObject();
        try {
            param.put("a", pid);
            param.put("b", amount);
            param.put("c", target);
            param.put("d", payType);

        } catch (JSONException e) {
            // A failed put is only logged, so the request still goes out with whatever keys were
            // already set.
            LogUtil.d("catch", e.getMessage());
        }
        // The function id 2555906 is 39 * 65536 + 2, the module id in the upper 16 bits plus the
        // cid; the other request methods follow the same pattern, for example 2555911 for cid 7.
        ReqParam req = getReqParam(2);
        req.setParam(param.toString());
        int seq = JBusiService.getInstance().asyncRequest(req, this);
        onReqSend(seq, 39, callback, 2555906);
    }

    @Override
    public void getGiftList(int cata, int pageNo, JBusiCallback callback) {
        JSONObject param = new JSONObject();
        try {
            param.put("a", cata);
            param.put("b", pageNo);

        } catch (JSONException e) {
            LogUtil.d("catch", e.getMessage());
        }
        ReqParam req = getReqParam(7);
        req.setParam(param.toString());
        int seq = JBusiService.getInstance().asyncRequest(req, this);
        onReqSend(seq, 39, callback, 2555911);
    }

    @Override
    public void sendGift(int supplierId, int id, int uid, JBusiCallback callback) {
        JSONObject param = new JSONObject();
        try {
            param.put("a", supplierId);
            param.put("b", id);
            param.put("c", uid);

        } catch (JSONException e) {
            LogUtil.d("catch", e.getMessage());
        }
        ReqParam req = getReqParam(8);
        req.setParam(param.toString());
        int seq = JBusiService.getInstance().asyncRequest(req, this);
        // 仅在seq有效时缓存uid，供响应时取回
        if (seq > 1) {
            params.put(seq, uid);
        }
        onReqSend(seq, 39, callback, 2555912);
    }

    @Override
    public void getGiftHistoryList(int uid, long timeStamp, int contxt, JBusiCallback callback) {
        JSONObject param = new JSONObject();
        try {
            param.put("a", uid);
            param.put("b", timeStamp);
            param.put("c", contxt);

        } catch (JSONException e) {
            LogUtil.d("catch", e.getMessage());
        }
        ReqParam req = getReqParam(6);
        req.setParam(param.toString());
        int seq = JBusiService.getInstance().asyncRequest(req, this);
        onReqSend(seq, 39, callback, 2555910);
        // The pair of uid and contxt is stored under this sequence number, after onReqSend;
        // handleGetGiftHistoryList reads it back to pick the table update and the uid it belongs
        // to.
        if (seq > 1) {
            params.put(seq, Pair.create(uid, contxt));
        }
    }

    private void handleGetGiftHistoryList(RspParam param) {
        // 如果是从最新开始的获取 则先清除 在复制
        ArrayList<PresentsEntity> contentList = null;
        // Only a zero errcode touches the table; on error contentList stays null and onReqHandle
        // is still called, so the caller hears back either way.
        if (param.getErrcode() == 0) {
            Pair<Integer, Integer> pair = (Pair<Integer, Integer>) getParam(param.getSeq());
            contentList = PurseParser.parserMyGiftHistoryList(param.getParam());
            if (contentList != null) {
                // With contxt 1 and at least 40 entries, insteadHistory is used for the uid;
                // contxt 1 with 39 entries, or any other contxt, goes to insertHistory.
                if (pair.second == 1 && contentList.size() >= 40) {
                    PresentsHistoryTable.getInstance().insteadHistory(contentList, pair.first);
                } else {
                    PresentsHistoryTable.getInstance().insertHistory(contentList, pair.first);
                }
            }
        }
        // 通知上层
        onReqHandle(39, param, 2555910, contentList);
    }

    private void handleSendGift(RspParam param) {
        // 通知上层
        onReqHandle(39, param, 2555912, null);
        // The uid stored by sendGift is taken out of params here; on success it is sent to the UI
        // with notify id 2560008, after onReqHandle has already run.
        int uid = (int) getParam(param.getSeq());
        if (param.getErrcode() == 0) {
            notifyUI(39, uid, 2560008);
        }
    }

    private void handleGetGiftList(RspParam param) {

        // The payload is parsed whatever the errcode, unlike the buy and history handlers, which
        // parse only on success.
        ArrayList<PresentsEntity> contentList = PurseParser.parserMyGiftList(param.getParam());
        // 通知上层
        onReqHandle(39, param, 2555911, contentList);

    }

    private void handleBuyPresents(RspParam param) {
        // bean stays null on a nonzero errcode, so callers get null data together with the error.
        PayEntity bean = null;
        if (param.getErrcode() == 0) {
            bean = PurseParser.parserShopBuyGift(param.getParam());

        }
        // 通知上层
        onReqHandle(39, param, 2555906, bean);
    }

    /**
     * getReqParam:(构造一个ReqParam参数)
     */
    private ReqParam getReqParam(int cid) {
        ReqParam param = new ReqParam();
        param.setMid(39);
        param.setCid(cid);
        // 0xFFFFFFFF is the int value -1; len stays 0 and each caller sets the JSON body with
        // setParam afterwards.
        param.setReqType(0xFFFFFFFF);
        param.setLen(0);
        return param;
    }

    @Override
    public void notify(RspParam rspParam) {
        if (rspParam.getMid() == 39) {
            switch (rspParam.getCid()) {
                // Cid 4 is the only push handled for module 39; its JSON is parsed and passed to
                // the UI with notify id 2560001, with no pending request involved.
                case 4:
                    handleBuyOkPush(rspParam.getParam());
                    break;
                default:
                    break;
            }
        }

    }

    private void handleBuyOkPush(String json) {
        PayEntity bean = PurseParser.parserShopBuyGiftOkPush(json);
        notifyUI(39, bean, 2560001);
    }

    @Override
    public Object getParam(int seq) {
        // The entry is removed after reading, so each stored value can be fetched only once.
        Object object = params.get(seq);
        params.remove(seq);
        return object;
    }
}
