/*
 * Handles account authentication: password login, auto-login, device (visitor) login through a
 * third-party registration, phone registration, verification codes, password recovery, number
 * checks, version checks and phone binding. Requests are built as small XML bodies and sent
 * asynchronously through JBusiService, with this object as receiver. Replies come back through
 * callback(ResponseParam), which dispatches on mid/cid to handlers that look up the caller's
 * JBusiCallback, and any stored ConfigEntity, by the reply's sequence number. Password-login state
 * is kept in fields set by loginImpl and read when mLoginCallback fires, so a second login started
 * before the first answers overwrites them. Per-user data sits in a database that DatabaseManager
 * opens per uid, and each handler switches it before writing ConfigTable.
 */
package com.dravivan.basePro.service.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.dravivan.basePro.service.BaseService;
import com.dravivan.basePro.service.ErrorCode;
import com.dravivan.basePro.service.Interface.IAuthService;
import com.dravivan.basePro.service.Interface.IFriendService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.JBusiService;
import com.dravivan.basePro.service.Resource;
import com.dravivan.basePro.service.database.ConfigTable;
import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.LoginRecordTable;
import com.dravivan.basePro.service.entity.ConfigEntity;
import com.dravivan.basePro.service.entity.LoginRecord;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.xml.UserIdParser;
import com.lanmenix.network.IRequestCallback;
import com.lanmenix.network.ResponseParam;
import com.lanmenix.networkbase.protocol.LoginCallback;
import com.lanmenix.networkbase.protocol.LogoutCallback;
import com.lanmenix.networkbase.protocol.VersionInfo;
import com.lanmenix.networkbase.protocol.impl.NetProtocol;
import com.lanmenix.networkbase.protocol.parser.ValidateParser;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.DeviceHelper;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.StringCommonUtil;
import com.lanmenix.util.XmlUtil;
import com.rm.rmlib.RMLibConst;
import com.rm.sdk.ReqParam;
import com.rm.sdk.RspParam;
import com.rm.sdk.Sdk_define_login;

import java.util.List;

/**
 * Serves as both the IAuthService facade and the IRequestCallback that receives its own CA and
 * version replies, which is why every request sent here passes AuthService.this as the receiver.
 */
class AuthService extends BaseService implements IRequestCallback,IAuthService {

    /**
     * Caller of the current password, auto or device login; set by loginImpl and setLoginCallBack
     * and read by both LoginCallbacks. When it is null, version info from a successful login goes
     * to notifyUI with funcId 1 instead.
     */
    private JBusiCallback mCallback;

    /**
     * True only while the login in progress came from deviceLogin; written into ConfigTable as the
     * visitor flag on success.
     */
    private boolean visitor;

    /**
     * Both flags are copied from loginImpl's arguments and persisted by updateConfig only after
     * mLoginCallback reports status 0.
     */
    private boolean mRememberPwd,mAutoLogin;

    /**
     * mUserName is also set by autoLogin from the latest login record; handleLoginResponse and
     * mLoginCallback record the login under this name.
     */
    private String mUserName,mPassword;

    /**
     * Fixed password for device registration; registThirdPart sends it through getMd5Password,
     * while the follow-up login uses the id and password parsed from the server reply instead.
     */
    public final static String DEVICE_LOGIN_PWD = "123456";

    /**
     * Lazily loaded from ConfigTable by getSelfInfo; reset to null by releaseUserInfo whenever the
     * open user database changes, so the next read comes from the new user's table.
     */
    private UserEntity selfInfo = null;

    /**
     * 0 means not yet known; getSelfId then fills it from JBusiService, falling back to the cached
     * self info.
     */
    private int mSelfId;

    /**
     * Reset to false when mLoginCallback fires, whatever the status.
     */
    private boolean isLoging;

    /**
     * BundJBusiCallback passes this field, not itself, as the callback for each next step, so it
     * must point at the chain created by the latest bindTelPhone.
     */
    BundJBusiCallback mBundJBusiCallback;

    @Override
    public boolean isVisitor(){
        return selfInfo==null?true:selfInfo.isVisitor();
    }

