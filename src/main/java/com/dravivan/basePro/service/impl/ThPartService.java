/*
 * Sends third-party messages for module 112 and delivers incoming ones to the UI. Each send method
 * packages its arguments with ThPartMessagePackage and builds a request with createReqParam(112,
 * cid). It sends the request through asyncRequest with this service as the response target and
 * registers the caller with onReqSend under a FUNC_ID constant. Responses reach callback and are
 * passed to invokeMethod; the @InjectHandle cid on each response handler matches the cid its
 * request used. Server pushes reach notify, which handles cids 1 and 4 directly and hands any
 * other cid to invokeMethod; the E2P handlers carry @InjectHandle cid 3 and 5. Two reflective
 * helpers call annotated methods of the runtime class by id.
 */
package com.dravivan.basePro.service.impl;

import com.dravivan.basePro.service.BaseService;
import com.dravivan.basePro.service.Interface.IThPartService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiService;
import com.dravivan.basePro.service.JTcpNotifier;
import com.dravivan.basePro.service.RequestServiceEvent;
import com.dravivan.basePro.service.RequsetService;
import com.dravivan.basePro.service.entity.ThPartMessageEntry;
import com.dravivan.basePro.service.json.ThPartMessagePackage;
import com.dravivan.basePro.service.thirdservice.ThirdFuncCallback;
import com.lanmenix.network.IRequestCallback;
import com.lanmenix.network.ResponseParam;
import com.lanmenix.util.InjectHandle;
import com.lanmenix.util.LogUtil;
import com.rm.sdk.ReqParam;
import com.rm.sdk.RspParam;
import com.rm.sdk.Sdk_define_im;
import com.rm.sdk.Sdk_define_thpart;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ThPartService extends BaseService implements JTcpNotifier,
        IRequestCallback, IThPartService {

    /**
     * Protected, so instances come from this package or a subclass.
     */
    protected ThPartService() {
    }

    @Override
    public void callback(ResponseParam rspParam) {
        // Only responses for module 112 are wrapped; others are dropped.
        if (rspParam.getModuleId() == 112) {
            RspParam param = new RspParam(rspParam);
            invokeMethod(param);
        }
    }

    @Override
    public void sendP2pMessage(int selfUid, int destUid, String msgId, String msgBody,
                               JBusiCallback callback) {
        String param = ThPartMessagePackage.createP2p(selfUid, destUid, msgId, msgBody);
        // Cid 1 is the plain P2P send; sendAssureP2pMessage builds the same payload but sends it
        // with cid 4, and sendP2eMessage uses cid 2.
        ReqParam reqParam = createReqParam(
                112,
                1);
        reqParam.setParam(param);
        int seq = JBusiService.getInstance().asyncRequest(reqParam, this);
        onReqSend(seq, 112, callback,
                FUNC_ID_TH_P2P);
    }

    @InjectHandle(cid = 1)
    protected void handSendP2pMessage(RspParam rspParam) {
        // Passes null as data, so the caller learns only the result carried by rspParam; the other
        // two send handlers do the same.
        onReqHandle(112, rspParam,
                FUNC_ID_TH_P2P, null);
    }

    @Override
    public void sendAssureP2pMessage(int selfUid, int destUid, String msgId, String msgBody,
                                     JBusiCallback callback) {

        String param = ThPartMessagePackage.createP2p(selfUid, destUid, msgId, msgBody);
        ReqParam reqParam = createReqParam(
                112,
                4);
        reqParam.setParam(param);
        int seq = JBusiService.getInstance().asyncRequest(reqParam, this);
        onReqSend(seq, 112, callback,
                FUNC_ID_TH_P2P_OFF);
    }

    @InjectHandle(cid = 4)
    protected void handSendAssureP2pMessage(RspParam rspParam) {
        onReqHandle(112, rspParam,
                FUNC_ID_TH_P2P_OFF,
                null);
    }

    @Override
    public void sendP2eMessage(String msgId, String msgBody, JBusiCallback callback) {
        String param = ThPartMessagePackage.createP2e(msgId, msgBody);
        ReqParam reqParam = createReqParam(
                112,
                2);
        reqParam.setParam(param);
        int seq = JBusiService.getInstance().asyncRequest(reqParam, this);
        onReqSend(seq, 112, callback,
                FUNC_ID_TH_P2E);
    }

    @InjectHandle(cid = 2)
    protected void handSendP2eMessage(RspParam rspParam) {
        onReqHandle(112, rspParam,
                FUNC_ID_TH_P2E, null);
    }

    @Override
    public void notify(RspParam rspParam) {
        if (rspParam.getMid() == Sdk_define_thpart.MID_TH) {
            switch (rspParam.getCid()) {
                case 1:
                    handReceiveP2pMessage(rspParam);
                    break;
                case 4:
                    handReceiveAssureP2pMessage(rspParam);
                    // The assured message is acknowledged only after the UI has been notified.
                    ackMessage(rspParam);
                    break;
                default:
                    invokeMethod(rspParam);
                    break;
            }
        }
    }

    @InjectHandle(cid = 5)
    protected void handE2pAssureMessage(RspParam rspParam) {
        // Here the ack goes out before the UI is notified, the reverse of the assured P2P push in
        // notify.
        String entry = ThPartMessagePackage.parseE2p(rspParam.getParam());
        ackMessage(rspParam);
        notifyUI(112, entry,
                NOTIFY_ID_TH_E2P_OFF);
    }

    @InjectHandle(cid = 3)
    protected void handE2pMessage(RspParam rspParam) {
        String entry = ThPartMessagePackage.parseE2p(rspParam.getParam());
        notifyUI(112, entry,
                NOTIFY_ID_TH_E2P);
    }

    /**
     * Cid 1 and cid 4 pushes share the P2P parser and differ only in the notify id,
     * NOTIFY_ID_TH_P2P versus NOTIFY_ID_TH_P2P_OFF.
     */
    protected void handReceiveP2pMessage(RspParam rspParam) {
        ThPartMessageEntry entry = ThPartMessagePackage.parseP2p(rspParam.getParam());
        notifyUI(112, entry,
                NOTIFY_ID_TH_P2P);
    }

    protected void handReceiveAssureP2pMessage(RspParam rspParam) {
        ThPartMessageEntry entry = ThPartMessagePackage.parseP2p(rspParam.getParam());
        notifyUI(112, entry,
                NOTIFY_ID_TH_P2P_OFF);
    }

    /**
     * Builds a request with Sdk_define_im.MID_IM as the module id and reqType 0xFFFFFFFF (-1),
     * whereas the send methods here build theirs through createReqParam with module 112.
     */
    protected ReqParam getReqParam(int cid) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_im.MID_IM);
        param.setCid(cid);
        param.setReqType(0xFFFFFFFF);
        param.setLen(0);
        return param;
    }

    protected final void invokeThirdMethod(RspParam rspParam, int id) {
        // getDeclaredMethods covers only methods declared on the concrete runtime class, not
        // inherited ones; every method whose thirdFunc equals id is invoked, not just the first,
        // each with the two arguments rspParam and id.
        Class clazz = getClass();
        Method[] methods = clazz.getDeclaredMethods();
        for (Method method : methods) {
            ThirdFuncCallback requestService = method
                    .getAnnotation(ThirdFuncCallback.class);
            if (requestService == null) {
                continue;
            }
            if (id == requestService.thirdFunc()) {
                method.setAccessible(true);
                try {
                    method.invoke(this, rspParam, id);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    LogUtil.e("catch", e);
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    LogUtil.e("catch", e);
                }
            }
        }
    }


    protected final void invokeReqMethod(RequestServiceEvent req) {
        Class clazz = getClass();
        Method[] methods = clazz.getDeclaredMethods();
        for (Method method : methods) {
            RequsetService requestService = method
                    .getAnnotation(RequsetService.class);
            if (requestService == null) {
                continue;
            }
            // As in invokeThirdMethod, every method whose @RequsetService function equals the
            // event's funcId is called with the event as its only argument; any exception is
            // logged and the scan continues.
            if (req.getFuncId() == requestService.function()) {
                try {
                    method.setAccessible(true);
                    method.invoke(this, req);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("catch", e);
                }
            }
        }
    }
}
