/*
 * Owns the native library's life cycle, the sign-in state and the table of outstanding requests
 * for the rest of the app. The mCreated and mStarted flags change under the object lock, while the
 * two pending maps are guarded by mPendingRequests. Each caller takes entries out of the maps
 * before calling their callbacks outside the lock. Every state change goes through changeState,
 * which stores mState and tells the event listener. The saved account, password digest, uid and
 * device number in private shared preferences drive auto sign-in and getLoginStatus.
 */
package com.lanmenix.networkbase.protocol.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.lanmenix.network.IRequestCallback;
import com.lanmenix.network.PushCallback;
import com.lanmenix.network.PushParam;
import com.lanmenix.network.RequestParam;
import com.lanmenix.network.ResponseParam;
import com.lanmenix.networkbase.protocol.ConstDefinition;
import com.lanmenix.networkbase.protocol.EventListener;
import com.lanmenix.networkbase.protocol.LoginCallback;
import com.lanmenix.networkbase.protocol.LogoutCallback;
import com.lanmenix.networkbase.protocol.VersionInfo;
import com.lanmenix.networkbase.protocol.impl.StateHandler.EXCEPTION_REASON;
import com.lanmenix.networkbase.protocol.impl.StateHandler.PROTOCOL_STATE;
import com.lanmenix.networkbase.protocol.parser.ValidateParser;
import com.lanmenix.util.DeviceHelper;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.StringCommonUtil;
import com.lanmenix.util.XmlUtil;
import com.rm.rmlib.RMLib;
import com.rm.rmlib.RMLibConst;
import com.rm.rmlib.RmLibConfig;
import com.rm.sdk.ReqParam;
import com.rm.sdk.RspParam;
import com.rm.sdk.Sdk_define_login;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * NetProtocol over the native network library (RMLib, library "rmnet").
 * <p>
 * Requests go out through RMLib.asynRequest with the sequence number JBusiService gave them; the
 * answers come back through RMLib's NotifyCallBack, on the library's thread, and are handed to the
 * callback kept for that sequence number. Messages with errcode ERRCODE_PUSH are pushes and go to
 * the push callback; the library's own codes (reconnecting, net broken, ...) become protocol
 * events. Sign-in is the CA ident request (0x65, 0x01) sent with sequence number REQ_SEQ_START,
 * which JBusiService never hands out; the account and password digest of the last sign-in are
 * kept for auto sign-in.
 */
public class NetNativeImpl implements NetProtocol, RMLib.INotifyCallBack {
    private static final String TAG = NetNativeImpl.class.getSimpleName();

    /**
     * Private preferences file for the saved sign-in. Sign-out removes the account and password;
     * being kicked removes only the password.
     */
    private static final String SHARE_NAME = "EZJ_SHARE_NAME_PROTOCOL";
    private static final String KEY_ACCOUNT = "SHARE_KEY_LOGIN_ACCOUNT";
    private static final String KEY_PASSWORD = "SHARE_KEY_LOGIN_PASSWORD";
    private static final String KEY_UID = "SHARE_KEY_LOGIN_UID";
    private static final String KEY_DEVICE = "SHARE_KEY_LOGIN_DEVICE";
    private static final String KEY_FRIEND_TIMESTAMP = "SHARE_KEY_FRIEND_TIMESTAMP";

    /** Own requests (sign-in, sign-out) use this sequence number. */
    private static final short SEQ_PROTOCOL = (short) REQ_SEQ_START;
    /** Each pending request is checked this often; RequestParam times out after 12 checks. */
    private static final long TIMEOUT_CHECK_PERIOD = 5000L;

    private final Context mContext;
    private final RMLib mRMLib;

    private RmLibConfig mConfig;
    /**
     * Both flags follow the library's return codes. A negative result leaves a flag false, so the
     * next call tries again.
     */
    private boolean mCreated = false;
    private boolean mStarted = false;

    /**
     * Starts unconnected and changes only through changeState.
     */
    private PROTOCOL_STATE mState = PROTOCOL_STATE.STATE_UNCONNECTED;
    private EventListener mEventListener;
    private PushCallback mPushCallback;

    /** Pending requests by sequence number, with their callbacks. */
    private final Map<Short, RequestParam> mPendingRequests = new HashMap<Short, RequestParam>();
    /**
     * Keyed by the same sequence numbers as mPendingRequests. A request can be pending without a
     * callback, so its keys are always a subset of that map's keys.
     */
    private final Map<Short, IRequestCallback> mPendingCallbacks = new HashMap<Short, IRequestCallback>();
    private Timer mTimeoutTimer;