    @Override
    public void autoLogin(Context _context){
        boolean _isAutoLogin = _context.getSharedPreferences("EZJ_SHARE_NAME_PROTOCOL",Context.MODE_PRIVATE).getBoolean("SHARE_KEY_IS_AUTO_LOGIN",true);
        if(!_isAutoLogin){
                notifyUI(96, null, 4);
        }else {
            if(isLastSerialLoged()){
                LoginRecord _record = LoginRecordTable.getInstance().queryLatestUserId();
                mUserName = _record.getUserName();
                mSelfId = _record.getId();
                // autoLoginImpl only sends the request; the user database and notification
                // registration are set up right away, without waiting for mAutoLoginCallback,
                // unlike password login, which does them in its callback.
                autoLoginImpl();
                initUserData(JBusiService.getInstance().getUid());
                registNotifyAndGetUserData(JBusiService.getInstance().getUid());
            }else {
                // With a null callback, a failed device registration is dropped, and a successful
                // one ends in loginImpl with mCallback null, so the result reaches the UI only
                // through notifyUI.
                deviceLogin(null);
            }
        }
    }

    //手机号密码登录
    @Override
    public void login(String userName, String password, boolean rememberPwd, boolean autoLogin,JBusiCallback callback) {
        // Always a non-visitor login; the device path calls loginImpl with isVisitor true instead.
        loginImpl(userName, password, rememberPwd, autoLogin, callback,false);
    }

    @Override
    public boolean isLoging() {
        return isLoging;
    }

    @Override
    public void setLoginCallBack(JBusiCallback loginFragment) {
        this.mCallback = loginFragment;
    }

    /**
     * On status 0 with no version info, or one marked no-update or optional-update, this records
     * the login, opens the uid's database, persists the credentials kept by loginImpl, registers
     * notifications and notifies funcId 4. A forced update (neither flag) skips all of that but
     * still hands versionInfo to the caller below.
     */
    LoginCallback mLoginCallback = new LoginCallback(){
        @Override
        public void callback(int status, VersionInfo versionInfo) {
            LogUtil.d(TAG, "login call back rspCode="+status);
            isLoging = false;
            if(status == 0) {
                if(versionInfo==null||versionInfo.noUpdate()||versionInfo.chooseUpdate()) {
                    int uid = JBusiService.getInstance().getUid();
                    LoginRecordTable.getInstance().insert(mUserName, uid, true);
                    initUserData(uid);
                    ConfigTable.getInstance().updateConfig(uid, mUserName, mPassword, mRememberPwd, mAutoLogin, "", visitor);
                    registNotifyAndGetUserData(JBusiService.getInstance().getUid());
                    notifyUI(96, null, 4);
                }

                // Null version info gives the caller a plain success; otherwise the info goes to
                // the caller, or, when there is none, to listeners of funcId 1.
                if(versionInfo == null){
                    if(mCallback!=null) {
                        mCallback.callback(null, 101, 1, 0);
                    }
                }else {
                    //登录成功后才会收到版本更新
                    if(mCallback!=null) {
                        mCallback.callback(versionInfo, 101, 1, 0);
                    }else {
                        notifyUI(96, versionInfo, 1);
                    }
                }

            }else {
                // The status is mapped through getErrorMsgRes before reaching the caller; only the
                // auto-login error code also notifies listeners with funcId 3.
                if(mCallback!=null) {
                    mCallback.callback(null, 101, 1, getErrorMsgRes(status));
                }

                if(RMLibConst.ERRCODE_CBK_AUTOLOGIN == status){
                    notifyUI(96, versionInfo, 3);
                }
            }
        }
    };

    /**
     * Mirrors mLoginCallback but writes no login record or config and opens no database, since
     * autoLogin already opened the database and registered notifications; it also leaves isLoging
     * untouched.
     */
    LoginCallback mAutoLoginCallback = new LoginCallback(){
        @Override
        public void callback(int status, VersionInfo versionInfo) {
            LogUtil.d(TAG, "mAutoLoginCallback call back rspCode="+status);
            if(status == 0) {
                if(versionInfo==null||versionInfo.noUpdate()||versionInfo.chooseUpdate()) {
                    notifyUI(96, null, 4);
                }

                if(versionInfo == null){
                    if(mCallback!=null) {
                        mCallback.callback(null, 101, 1, 0);
                    }
                }else {
                    //登录成功后才会收到版本更新
                    if(mCallback!=null) {
                        mCallback.callback(versionInfo, 101, 1, 0);
                    }else {
                        notifyUI(96, versionInfo, 1);
                    }
                }

            }else {
                if(mCallback!=null) {
                    mCallback.callback(null, 101, 1, getErrorMsgRes(status));
                }

                if(RMLibConst.ERRCODE_CBK_AUTOLOGIN == status){
                    notifyUI(96, versionInfo, 3);
                }
            }
        }
    };

