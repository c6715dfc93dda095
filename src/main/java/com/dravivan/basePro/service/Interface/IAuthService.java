/*
 * Declares the account contract for module 0x65: password and device login, registration,
 * verification codes, password recovery, phone binding, logout, auto-login and version checks,
 * plus accessors for the logged-in user's state. Network requests report through a JBusiCallback,
 * except logout, which takes a LogoutCallback, and autoLogin, which takes only a Context. The
 * function and notification ids here are bare offsets, unlike the combined bases FUNC_ID_BASE
 * (0x650000) and NOTIFY_ID_BASE (0x651000).
 */
package com.dravivan.basePro.service.Interface;

import android.content.Context;

import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JTcpNotifier;
import com.dravivan.basePro.service.entity.UserEntity;
import com.lanmenix.networkbase.protocol.LogoutCallback;
import com.lanmenix.networkbase.protocol.VersionInfo;

public interface IAuthService extends JTcpNotifier, INotifyHanlder {

    /**
     * Key names for update-push data; each string equals its constant's name.
     */
    String kPushUpdateMainVer = "kPushUpdateMainVer";

    String kPushUpdateSubVer = "kPushUpdateSubVer";

    String kPushUpdateUrl = "kPushUpdateUrl";

    String kPushUpdateDesc = "kPushUpdateDesc";

    /**
     * TAG resolves to the simple name "IAuthService".
     */
    String TAG = IAuthService.class.getSimpleName();

    public static final int SERVICE_ID = 0x65;

    public static final int ACCESS_SERVICE_ID = 0x60;

    public final static int FUNC_ID_BASE = SERVICE_ID << 16;

    /**
     * FUNC_ID_AUTH and FUNC_ID_CHECK_VERSION both equal 0x0001, so a lookup keyed only by this
     * offset cannot tell them apart.
     */
    public final static int FUNC_ID_AUTH = 0x0001;

    public final static int FUNC_ID_REGIST = 0x0003;

    public final static int FUNC_ID_GETCODE = 0x0002;

    public final static int FUNC_ID_FIND_PASSWORD = 0x0004;

    public final static int FUNC_ID_CHECK_VERSION = 0x0001;

    /**
     * FUNC_ID_BOUNDING_TEL and FUN_ID_CHECK_NUM_IS_REGISTED share 0x0005 in the same way.
     */
    public final static int FUNC_ID_BOUNDING_TEL = 0x0005;

    public final static int FUN_ID_CHECK_NUM_IS_REGISTED = 0x0005;

    /**
     * Shift binds tighter than |, so this is (0x65 << 16) | 0x1000 = 0x651000.
     */
    public final static int NOTIFY_ID_BASE = SERVICE_ID << 16 | 0x1000;

    public final static int NOTIFY_ID_VERSION = 0x0001;

    public final static int NOTIFY_ID_KICKED = 0x0002;

    public final static int NOTIFY_ID_AUTOLOGIN_ERROR = 0x0003;

    public final static int NOTIFY_ID_AUTOLOGIN_SUCCESS = 0x0004;

    /** 登录操作 */
    public void login(String userName, String password, boolean rememberPwd, boolean autoLogin, JBusiCallback callback);
    /**自动注册 */
    public void deviceLogin(JBusiCallback callback);

    /** 注册操作 */
    public void regist(String cellphone, String password, String code, String username, JBusiCallback callback);

    /**
     * Unlike regist, this variant takes a product id and main and sub version strings instead of a
     * verification code.
     */
    public void regist2(String cellphone, String password, final String productId, final String username, final String mainVer, String subVer, JBusiCallback callback);

    /** 注销操作 */
    public void logout(LogoutCallback callback);

    /** 自动登录操作 */
    public void autoLogin(Context context);

    /**
     * 上次序列号是否登录
     * @return
     */
    public boolean isLastSerialLoged();

    /**
     * Stores autoLogin in the protocol preferences; uid is not stored.
     */
    public void setLastSerialLoged(Context context, int uid, boolean autoLogin);
    public void setSelfId(int selfId);

    public int getSelfId();

    public boolean isVisitor();

    public boolean isLoging();
    /**
     * 获取验证码
     * @param productId
     * @param mainVer
     * @param subVer
     * @param clientType
     * @param cellPhone 手机号
     * @param callback
     */
    public void getCode(final String productId, final String mainVer, String subVer, int clientType, String cellPhone, JBusiCallback callback);

    /**
     * 找回密码
     * @param cellPhone
     * @param validateCode
     * @param password
     * @param callback
     */
    public void findPassword(final String cellPhone, final String validateCode, final String password, JBusiCallback callback);

    public void bindTelPhone(final String tel, final String pwdFirst, final String code, final String nick, JBusiCallback callback);

    public void checkNumIsRegisted(final String phone, JBusiCallback callback);

    /** 登录自己信息 */
    public UserEntity getSelfInfo();

    public String getSelfName();

    public boolean hasUpdate(Context context);

    public VersionInfo getNewVersionInfo();

    public String getUpdateUrl(Context context);

    public void checkVersion(JBusiCallback callback);

    public void setLoginCallBack(JBusiCallback callback);

    public void releaseUserInfo();

    public String getDownLoadFileKey();
}