    private LoginCallback mLoginCallback;
    private LogoutCallback mLogoutCallback;
    /** The sign-in being sent: account and password digest; kept in memory for a reconnect. */
    private String mAccount;
    private String mPassword;
    private String mPasswordDigest;
    private int mUid;
    private VersionInfo mVersionInfo;
    /**
     * Starts empty in each new object and is set only by storeFriendTimestamp. Every sign-in sends
     * it as the "s" node.
     */
    private String mFriendTimestamp = "";

    public NetNativeImpl(Context context) {
        // Prefers the application context so this long-lived object does not hold an activity, and
        // falls back to the given context when that is null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mRMLib = RMLib.getInstance();
        // The notify callback is registered once here for the object's lifetime. The uid from the
        // last saved sign-in is read so getUid answers before a new sign-in.
        mRMLib.RegistNotifyCallBack(this);
        mUid = getShare().getInt(KEY_UID, 0);
    }

    private SharedPreferences getShare() {
        return mContext.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
    }

    // ------------------------------------------------------------------ life cycle

    /**
     * JBusiService passes product id, main and sub version, client type, server address and port,
     * in that order.
     */
    @Override
    public void initProtocol(String szProductId, String szMainVer, String szSubVer, String szClientType,
                             String szServerIp, String szServerPort) {
        RmLibConfig config = new RmLibConfig();
        // Each field goes through the lenient parseInt, so a malformed value becomes 0 instead of
        // throwing.
        config.setProduct(parseInt(szProductId));
        config.setMainVer(parseInt(szMainVer));
        config.setSubVer(parseInt(szSubVer));
        config.setClientType(parseInt(szClientType));
        config.setServerIp(szServerIp);
        config.setServerPort(parseInt(szServerPort));
        mConfig = config;
        // The library is created here but not started; starting waits for the first sign-in or CA
        // request.
        create();
    }

    private static int parseInt(String s) {
        try {
            // Surrounding spaces are trimmed, so " 12 " gives 12. "abc", "" and null give 0: the
            // NumberFormatException and NullPointerException they throw are both
            // RuntimeExceptions.
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            LogUtil.d(TAG, "not a number: " + s);
            return 0;
        }
    }

    private synchronized boolean create() {
        if (!mCreated && mConfig != null) {
            // Skipped when the library is already created or when initProtocol has not yet
            // supplied a config.
            int ret = mRMLib.create(mContext, mConfig);
            mCreated = ret >= 0;
            LogUtil.d(TAG, "create " + ret);
        }
        return mCreated;
    }

    /** Creates (again, after a release) and starts the library; false when it cannot. */
    private synchronized boolean ensureStarted() {
        if (!create()) {
            return false;
        }
        // Starting is tried only once create has succeeded. A failed start leaves mStarted false
        // for a later retry.
        if (!mStarted) {
            int ret = mRMLib.start();
            mStarted = ret >= 0;
            LogUtil.d(TAG, "start " + ret);
            if (mStarted) {
                // The network type and the timeout timer are set up only after a successful start.
                // The timer ignores a repeated start.
                mRMLib.setNetType(getNetworkType());
                startTimeoutTimer();
            }
        }
        return mStarted;
    }

    @Override
    public void stop() {
        // The library stop and timer cancel run under the object lock. failPending and changeState
        // run after it, so no callback runs while the lock is held.
        synchronized (this) {
            if (mStarted) {
                mRMLib.stop();
                mStarted = false;
            }
            stopTimeoutTimer();
        }
        // Pending requests are answered with CODE_NETBROKEN before the unconnected event, so
        // callers hear about their requests first.
        failPending(ConstDefinition.CODE_NETBROKEN);
        changeState(PROTOCOL_STATE.STATE_UNCONNECTED, EXCEPTION_REASON.EXCEPTION_UNKNOWN);
    }

    @Override
    public void releaseProtocol() {
        // Stops first so pending requests are answered before the library is released. A later
        // ensureStarted creates it again from the stored config.
        stop();
        synchronized (this) {
            if (mCreated) {
                mRMLib.release();
                mCreated = false;
            }
        }
    }

    // ------------------------------------------------------------------ sign-in and sign-out