    /**
     * All arguments are stored in fields for mLoginCallback to use later. If this user has logged
     * in before (queryLastUserId is not -1), that user's database is opened just long enough to
     * read the friend timestamp; a first-time user sends an empty timestamp. The timestamp is
     * stored before asyncLogin starts.
     */
    private void loginImpl(String userName, String password, final boolean rememberPwd, final boolean autoLogin,final JBusiCallback callback,boolean isVisitor){
        LogUtil.d("loginImpl..");
        String timestamp = "";
        visitor = isVisitor;
        mUserName = userName;
        mPassword = password;
        mRememberPwd = rememberPwd;
        mAutoLogin = autoLogin;
        mCallback = callback;
        int lastUid = LoginRecordTable.getInstance().queryLastUserId(userName);
        if(-1!=lastUid){
            // Each database switch in this class is release-then-init; here it is released again
            // afterwards, so no user database stays open while the login is in flight.
            DatabaseManager.getInstance().releaseDatabase();
            DatabaseManager.getInstance().initDatabase(String.valueOf(lastUid));
            timestamp = ConfigTable.getInstance().getTimestamp();
            DatabaseManager.getInstance().releaseDatabase();
        }
        JBusiService.getInstance().storeFriendTimestamp(timestamp);
        // The return value is only logged; the outcome reaches the caller through mLoginCallback.
        int ret = JBusiService.getInstance().asyncLogin(userName, password, mLoginCallback);
        LogUtil.d(TAG,"ret = "+ret);
    }

    private void autoLoginImpl(){
        LogUtil.d(TAG, "Service autoLogin");
        JBusiService.getInstance().asyncAutoLogin(mAutoLoginCallback);
    }

    @Override
    public boolean isLastSerialLoged(){
        LoginRecord _record = LoginRecordTable.getInstance().queryLatestUserId();
        LogUtil.d("record.getId() ="+_record.getId());
        return JBusiService.getInstance().isAutoLogin() && JBusiService.getInstance().getUid() == _record.getId();
    }

    @Override
    public void setLastSerialLoged(Context _context,int uid,boolean autoLogin){
        SharedPreferences _sp = _context.getSharedPreferences("EZJ_SHARE_NAME_PROTOCOL", Context.MODE_PRIVATE);
        _sp.edit().putBoolean("SHARE_KEY_IS_AUTO_LOGIN", autoLogin).apply();
    }

    /**
     * Always drops cached self info; the database is switched only for a real uid, so with -1
     * whichever database is open stays open.
     */
    private void initUserData(int uid){
        LogUtil.print(TAG, "initUserData and regist uid="+uid+" ",true);
        releaseUserInfo();
        if(-1!=uid) {
            DatabaseManager.getInstance().releaseDatabase();
            DatabaseManager.getInstance().initDatabase(String.valueOf(uid));
        }
    }

    /**
     * Registers this service's notifications with ServiceManager, marks the connection live and
     * registers the push callback; called after every successful login path.
     */
    private void registNotifyAndGetUserData(int uid){
        ServiceManager.getInstance().registeNotify();
        JBusiService.getInstance().setConnected(true);
        JBusiService.getInstance().registPushCallback();
    }

    //获取验证码
    @Override
    public void getCode(String productId,String mainVer,String subVer,int clientType,String cellPhone,JBusiCallback callback){
        ReqParam _reqParam = new ReqParam();
        _reqParam.setMid(Sdk_define_login.MID_CA);
        _reqParam.setCid(Sdk_define_login.CID_CA_GETCODE);

        _reqParam.setReqType(-1);

        StringBuffer sb = new StringBuffer(XmlUtil.createNodePre("r"));
        sb.append(XmlUtil.createNode("p", productId));
        sb.append(XmlUtil.createNode("h", mainVer));
        sb.append(XmlUtil.createNode("o", subVer));
        sb.append(XmlUtil.createNode("c",String.valueOf(clientType)));
        sb.append(XmlUtil.createNode("m", cellPhone));
        sb.append(XmlUtil.createNodeSuf("r"));
        _reqParam.setParam(sb.toString());
        _reqParam.setLen(0);
        int ret = JBusiService.getInstance().asyncCARequest(_reqParam, AuthService.this);
        onReqSend(ret, 101, callback, 2);
    }



    //通过手机号找回密码
    @Override
    public void findPassword(String cellPhone,String validateCode,String password,JBusiCallback callback){
        ReqParam _reqParam = new ReqParam();
        _reqParam.setMid(Sdk_define_login.MID_CA);
        _reqParam.setCid(Sdk_define_login.CID_CA_FIND_PASSWORD);

        _reqParam.setReqType(-1);

        StringBuffer sb = new StringBuffer(XmlUtil.createNodePre("r"));
        sb.append(XmlUtil.createNode("m", cellPhone));
        sb.append(XmlUtil.createNode("w", StringCommonUtil.getMd5Password(password)));
        sb.append(XmlUtil.createNode("c", validateCode));
        sb.append(XmlUtil.createNodeSuf("r"));
        _reqParam.setParam(sb.toString());
        _reqParam.setLen(0);
        int ret = JBusiService.getInstance().asyncCARequest(_reqParam, AuthService.this);
        onReqSend(ret, 101, callback, 4);
    }
    //手机号注册
    @Override
    public void regist(String cellphone, String password, String code, String username, JBusiCallback callback) {
        ReqParam _reqParam = new ReqParam();
        _reqParam.setMid(Sdk_define_login.MID_CA);
        _reqParam.setCid(Sdk_define_login.CID_CA_REGIST);

        _reqParam.setReqType(-1);

        StringBuffer sb = new StringBuffer(XmlUtil.createNodePre("r"));
        sb.append(XmlUtil.createNode("m", cellphone));
        sb.append(XmlUtil.createNode("w", StringCommonUtil.getMd5Password(password)));
        sb.append(XmlUtil.createCDATANode("n", username));
        sb.append(XmlUtil.createNode("c", code));
        sb.append(XmlUtil.createNodeSuf("r"));
        _reqParam.setParam(sb.toString());
        _reqParam.setLen(0);

        int ret = JBusiService.getInstance().asyncCARequest(_reqParam, AuthService.this);
        if(callback != null){
            if(ret > 1){
                ConfigEntity configEntity = new ConfigEntity();
                configEntity.setAutoLogin(true);
                configEntity.setLoginId(cellphone);
                // Keeps the password as given, not the getMd5Password form sent in node w;
                // updateConfig later stores exactly this value.
                configEntity.setPassword(password);
                configEntity.setRememberPwd(true);
                params.put(ret,configEntity);
            }
            onReqSend(ret, 101, callback, 3);
        }
    }

    @Override
    public void regist2(String cellphone, String password,String prodectId,String username,String verMan,String verSub, JBusiCallback callback){
        ReqParam _reqParam = new ReqParam();
        _reqParam.setMid(Sdk_define_login.MID_CA);
        _reqParam.setCid(Sdk_define_login.CID_CA_REGIST2);

        _reqParam.setReqType(-1);

        StringBuffer sb = new StringBuffer(XmlUtil.createNodePre("r"));
        sb.append(XmlUtil.createNode("m", cellphone));
        sb.append(XmlUtil.createNode("w", StringCommonUtil.getMd5Password(password)));
        sb.append(XmlUtil.createCDATANode("n", username));
        sb.append(XmlUtil.createNode("p", prodectId));
        sb.append(XmlUtil.createNode("h",verMan));
        sb.append(XmlUtil.createNode("o",verSub));
        sb.append(XmlUtil.createNode("c","2"));
        sb.append(XmlUtil.createNodeSuf("r"));
        _reqParam.setParam(sb.toString());
        _reqParam.setLen(0);

        int ret = JBusiService.getInstance().asyncCARequest(_reqParam, AuthService.this);
        if(callback != null){
            if(ret > 1){
                ConfigEntity configEntity = new ConfigEntity();
                configEntity.setAutoLogin(true);
                configEntity.setLoginId(cellphone);
                configEntity.setPassword(password);
                configEntity.setRememberPwd(true);
                params.put(ret,configEntity);
            }
            onReqSend(ret, 101, callback, 3);
        }
    }

    @Override
    public void deviceLogin(final JBusiCallback loginFragment){
        LogUtil.d("start deviceLogin");
        String userName = DeviceHelper.getDeviceNumber(ServiceManager.getInstance().getContext());
        registThirdPart(userName, DEVICE_LOGIN_PWD, new JBusiCallback() {
            @Override
            public void callback(Object data, int sid, int fid, int code) {
                if(code==0){
                    String[] _idAndPwd = (String[])data;
                    loginImpl(_idAndPwd[0],_idAndPwd[1],true,true,loginFragment,true);
                }else {
                    if(loginFragment!=null){
                        loginFragment.callback(data,sid,fid,code);
                    }
                }
            }
        });
    }