    @Override
    public void asyncLogin(String szUserName, String szPassword, LoginCallback loginCallback) {
        mAccount = szUserName;
        mPassword = szPassword;
        // The digest is what is sent and saved. The plain password stays only in memory, where
        // setNetStatus needs it.
        mPasswordDigest = StringCommonUtil.getMd5Password(szPassword);
        sendLogin(loginCallback);
    }

    /**
     * Signs in again with the account and password digest of the last sign-in. Without them, or
     * when the last sign-in was made on another device, the callback gets ERRCODE_CBK_AUTOLOGIN.
     */
    @Override
    public void doAutoLogin(boolean bIsLastLoginSameDevice, LoginCallback loginCallback) {
        SharedPreferences sp = getShare();
        String account = sp.getString(KEY_ACCOUNT, "");
        String digest = sp.getString(KEY_PASSWORD, "");
        // Fails when nothing is saved, or when the caller asks for the same-device check and the
        // saved device number is empty or differs. When bIsLastLoginSameDevice is false, the
        // device is not checked.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(digest)
                || (bIsLastLoginSameDevice && !isLastLoginSameDevice())) {
            if (loginCallback != null) {
                loginCallback.callback(RMLibConst.ERRCODE_CBK_AUTOLOGIN, null);
            }
            return;
        }
        // Only the account and digest are restored; mPassword keeps whatever it held before.
        mAccount = account;
        mPasswordDigest = digest;
        sendLogin(loginCallback);
    }

    private void sendLogin(LoginCallback loginCallback) {
        // The callback is stored before the start attempt, so finishLogin can deliver a failure to
        // start to it.
        mLoginCallback = loginCallback;
        if (!ensureStarted()) {
            finishLogin(ConstDefinition.CODE_NETBROKEN, null);
            return;
        }
        // The connecting state is announced before the request goes out. Mobile or WLAN is picked
        // from the current network.
        changeState(getNetworkType() == RMLibConst.NETTYPE_WORK_MOBILE ? PROTOCOL_STATE.STATE_MOBILE_CONNECTING
                : PROTOCOL_STATE.STATE_WIFI_CONNECTING, EXCEPTION_REASON.EXCEPTION_UNKNOWN);
        // The library is given the digest before the sign-in request is sent.
        mRMLib.setPassWord(mPasswordDigest, mPasswordDigest.length());

        // The body is an "r" root holding product, main and sub version, client type, account,
        // digest, device number and friend timestamp, in that order.
        StringBuffer sb = new StringBuffer(XmlUtil.createNodePre("r"));
        sb.append(XmlUtil.createNode("p", String.valueOf(mConfig.getProduct())));
        sb.append(XmlUtil.createNode("h", String.valueOf(mConfig.getMainVer())));
        sb.append(XmlUtil.createNode("o", String.valueOf(mConfig.getSubVer())));
        sb.append(XmlUtil.createNode("c", String.valueOf(mConfig.getClientType())));
        sb.append(XmlUtil.createNode("m", mAccount));
        sb.append(XmlUtil.createNode("w", mPasswordDigest));
        sb.append(XmlUtil.createNode("d", DeviceHelper.getDeviceNumber(mContext)));
        sb.append(XmlUtil.createNode("s", mFriendTimestamp));
        sb.append(XmlUtil.createNodeSuf("r"));

        RequestParam request = new RequestParam(Sdk_define_login.MID_CA, Sdk_define_login.CID_CA_IDENT);
        // The reserved sequence makes the answer go to handleProtocolAnswer. Sending with a null
        // callback also removes any callback left at that sequence.
        request.setReq(SEQ_PROTOCOL);
        request.setRequestBody(sb.toString());
        // A send failure ends the sign-in at once with CODE_NETBROKEN and does not wait for the
        // timeout.
        if (send(request, null) < 0) {
            finishLogin(ConstDefinition.CODE_NETBROKEN, null);
        }
    }

    private void handleLoginResponse(RspParam param) {
        int code = param.getErrcode();
        // The server's error code goes straight to finishLogin, which turns user-not-exist and
        // password-error into exception states.
        if (code != ConstDefinition.CODE_SUCCESS) {
            finishLogin(code, null);
            return;
        }
        ValidateRspEntity entity = null;
        try {
            entity = ValidateParser.parseValiateRsp(param.getParam());
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, e);
        }
        if (entity == null) {
            finishLogin(RMLibConst.ERRCODE_CBK_FAILED, null);
            return;
        }
        mUid = entity.getUserId();
        mVersionInfo = entity.versionInfo();
        // The versions reported by the server are copied into the version info that the callback
        // and getCurrentVersionInfo return.
        mVersionInfo.setMainVer(entity.getMainVer());
        mVersionInfo.setSubVer(entity.getSubVer());
        // commit() writes synchronously, so the sign-in is saved before the callback runs and
        // before getLoginStatus can be asked.
        getShare().edit().putString(KEY_ACCOUNT, mAccount).putString(KEY_PASSWORD, mPasswordDigest)
                .putInt(KEY_UID, mUid).putString(KEY_DEVICE, DeviceHelper.getDeviceNumber(mContext)).commit();
        finishLogin(ConstDefinition.CODE_SUCCESS, mVersionInfo);
    }

    /**
     * Reports a sign-in result: the callback first, so the caller has opened the user's data
     * before the connected event starts the data refresh.
     */
    private void finishLogin(int code, VersionInfo versionInfo) {
        LoginCallback callback = mLoginCallback;
        // The field is cleared before the call, so a later finishLogin for the same sign-in finds
        // no callback and cannot report twice.
        mLoginCallback = null;
        if (callback != null) {
            callback.callback(code, versionInfo);
        }
        if (code == ConstDefinition.CODE_SUCCESS) {
            // A force-update flag in the version info becomes the reason given with the connected
            // event.
            EXCEPTION_REASON reason = versionInfo != null && versionInfo.forceUpdate()
                    ? EXCEPTION_REASON.EXCEPTION_FORCE_UPDATE : EXCEPTION_REASON.EXCEPTION_UNKNOWN;
            changeState(getNetworkType() == RMLibConst.NETTYPE_WORK_MOBILE ? PROTOCOL_STATE.STATE_MOBILE_CONNECTED
                    : PROTOCOL_STATE.STATE_WIFI_CONNECTED, reason);
        } else if (code == ConstDefinition.CODE_USER_NOT_EXIST) {
            changeState(PROTOCOL_STATE.STATE_EXCEPTION, EXCEPTION_REASON.EXCEPTION_USER_NOT_EXIST);
        } else if (code == ConstDefinition.CODE_PASSWORD_ERROR) {
            changeState(PROTOCOL_STATE.STATE_EXCEPTION, EXCEPTION_REASON.EXCEPTION_PASSWORD_ERROR);
        } else {
            // Any other code, including CODE_NETBROKEN and CODE_TIMEOUT, ends in the unconnected
            // state.
            changeState(PROTOCOL_STATE.STATE_UNCONNECTED, EXCEPTION_REASON.EXCEPTION_UNKNOWN);
        }
    }

    /**
     * Signs out: the saved sign-in is forgotten, so no auto sign-in follows. The callback runs
     * when the server has answered, or at once when there is no connection.
     */
    @Override
    public void asyncLogout(LogoutCallback logoutCallback) {
        // The saved account and password go first, even if the sign-out request later fails, so
        // getLoginStatus turns false at once. The uid and device number stay saved.
        getShare().edit().remove(KEY_ACCOUNT).remove(KEY_PASSWORD).commit();
        mAccount = null;
        mPassword = null;
        mPasswordDigest = null;
        // When not connected, no request is sent: the library is stopped and the callback runs
        // straight away.
        if (!getLoginStatusConnected()) {
            stop();
            if (logoutCallback != null) {
                logoutCallback.callback();
            }
            return;
        }
        mLogoutCallback = logoutCallback;
        RequestParam request = new RequestParam(Sdk_define_login.MID_PESON, Sdk_define_login.CID_PESON_LOGOUT);
        // This uses the same reserved sequence as sign-in; handleProtocolAnswer tells the two
        // apart by module id.
        request.setReq(SEQ_PROTOCOL);
        request.setRequestBody(XmlUtil.createNodePre("r") + XmlUtil.createNode("i", String.valueOf(mUid))
                + XmlUtil.createNodeSuf("r"));
        // A failed send still finishes the sign-out, so the callback runs and the library is
        // stopped.
        if (send(request, null) < 0) {
            finishLogout();
        }
    }

    private void finishLogout() {
        LogoutCallback callback = mLogoutCallback;
        mLogoutCallback = null;
        // stop() runs before the callback, so the caller already finds the library stopped and the
        // state unconnected.
        stop();
        if (callback != null) {
            callback.callback();
        }
    }

    private boolean getLoginStatusConnected() {
        return mState == PROTOCOL_STATE.STATE_MOBILE_CONNECTED || mState == PROTOCOL_STATE.STATE_WIFI_CONNECTED;
    }

    // ------------------------------------------------------------------ requests

    /** CA requests (auth code, register, ...) need no sign-in, so they start the library. */
    @Override
    public void asyncCARequest(RequestParam request, IRequestCallback requestCallback) {
        // Unlike asyncRequest, this starts the library when needed. A failure to start or to send
        // reaches the callback as a CODE_NETBROKEN response.
        if (!ensureStarted()) {
            deliverLocalError(request, requestCallback, ConstDefinition.CODE_NETBROKEN);
            return;
        }
        if (send(request, requestCallback) < 0) {
            deliverLocalError(request, requestCallback, ConstDefinition.CODE_NETBROKEN);
        }
    }

    /**
     * Sends a request; its callback is kept until the answer with the same sequence number comes
     * or it times out. Acknowledgements (status REQ_TYPE_ACK) expect no answer.
     *
     * @return ConstDefinition.SEND_ERROR when it could not be sent, else SEND_OK_NO_CALL_BACK
     */
    @Override
    public int asyncRequest(RequestParam request, IRequestCallback requestCallback) {
        // Only the started check is done under the lock. Requests are dropped, not queued, until
        // the library has started.
        synchronized (this) {
            if (!mStarted) {
                LogUtil.d(TAG, "not started, dropped " + request);
                return ConstDefinition.SEND_ERROR;
            }
        }
        return send(request, requestCallback);
    }

    private int send(RequestParam request, IRequestCallback callback) {
        // Acknowledgements are not tracked, so they never time out and no answer is matched to
        // them.
        boolean ack = request.getStatus() == ConstDefinition.REQ_TYPE_ACK;
        short seq = request.getReq();
        if (!ack) {
            synchronized (mPendingRequests) {
                // A new request that reuses a pending sequence number replaces the old entry and
                // its callback.
                mPendingRequests.put(seq, request);
                if (callback != null) {
                    mPendingCallbacks.put(seq, callback);
                } else {
                    // Removing the entry stops an earlier callback at this sequence from getting
                    // this request's answer.
                    mPendingCallbacks.remove(seq);
                }
            }
        }
        ReqParam reqParam = new ReqParam();
        reqParam.setMid(request.getModuleId());
        reqParam.setCid(request.getCommondId());
        reqParam.setSeq(seq);
        reqParam.setReqType(ack ? ConstDefinition.REQ_TYPE_ACK : ConstDefinition.REQ_TYPE_NORMAL);
        reqParam.setParam(request.getRequestBody());
        // The length is taken from the body's bytes, not its characters, and these differ for
        // non-ASCII text.
        reqParam.setLen(request.getRequestBodyBytes().length);
        int ret = mRMLib.asynRequest(reqParam);
        // On a failed send the entry is removed, so the timer will not time it out later and
        // report it a second time.
        if (ret < 0) {
            LogUtil.d(TAG, "send failed " + ret + " " + request);
            synchronized (mPendingRequests) {
                mPendingRequests.remove(seq);
                mPendingCallbacks.remove(seq);
            }
            return ConstDefinition.SEND_ERROR;
        }
        // Success means only that the request went out; the answer arrives later through
        // NotifyCallBack.
        return ConstDefinition.SEND_OK_NO_CALL_BACK;
    }

    private void deliverLocalError(RequestParam request, IRequestCallback callback, int code) {
        if (callback == null) {
            return;
        }
        // The code is passed to the constructor narrowed to a byte and is also stored in full with
        // setRspCode.
        ResponseParam rsp = new ResponseParam((byte) code, request.getModuleId(), request.getCommondId());
        rsp.setRspCode(code);
        rsp.setRequestSequence(request.getReq());
        callback.callback(rsp);
    }

    private synchronized void startTimeoutTimer() {
        if (mTimeoutTimer != null) {
            return;
        }
        // A daemon timer, so it does not keep the process alive. The first check runs one period
        // after the start, and checkTimeout runs on the timer's thread.
        mTimeoutTimer = new Timer("NetNativeImpl-timeout", true);
        mTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkTimeout();
            }
        }, TIMEOUT_CHECK_PERIOD, TIMEOUT_CHECK_PERIOD);
    }

    private synchronized void stopTimeoutTimer() {
        if (mTimeoutTimer != null) {
            mTimeoutTimer.cancel();
            mTimeoutTimer = null;
        }
    }

    /** One timeout check: requests checked TIMEOUT times without an answer get CODE_TIMEOUT. */
    void checkTimeout() {
        List<RequestParam> expired = new ArrayList<RequestParam>();
        List<IRequestCallback> callbacks = new ArrayList<IRequestCallback>();
        synchronized (mPendingRequests) {
            Iterator<Map.Entry<Short, RequestParam>> it = mPendingRequests.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Short, RequestParam> e = it.next();
                // addRequestTime adds one check to the request and returns true once it has
                // expired. The entry is removed through the iterator, so the loop can go on.
                if (e.getValue().addRequestTime()) {
                    it.remove();
                    expired.add(e.getValue());
                    callbacks.add(mPendingCallbacks.remove(e.getKey()));
                }
            }
        }
        for (int i = 0; i < expired.size(); i++) {
            RequestParam request = expired.get(i);
            LogUtil.d(TAG, request.timeoutDesc());
            // The reserved requests go to handleProtocolAnswer with no answer, so a timed-out
            // sign-in ends in finishLogin with CODE_TIMEOUT and a timed-out sign-out in
            // finishLogout.
            if (request.getReq() == SEQ_PROTOCOL) {
                handleProtocolAnswer(request.getModuleId(), ConstDefinition.CODE_TIMEOUT, null);
            } else {
                deliverLocalError(request, callbacks.get(i), ConstDefinition.CODE_TIMEOUT);
            }
        }
    }

    /** Answers every pending request with code (the connection is gone). */
    private void failPending(int code) {
        List<RequestParam> requests;
        List<IRequestCallback> callbacks = new ArrayList<IRequestCallback>();
        synchronized (mPendingRequests) {
            // A snapshot is taken and both maps are cleared inside the lock. So when finishLogout
            // calls stop() again from below, that nested failPending finds nothing pending.
            requests = new ArrayList<RequestParam>(mPendingRequests.values());
            for (RequestParam r : requests) {
                // get rather than remove keeps the callbacks lined up with the snapshot; a missing
                // callback adds null, which deliverLocalError skips.
                callbacks.add(mPendingCallbacks.get(r.getReq()));
            }
            mPendingRequests.clear();
            mPendingCallbacks.clear();
        }
        for (int i = 0; i < requests.size(); i++) {
            if (requests.get(i).getReq() == SEQ_PROTOCOL) {
                handleProtocolAnswer(requests.get(i).getModuleId(), code, null);
            } else {
                deliverLocalError(requests.get(i), callbacks.get(i), code);
            }
        }
    }

    // ------------------------------------------------------------------ answers from the library

    /**
     * Called by RMLib on the library's thread for every answer, push and library event.
     */
    @Override
    public void NotifyCallBack(RspParam param) {
        int code = param.getErrcode();
        // Pushes are not matched to requests; they bypass the pending maps.
        if (code == RMLibConst.ERRCODE_PUSH) {
            handlePush(param);
            return;
        }
        RequestParam request;
        IRequestCallback callback;
        synchronized (mPendingRequests) {
            // Both entries are removed together, so an answer is delivered at most once. An
            // unknown sequence is read as a library event.
            request = mPendingRequests.remove(param.getSeq());
            callback = mPendingCallbacks.remove(param.getSeq());
        }
        if (request == null) {
            handleLibraryEvent(code);
            return;
        }
        if (request.getReq() == SEQ_PROTOCOL) {
            handleProtocolAnswer(request.getModuleId(), code, param);
            return;
        }
        // A request sent without a callback is still removed from the pending maps, but its answer
        // is dropped.
        if (callback != null) {
            ResponseParam rsp = new ResponseParam((byte) code, param.getMid(), param.getCid());
            rsp.setRspCode(code);
            rsp.setRequestSequence(param.getSeq());
            rsp.setReceiveBody(param.getParam());
            callback.callback(rsp);
        }
    }

    private void handleProtocolAnswer(byte moduleId, int code, RspParam param) {
        // The module id tells the reserved requests apart: a CA answer is a sign-in result and any
        // other module is a sign-out.
        if (moduleId == Sdk_define_login.MID_CA) {
            if (param == null) {
                finishLogin(code, null);
            } else {
                handleLoginResponse(param);
            }
        } else {
            finishLogout();
        }
    }

    private void handlePush(RspParam param) {
        // Being kicked sets the exception state before the push callback hears of it.
        if (param.getMid() == Sdk_define_login.MID_PESON && param.getCid() == Sdk_define_login.CID_PESON_TICKED) {
            // signed in elsewhere: no auto sign-in with the old account
            getShare().edit().remove(KEY_PASSWORD).commit();
            changeState(PROTOCOL_STATE.STATE_EXCEPTION, EXCEPTION_REASON.EXCEPTION_KICKED);
        }
        PushParam push = new PushParam();
        push.setModuleId(param.getMid());
        push.setCommondId(param.getCid());
        push.setPushBody(param.getParam());
        push.setSeq((byte) param.getSeq());
        // The push callback is read once into a local, so a concurrent change of callback cannot
        // take effect between the null check and the call.
        PushCallback callback = mPushCallback;
        if (callback != null) {
            callback.notify(push);
        } else {
            LogUtil.d(TAG, "no push callback for " + push);
        }
    }

    /** Codes the library reports on its own, not as the answer to a request. */
    private void handleLibraryEvent(int code) {
        // Reconnect events pick mobile or WLAN states from the current network.
        boolean mobile = getNetworkType() == RMLibConst.NETTYPE_WORK_MOBILE;
        switch (code) {
            case RMLibConst.ERRCODE_CBK_RECONNECTED:
                changeState(mobile ? PROTOCOL_STATE.STATE_MOBILE_CONNECTED : PROTOCOL_STATE.STATE_WIFI_CONNECTED,
                        EXCEPTION_REASON.EXCEPTION_UNKNOWN);
                break;
            case RMLibConst.ERRCODE_CBK_RECONNECTING:
                changeState(mobile ? PROTOCOL_STATE.STATE_MOBILE_CONNECTING : PROTOCOL_STATE.STATE_WIFI_CONNECTING,
                        EXCEPTION_REASON.EXCEPTION_UNKNOWN);
                break;
            // A broken or failed connection answers every pending request with CODE_NETBROKEN
            // before the state becomes unconnected.
            case RMLibConst.ERRCODE_CBK_NETBRONK:
            case RMLibConst.ERRCODE_CBK_FAILED:
                failPending(ConstDefinition.CODE_NETBROKEN);
                changeState(PROTOCOL_STATE.STATE_UNCONNECTED, EXCEPTION_REASON.EXCEPTION_UNKNOWN);
                break;
            case RMLibConst.ERRCODE_CBK_OPTIONAL_UPGRADE:
                if (mVersionInfo != null) {
                    mVersionInfo.setUpgradeIndicator(VersionInfo.UPGRADE_INDICATOR_OPTIONAL);
                }
                break;
            case RMLibConst.ERRCODE_CBK_FORCE_UPGRADE:
                if (mVersionInfo != null) {
                    mVersionInfo.setUpgradeIndicator(VersionInfo.UPGRADE_INDICATOR_FORCE);
                }
                // The state stays the same and only the reason changes, so the listener hears of
                // the forced update in the current state.
                changeState(mState, EXCEPTION_REASON.EXCEPTION_FORCE_UPDATE);
                break;
            default:
                LogUtil.d(TAG, "no request waits for this answer, code " + code);
                break;
        }
    }

    private void changeState(PROTOCOL_STATE state, EXCEPTION_REASON reason) {
        // The listener runs on the caller's thread, which may be the library's thread, the timer's
        // thread or the app's.
        mState = state;
        EventListener listener = mEventListener;
        if (listener != null) {
            listener.onEvent(state, reason);
        }
    }

    // ------------------------------------------------------------------ the rest of NetProtocol

    @Override
    public PROTOCOL_STATE getProtocolStatus() {
        return mState;
    }

    @Override
    public boolean isLastLoginSameDevice() {
        String device = getShare().getString(KEY_DEVICE, "");
        // An empty saved device number gives false.
        return !TextUtils.isEmpty(device) && device.equals(DeviceHelper.getDeviceNumber(mContext));
    }

    @Override
    public byte[] encrpt(byte[] plantext) {
        if (plantext == null) {
            return null;
        }
        // The library works on a copy. When it returns null, the original bytes come back
        // unchanged.
        byte[] data = plantext.clone();
        byte[] ret = mRMLib.enDecodeBytes(data, data.length);
        return ret == null ? plantext : ret;
    }

    @Override
    public String encrpt(long plaintext) {
        byte[] data = String.valueOf(plaintext).getBytes();
        // The number is converted to its decimal digits before encoding. A null result becomes "".
        String ret = mRMLib.enDecode(data, data.length);
        return ret == null ? "" : ret;
    }

    @Override
    public void setCurrentLocation(double dbLat, double dbLng) {
        // Before create the location is dropped.
        if (mCreated) {
            mRMLib.setLoc(dbLng, dbLat);
        }
    }

    @Override
    public VersionInfo getCurrentVersionInfo() {
        return mVersionInfo;
    }

    /** True when a sign-in is saved, so doAutoLogin can sign in again. */
    @Override
    public boolean getLoginStatus() {
        SharedPreferences sp = getShare();
        return !TextUtils.isEmpty(sp.getString(KEY_ACCOUNT, "")) && !TextUtils.isEmpty(sp.getString(KEY_PASSWORD, ""));
    }

    /** A new password (after changing it): used for the next sign-in and auto sign-in. */
    @Override
    public void setPassword(String szPassword) {
        mPassword = szPassword;
        mPasswordDigest = StringCommonUtil.getMd5Password(szPassword);
        // The saved digest is replaced only while a sign-in is saved, so a password change after
        // sign-out saves nothing.
        if (getLoginStatus()) {
            getShare().edit().putString(KEY_PASSWORD, mPasswordDigest).commit();
        }
        if (mCreated) {
            mRMLib.setPassWord(mPasswordDigest, mPasswordDigest.length());
        }
    }

    /**
     * The network went away or came back. When it comes back and this session has signed in, the
     * state handler of the current state decides whether to sign in again.
     */
    @Override
    public void setNetStatus(boolean bConnect) {
        if (mCreated) {
            mRMLib.setNetStatus(bConnect ? 1 : 0);
        }
        if (!bConnect) {
            // In the exception state, for example after being kicked or a wrong password, a lost
            // network leaves the state and its reason as they are.
            if (mState != PROTOCOL_STATE.STATE_EXCEPTION) {
                failPending(ConstDefinition.CODE_NETBROKEN);
                changeState(PROTOCOL_STATE.STATE_UNCONNECTED, EXCEPTION_REASON.EXCEPTION_UNKNOWN);
            }
            return;
        }
        // Only asyncLogin and setPassword set the plain password. doAutoLogin sets just the
        // digest, so a session restored that way returns here.
        if (TextUtils.isEmpty(mAccount) || TextUtils.isEmpty(mPassword)) {
            return;
        }
        // A new handler is made for each call and decides whether to sign in again. It gets the
        // current login callback, which is null once a sign-in has finished.
        getStateHandler(mState).onConnect(mAccount, mPassword, getNetworkType(), mLoginCallback, this);
    }

    private static StateHandler getStateHandler(PROTOCOL_STATE state) {
        switch (state) {
            case STATE_MOBILE_CONNECTING:
                return new MobileConnectingHandler();
            case STATE_WIFI_CONNECTING:
                return new WifiConnectingHandler();
            case STATE_MOBILE_CONNECTED:
                return new MobileConnectHandler();
            case STATE_WIFI_CONNECTED:
                return new WifiConnectHandler();
            case STATE_EXCEPTION:
                return new ExceptionHandler();
            default:
                return new UnconnectHandler();
        }
    }

    /** 1 for WLAN (or no network information), 2 for mobile data. */
    private int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only TYPE_MOBILE counts as mobile; any other type, or no active network, counts as WLAN.
        if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return RMLibConst.NETTYPE_WORK_MOBILE;
        }
        return RMLibConst.NETTYPE_WORK_WIFI;
    }

    /** Sent with the next sign-in, so the server only sends the friends changed since then. */
    @Override
    public void storeFriendTimestamp(String szTimeStamp) {
        // null is stored as "", so the next sign-in sends an empty "s" node.
        mFriendTimestamp = szTimeStamp == null ? "" : szTimeStamp;
        getShare().edit().putString(KEY_FRIEND_TIMESTAMP, mFriendTimestamp).commit();
    }

    @Override
    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    @Override
    public int getUid() {
        return mUid;
    }

    @Override
    public void registPushCallback(PushCallback pushCallback) {
        mPushCallback = pushCallback;
    }
}