    /**
     * Sent with cid 8, which callback routes to handlerRegistThirdPart. The device number fills
     * both node a and node e, and the password is sent through getMd5Password. The ConfigEntity
     * saved under the sequence keeps the device number as login id and the untransformed password.
     */
    private void registThirdPart(String userName,String pwd,JBusiCallback callback){
        ReqParam _reqParam = new ReqParam();
        _reqParam.setMid(Sdk_define_login.MID_CA);
        _reqParam.setCid(8);

        _reqParam.setReqType(-1);

        StringBuffer sb = new StringBuffer(XmlUtil.createNodePre("r"));
        sb.append(XmlUtil.createNode("p",Resource.PRODUCT_ID));
        sb.append(XmlUtil.createNode("a", userName));
        sb.append(XmlUtil.createNode("b", 2));
        sb.append(XmlUtil.createNode("c", "游客"));
        sb.append(XmlUtil.createNode("d", StringCommonUtil.getMd5Password(pwd)));
        sb.append(XmlUtil.createNode("e", userName));
        sb.append(XmlUtil.createNodeSuf("r"));
        _reqParam.setParam(sb.toString());
        _reqParam.setLen(0);

        int ret = JBusiService.getInstance().asyncCARequest(_reqParam, AuthService.this);
        if(callback != null){
            if(ret > 1){
                ConfigEntity configEntity = new ConfigEntity();
                configEntity.setAutoLogin(true);
                configEntity.setLoginId(userName);
                configEntity.setPassword(pwd);
                configEntity.setRememberPwd(true);
                params.put(ret,configEntity);
            }
            onReqSend(ret, 101, callback, 3);
        }

    }

    /**
     * On errcode 0 the reply must yield an id and password pair, otherwise the caller gets
     * REGIST_ERROR. The id must be a decimal integer for Integer.parseInt. The new user's database
     * is opened and config is written with visitor true before the pair is passed on.
     */
    private void handlerRegistThirdPart(RspParam _rspParam){
        JBusiCallback _callBack = getCallback(_rspParam.getSeq());
        if(_callBack!=null){
            ConfigEntity _configEentity = (ConfigEntity)getParam(_rspParam.getSeq());

            if(_rspParam.getErrcode() == 0){
                String[] _userId =  UserIdParser.parseUserIdAndPwd(_rspParam.getParam());
                if(_userId==null){
                    _callBack.callback(null, 101, 3, ErrorCode.REGIST_ERROR);
                }else {
                    DatabaseManager.getInstance().releaseDatabase();
                    DatabaseManager.getInstance().initDatabase(_userId[0]);
                    ConfigTable.getInstance().updateConfig(Integer.parseInt(_userId[0]), _configEentity.getLoginId(), _configEentity.getPassword(), true, true, "",true);
                    _callBack.callback(_userId, 101, 3, 0);
                }
            }else {
                _callBack.callback(null, 101, 3, getErrorMsgRes(_rspParam.getErrcode()));
            }
        }
    }

    @Override
    public void callback(ResponseParam _rspParam) {
        LogUtil.d("AuthService  callback");
        RspParam rspParam = new RspParam(_rspParam);
        if(rspParam.getMid() == Sdk_define_login.MID_CA){
            if(rspParam.getCid() == Sdk_define_login.CID_CA_IDENT){
                // handleLoginResponse relies on the credential fields last set by loginImpl.
                handleLoginResponse(rspParam);
            }else if(rspParam.getCid() == Sdk_define_login.CID_CA_GETCODE){
                handleGetCodeRsp(rspParam);
            }else if(rspParam.getCid() == Sdk_define_login.CID_CA_REGIST){
                handleRegistRsp(rspParam);
            }else if(rspParam.getCid() == Sdk_define_login.CID_CA_REGIST2){
                handleRegistRsp(rspParam);
            }else if(rspParam.getCid() == Sdk_define_login.CID_CA_FIND_PASSWORD){
                handleFindPasswordRsp(rspParam);
            }else if(rspParam.getCid() == Sdk_define_login.CID_CA_CHECK_NUM_IS_REGISTED){
                handleCheckNumIsRegistRsp(rspParam);
            }else if(rspParam.getCid() == 8){
                handlerRegistThirdPart(rspParam);
            }

        }else if(rspParam.getMid() == Sdk_define_login.MID_PESON){
            switch (rspParam.getCid()){
                case Sdk_define_login.CID_PESON_CHECK_UPDATE:
                    handleCheckVersionRsp(rspParam);
                    break;
            }
        }
    }

    /**
     * No payload is parsed; onReqHandle reports the reply under service 101 and funcId 5.
     */
    private void handleCheckNumIsRegistRsp(RspParam rspParam){
        Log.d("auth_debug","AuthService  处理响应");
        JBusiCallback callback =  getCallback(rspParam.getSeq());
        onReqHandle(101, callback, rspParam, 5,null);
    }

    @Override
    public void checkVersion(JBusiCallback callBack){
        ReqParam _reqParam = createReqParam(96, 6);

        StringBuffer sb = new StringBuffer(XmlUtil.createNodePre("r"));
        sb.append(XmlUtil.createNode("p", Resource.PRODUCT_ID));
        sb.append(XmlUtil.createNode("h",Resource.MAIN_VER));
        sb.append(XmlUtil.createNode("o",Resource.SUB_VER));
        sb.append(XmlUtil.createNode("c",String.valueOf("2")));
        sb.append(XmlUtil.createNodeSuf("r"));

        _reqParam.setParam(sb.toString());

        int ret = JBusiService.getInstance().asyncRequest(_reqParam,AuthService.this);
        onReqSend(ret, 96, callBack, 1);
    }

    @Override
    public String getDownLoadFileKey(){
        NetProtocol netProtocol = JBusiService.getInstance().getProtocol();
        return netProtocol==null?"":netProtocol.encrpt(DateUtil.currentTime()) ;
    }

    /**
     * On success the parsed main and sub version, URL and description are saved with commit(),
     * synchronously, to the same preferences hasUpdate and getUpdateUrl read. On error,
     * onReqHandle receives null version info.
     */
    private void handleCheckVersionRsp(RspParam rspParam){
        VersionInfo versionInfo =  null;
        if(rspParam.getErrcode() == 0){
            versionInfo = ValidateParser.parseValiateRsp(rspParam.getParam());
            ServiceManager.getInstance().getContext().getSharedPreferences("EzjkUpdateConfig", Context.MODE_PRIVATE)
                    .edit()
                    .putString("kPushUpdateMainVer", versionInfo.getMainVer())
                    .putString("kPushUpdateSubVer", versionInfo.getSubVer())
                    .putString("kPushUpdateUrl", versionInfo.getUpgradeUrl())
                    .putString("kPushUpdateDesc", versionInfo.getUpgradeDesc()).commit();
        }
        onReqHandle(96, rspParam, 1, versionInfo);
    }

    /**
     * Unlike handlerRegistThirdPart, the reply holds a single id string, config is written with
     * visitor false, and the caller receives that id string rather than an array.
     */
    private void handleRegistRsp(RspParam _rspParam){
        JBusiCallback _callBack = getCallback(_rspParam.getSeq());
        if(_callBack!=null){
            ConfigEntity _configEentity = (ConfigEntity)getParam(_rspParam.getSeq());

            if(_rspParam.getErrcode() == 0){
                String _userId =  UserIdParser.parseUserIds(_rspParam.getParam());
                if(_userId==null){
                    _callBack.callback(null, 101, 3, ErrorCode.REGIST_ERROR);
                }else {
                    DatabaseManager.getInstance().releaseDatabase();
                    DatabaseManager.getInstance().initDatabase(_userId);
                    ConfigTable.getInstance().updateConfig(Integer.parseInt(_userId), _configEentity.getLoginId(), _configEentity.getPassword(), true, true, "",false);
                    _callBack.callback(_userId, 101, 3, 0);
                }
            }else {
                _callBack.callback(null, 101, 3, getErrorMsgRes(_rspParam.getErrcode()));
            }
        }
    }

    /**
     * On errcode 0 cached self info is dropped first. When the reply parses, the login is recorded
     * under mUserName, that user's database is opened and the loginImpl credentials are saved with
     * visitor false; a reply that fails to parse is reported as NET_ERROR despite the server's
     * success code.
     */
    private void handleLoginResponse(RspParam param) {
        LogUtil.d("handleLoginResponse...");
        JBusiCallback callBack = getCallback(param.getSeq());
        if(param.getErrcode() == 0){
            releaseUserInfo();
            VersionInfo versionInfo = ValidateParser.parseValiateRsp(param.getParam());
            if(versionInfo!=null){
                LoginRecordTable.getInstance().insert(mUserName, versionInfo.getUserId(), true);
                DatabaseManager.getInstance().releaseDatabase();
                DatabaseManager.getInstance().initDatabase(String.valueOf(versionInfo.getUserId()));
                ConfigTable.getInstance().updateConfig(versionInfo.getUserId(), mUserName, mPassword, mRememberPwd, mAutoLogin, "",false);
                registNotifyAndGetUserData(versionInfo.getUserId());
                if(callBack!=null){
                    callBack.callback(versionInfo, 101, 1, 0);
                }
            }else {
                if(callBack!=null){
                    callBack.callback(null, 101, 1, ErrorCode.NET_ERROR);
                }
            }

        }else {
            if(callBack!=null){
                callBack.callback(null, 101, 1, getErrorMsgRes(param.getErrcode()));
            }
        }
    }

    private void handleGetCodeRsp(RspParam param){
        JBusiCallback callBack = getCallback(param.getSeq());
        onReqHandle(101,callBack,param, 2,null);
    }

    private void handleFindPasswordRsp(RspParam param){
        JBusiCallback callBack = getCallback(param.getSeq());
        onReqHandle(101, callBack, param, 4, null);

    }

    @Override
    public UserEntity getSelfInfo(){
        if(selfInfo == null) {
            selfInfo = ConfigTable.getInstance().getUserInfo();
        }
        return selfInfo;
    }
    @Override
    public void releaseUserInfo(){
        selfInfo = null;
    }

    @Override
    public int getSelfId() {
        if(mSelfId==0){
            LogUtil.print(TAG,"selfId =0 read from io",true);
            mSelfId = JBusiService.getInstance().getUid();
            if(mSelfId==0){
                mSelfId = getSelfInfo().getUserId();
            }
        }
        return mSelfId;
    }

    @Override
    public String getSelfName() {
        String strName = getSelfInfo().getUserNickName();
        if(TextUtils.isEmpty(strName)){
            int selfId = getSelfId();
            strName = String.valueOf(selfId);
            ServiceManager.getInstance().getIFriendService().getUserNick(selfId);
        }
        return strName;
    }

    @Override
    public void setSelfId(int id) {
       mSelfId = id;
    }

    @Override
    public void notify(RspParam param) { //处理通知
           if(param.getMid() == Sdk_define_login.MID_PESON){
               switch (param.getCid()){
                   case Sdk_define_login.CID_PESON_TICKED:
                       handleKickedPush(param);
                       break;
                   case Sdk_define_login.CID_PESON_PUSH_UPDATE:
                       handleVersionPush(param);
                       break;
               }
           }
    }

    /**
     * Saves the same update preferences as handleCheckVersionRsp, but only when a context is
     * available; the info is also kept in JBusiService for getNewVersionInfo, and listeners of
     * funcId 1 are told.
     */
    private void handleVersionPush(RspParam param){
        VersionInfo versionInfo = ValidateParser.parseValiateRsp(param.getParam());
        if (ServiceManager.getInstance().getContext() != null) {
            ServiceManager.getInstance().getContext().getSharedPreferences("EzjkUpdateConfig", Context.MODE_PRIVATE).edit().putString("kPushUpdateMainVer", versionInfo.getMainVer()).putString("kPushUpdateSubVer", versionInfo.getSubVer()).putString("kPushUpdateUrl", versionInfo.getUpgradeUrl()).putString("kPushUpdateDesc", versionInfo.getUpgradeDesc()).commit();
        }
        JBusiService.getInstance().setNewVersionInfo(versionInfo);
        notifyUI(96, versionInfo, 1);
    }

    @Override
    public boolean hasUpdate(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("EzjkUpdateConfig", Context.MODE_PRIVATE);
        String version = sharedPreferences.getString("kPushUpdateMainVer", "");
        String subVer = sharedPreferences.getString("kPushUpdateSubVer", "");
        int mainCmp = compareVersion(version, Resource.MAIN_VER);
        return mainCmp > 0 || (mainCmp == 0 && compareVersion(subVer, Resource.SUB_VER) > 0);
    }

    /**
     * Splits on runs of non-digits and compares parts numerically, with missing or empty parts
     * counting as 0: "1.10" beats "1.9", and "1.2" equals "1.2.0". A leading non-digit yields a
     * leading empty part, so "v1.2" compares below "1.2". Parts too long for a long make parseLong
     * throw.
     */
    private static int compareVersion(String a, String b){
        String[] x = a.split("\\D+");
        String[] y = b.split("\\D+");
        for(int i=0;i<Math.max(x.length,y.length);i++){
            long p = (i<x.length && !x[i].isEmpty()) ? Long.parseLong(x[i]) : 0;
            long q = (i<y.length && !y[i].isEmpty()) ? Long.parseLong(y[i]) : 0;
            if(p!=q){
                return p<q?-1:1;
            }
        }
        return 0;
    }

    @Override
    public String getUpdateUrl(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("EzjkUpdateConfig", Context.MODE_PRIVATE);
        return sharedPreferences.getString("kPushUpdateUrl", "");
    }

    /**
     * Marks the connection down, then notifies funcId 2 listeners directly with service id 96 and
     * no data.
     */
    private void handleKickedPush(RspParam param){
        JBusiService.getInstance().setConnected(false);
        List<JBusiNotifier> list = getNotifierList(2);
        if(list!=null){
            for(int i=0;i<list.size();i++){
                list.get(i).notify(null,96,2);
            }
        }
    }

    @Override
    public void logout(LogoutCallback logoutCallback){
        JBusiService.getInstance().asyncLogout(logoutCallback);
    }

    @Override
    public VersionInfo getNewVersionInfo(){
        return JBusiService.getInstance().getNewVersionInfo();
    }

    @Override
    public void checkNumIsRegisted(String cellphone,JBusiCallback callback){
        ReqParam _reqParam = new ReqParam();
        _reqParam.setMid(Sdk_define_login.MID_CA);
        _reqParam.setCid(Sdk_define_login.CID_CA_CHECK_NUM_IS_REGISTED);

        _reqParam.setReqType(-1);

        StringBuffer sb = new StringBuffer(XmlUtil.createNodePre("r"));
        sb.append(XmlUtil.createNode("m", cellphone));
        sb.append(XmlUtil.createNodeSuf("r"));
        _reqParam.setParam(sb.toString());
        _reqParam.setLen(0);

        int ret = JBusiService.getInstance().asyncCARequest(_reqParam, AuthService.this);
        if(callback != null){
            onReqSend(ret, 101, callback, 5);
        }
    }
    @Override
    public void bindTelPhone(String tel,String pwdFirst,String code,String nick, JBusiCallback mCallBack){
        String oldePwd = ConfigTable.getInstance().getConfig().getPassword();
        mBundJBusiCallback = new BundJBusiCallback(tel,pwdFirst,code,nick,oldePwd,mCallBack);
        ServiceManager.getInstance().getIFriendService().bindCellPhone(tel, code, mBundJBusiCallback);
    }



    /**
     * Notifies with service id 101, unlike the three-argument notifyUI calls above, which pass 96.
     */
    private void notifyUI(Object data,int funcId){
        List<JBusiNotifier> list = getNotifierList(funcId);
        if(list!=null){
            for(int i=0;i<list.size();i++){
                list.get(i).notify(data, 101,funcId);
            }
        }
    }

    /**
     * Holds the inputs of one binding so each step of the chain can read them when the previous
     * step answers.
     */
    class BundJBusiCallback implements JBusiCallback{
        public String tel,nick;
        String pwdFirst,oldePwd,code;
        JBusiCallback mCallBack;

        BundJBusiCallback(String tel, String pwdFirst, String code, String nick, String oldePwd, JBusiCallback mCallBack) {
            this.tel = tel;
            this.pwdFirst = pwdFirst;
            this.code = code;
            this.nick = nick;
            this.mCallBack = mCallBack;
            this.oldePwd = oldePwd;
        }

        // Chain: bind cellphone -> modify password -> modify nickname
        @Override
        public void callback(Object data, int sid, int fid, int errorDesc) {
            // Any failing step goes straight to the caller with funcId 5, and the remaining steps
            // are not started.
            if (errorDesc == 0) {
                if (fid == IFriendService.FUNC_ID_BIND_PHONE) {
                    LogUtil.d("bindCellPhone back");
                    ServiceManager.getInstance().getIFriendService().modifyPassword(pwdFirst, oldePwd, mBundJBusiCallback);
                } else if (fid == IFriendService.FUNC_ID_MODIFY_PWD) {
                    LogUtil.d("modifyPassword back");
                    ServiceManager.getInstance().getIFriendService().modifyNickname(nick, mBundJBusiCallback);
                }else if (fid == IFriendService.FUNC_ID_MODIFY_NICKNAME) {
                    LogUtil.d("modifyNickname back");
                    ConfigTable.getInstance().updateUsername(nick );
                    getSelfInfo().setIsVisitor(false);
                    getSelfInfo().setUserNickName(nick);
                    ConfigTable.getInstance().updateConfig(getSelfId(), tel, pwdFirst, true, true, "", false);
                    mCallBack.callback(data, 101, 5, errorDesc);
                    // Listeners of funcId 5 receive the new nickname under service 101.
                    notifyUI(nick, 5);
                }
            }else {
                mCallBack.callback(data, 101, 5, errorDesc);
            }
        }
    }
}
