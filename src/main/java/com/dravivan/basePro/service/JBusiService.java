/*
 * Singleton front end to a native network protocol. initSdk creates and configures the protocol,
 * and login, request, logout and encryption calls are then forwarded to it, each guarded by the
 * inited flag. Push messages are routed by module id to notifiers registered with registNotifier,
 * and protocol state events become connect callbacks for a single ConnectObserver. Location
 * updates from the map location manager feed the protocol's current position. On connect, a stored
 * app version and the login request log choose between a full offline data refresh and the
 * same-device path; release tears the protocol down so initSdk can run again.
 */
package com.dravivan.basePro.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import com.baidu.location.BDLocation;
import com.dravivan.basePro.service.impl.BaseDataService;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.lanmenix.bdmap.RMLocation;
import com.lanmenix.bdmap.RMLocationListener;
import com.lanmenix.bdmap.RMLocationManager;
import com.lanmenix.network.IRequestCallback;
import com.lanmenix.network.PushCallback;
import com.lanmenix.network.PushParam;
import com.lanmenix.network.RequestParam;
import com.lanmenix.networkbase.protocol.EventListener;
import com.lanmenix.networkbase.protocol.LoginCallback;
import com.lanmenix.networkbase.protocol.LogoutCallback;
import com.lanmenix.networkbase.protocol.VersionInfo;
import com.lanmenix.networkbase.protocol.impl.NetNativeImpl;
import com.lanmenix.networkbase.protocol.impl.NetProtocol;
import com.lanmenix.networkbase.protocol.impl.StateHandler.EXCEPTION_REASON;
import com.lanmenix.networkbase.protocol.impl.StateHandler.PROTOCOL_STATE;
import com.lanmenix.util.LogUtil;
import com.rm.sdk.ReqParam;
import com.rm.sdk.RspParam;

public class JBusiService {
	private static final String TAG = JBusiService.class.getSimpleName();
	/**
	 * Start value of the sequence counter. getNewSeq increments before returning, so the first
	 * sequence handed out is 2.
	 */
	public static final int REQ_SEQ_START = 1;
	/**
	 * Returned by asyncRequest when the protocol returns -1 or the request type is not -1.
	 */
	public static final int ERROR_REQUEST = -1;
	/**
	 * Returned by request and login calls made before initSdk or after release.
	 */
	public static final int ERROR_SDK_UNINITED = -2;

	private static JBusiService instance = null;

	private NetProtocol protocol;
	private boolean inited = false;
	private LoginCallback mLoginCallBack;
	private VersionInfo mVersionInfo;
	private short mReqSeq = REQ_SEQ_START;

	private boolean connected = false;
	/**
	 * Push notifiers keyed by module id, one per module; a later registration for the same id
	 * replaces the earlier one.
	 */
	private SparseArray<JTcpNotifier> notifiers = new SparseArray<JTcpNotifier>();
	private ConnectObserver connectObserver;

	private Context context;

	private JBusiService() {
		protocol = null;
	}

	public static synchronized JBusiService getInstance() {
		if (null == instance) {
			instance = new JBusiService();
		}
		return instance;
	}

	/**
	 * Runs once until release resets inited; repeated calls are ignored. The location listener is
	 * attached before the protocol exists, which is why onReceiveLocation checks for a null
	 * protocol. Notifiers are cleared here, so registrations made before initSdk are lost.
	 */
	public void initSdk(Context context) {
		if (!inited) {
			this.context = context;
			RMLocationManager.getInstance().addListener(mRMLocationListener);
			RMLocationManager.getInstance().start();
			notifiers.clear();
			ServiceManager.getInstance().registeNotify();
			protocol = new NetNativeImpl(context);
			protocol.registPushCallback(mPushCallback);
			protocol.initProtocol(Resource.PRODUCT_ID, Resource.MAIN_VER, Resource.SUB_VER, Resource.CLIENT_TYPE, Resource.SERVER_IP,
					Resource.SERVER_PORT);
			protocol.setEventListener(mListener);

			inited = true;
		}
	}

	public void registPushCallback() {
		if (inited)
			protocol.registPushCallback(mPushCallback);
	}

	/**
	 * Looks up the notifier for the push's module id, wraps the push in an RspParam and hands it
	 * over; pushes for modules with no notifier are dropped.
	 */
	PushCallback mPushCallback = new PushCallback() {
		@Override
		public void notify(PushParam pushParam) {
			JTcpNotifier notifer = notifiers.get(pushParam.getModuleId());
			RspParam param = new RspParam(pushParam);
			if (null != notifer) {
				notifer.notify(param);
			}
		}
	};

	public int asyncLogin(String userName, String password, LoginCallback callback) {
		if (!inited) {
			return ERROR_SDK_UNINITED;
		}
		protocol.asyncLogin(userName, password, callback);
		return 0;
	}

	public void asyncAutoLogin(LoginCallback callback) {
		if (inited)
			protocol.doAutoLogin(true, callback);
	}

	public void modifyPassword(String newPassword) {
		if (inited)
			protocol.setPassword(newPassword);
	}

	public int getUid() {
		if (!inited) {
			return 0;
		}
		return protocol.getUid();
	}

	/**
	 * Forwards each new latitude and longitude to the protocol; updates arriving before initSdk or
	 * after release are ignored.
	 */
	RMLocationListener mRMLocationListener = new RMLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (null != protocol) {
				protocol.setCurrentLocation(location.getLatitude(), location.getLongitude());
			}
		}
	};

	/**
	 * Caches the first non-null version info read from the protocol; while the protocol returns
	 * null, each call asks again.
	 */
	public VersionInfo getNewVersionInfo() {
		if (null == mVersionInfo && null != protocol) {
			mVersionInfo = protocol.getCurrentVersionInfo();
		}
		return mVersionInfo;
	}

	public void setNewVersionInfo(VersionInfo mNewVersionInfo) {
		this.mVersionInfo = mNewVersionInfo;
	}

	/**
	 * Notifiers and the connect observer stay registered; initSdk clears the notifiers and
	 * cleanCallBack clears both.
	 */
	public void release() {
		LogUtil.d(TAG, "release");
		if (inited) {
			protocol.releaseProtocol();
		}
		RMLocationManager.getInstance().removeListener(mRMLocationListener);
		inited = false;
		protocol = null;
	}

	public void storeFriendTimestamp(String timestamp) {
		if (inited)
			protocol.storeFriendTimestamp(timestamp);
	}

	/**
	 * When not initialized, the callback is invoked at once on the calling thread so callers still
	 * proceed.
	 */
	public void asyncLogout(LogoutCallback logoutCallback) {
		if (!inited) {
			if (logoutCallback != null) {
				logoutCallback.callback();
			}
		} else {
			protocol.asyncLogout(logoutCallback);
		}
	}

	/**
	 * Type -1 takes a fresh sequence number; type 0 is sent as an acknowledgement with status 0
	 * and keeps the caller's own sequence. A number is drawn from getNewSeq on every call, used or
	 * not. The result is that number only for type -1 when the protocol does not return -1; every
	 * other case gives ERROR_REQUEST.
	 */
	public int asyncRequest(ReqParam reqParam, IRequestCallback callback) {
		short reqSeq;
		if (!inited) {
			return ERROR_SDK_UNINITED;
		}
		RequestParam requestParam = new RequestParam();
		reqSeq = getNewSeq();
		if (reqParam.getReqType() == -1) {
			// 请求类型 -1 使用新的序号
			reqParam.setSeq(reqSeq);
		}else if (reqParam.getReqType() == 0) {
			LogUtil.d(TAG, "ack");
			requestParam.setStatus(0);
		}
		requestParam.setReq(reqParam.getSeq());
		// Command and module ids are narrowed to a byte, so values above 127 wrap, e.g. 131
		// becomes -125.
		requestParam.setCommondId((byte) reqParam.getCid());
		requestParam.setModuleId((byte) reqParam.getMid());
		requestParam.setRequestBody(reqParam.getParam());

		int ret = protocol.asyncRequest(requestParam, callback);
		if (-1 == ret) {
			reqSeq = ERROR_REQUEST;
		}else {
			if (reqParam.getReqType() == -1) {
				LogUtil.print(TAG, "send reqSeq ="+reqSeq, true);
			} else {
				reqSeq = ERROR_REQUEST;
			}
		}
		return reqSeq;
	}

	/**
	 * Synchronized so concurrent senders never share a number. It increments and then wraps: 32766
	 * becomes 32767, which equals Short.MAX_VALUE and is reset to 2, so only 2 through 32766 are
	 * ever returned.
	 */
	private synchronized short getNewSeq() {
		this.mReqSeq++;
		if (mReqSeq == Short.MAX_VALUE) {
			mReqSeq = REQ_SEQ_START + 1;
		}
		return mReqSeq;
	}

	/**
	 * Same packing as asyncRequest but without the acknowledgement case; the protocol's result is
	 * not checked, and the drawn sequence is returned for every request type.
	 */
	public int asyncCARequest(ReqParam reqParam, IRequestCallback callback) {
		short reqSeq;
		if (!inited) {
			return ERROR_SDK_UNINITED;
		}
		RequestParam requestParam = new RequestParam();
		reqSeq = getNewSeq();
		if(reqParam.getReqType() == -1){
			reqParam.setSeq(reqSeq);
		}
		requestParam.setReq(reqParam.getSeq());
		requestParam.setCommondId((byte) reqParam.getCid());
		requestParam.setModuleId((byte) reqParam.getMid());
		requestParam.setRequestBody(reqParam.getParam());
		protocol.asyncCARequest(requestParam, callback);
		return reqSeq;
	}

	public void registNotifier(JTcpNotifier callback, int modeId) {
		notifiers.put(modeId, callback);
	}

	public NetProtocol getProtocol() {
		return protocol;
	}

	/**
	 * Logs each state change and runs notifyConnectOk on a mobile or WiFi connection. The observer
	 * then gets true only for those two connected states and false for all others. A force-update
	 * reason goes to the login callback as code 5 with the current version info.
	 */
	EventListener mListener = new EventListener() {

		public void onEvent(PROTOCOL_STATE protocolState, EXCEPTION_REASON reason) {
			boolean tmpConnect = false;
			switch (protocolState) {
			case STATE_EXCEPTION:
				LogUtil.d(TAG, "异常!!!\n");
				break;
			case STATE_MOBILE_CONNECTED:
				LogUtil.d(TAG, "MOBILE正常连接^^^\n");
				notifyConnectOk(false);
				break;
			case STATE_WIFI_CONNECTED:
				LogUtil.d(TAG, "WIFI正常连接^^^\n");
				notifyConnectOk(true);
				break;
			case STATE_MOBILE_CONNECTING:
				LogUtil.d(TAG, "MOBILE正在连接...\n");
				break;
			case STATE_WIFI_CONNECTING:
				LogUtil.d(TAG, "WIFI正在连接...\n");

				break;
			case STATE_UNCONNECTED:
				LogUtil.d(TAG, "未连接###\n");

				break;
			default:
				break;
			}
			if (null != connectObserver) {
				connectObserver.onConnectStatusChanged(protocolState == PROTOCOL_STATE.STATE_MOBILE_CONNECTED
						|| protocolState == PROTOCOL_STATE.STATE_WIFI_CONNECTED ? true : tmpConnect);
			}
			switch (reason) {
				case EXCEPTION_FORCE_UPDATE:
					if (null != mLoginCallBack) {
						mLoginCallBack.callback(5, protocol.getCurrentVersionInfo());
					}
					break;
				default:
					break;
			}
		}
	};

	public void setNetStatus(boolean isConnected) {
		LogUtil.print(TAG, "set Net " + isConnected, true);
		if (inited)
			protocol.setNetStatus(isConnected);
	}

	public byte[] encrpt(byte[] inData) {
		if (!inited) {
			return inData;
		}
		return protocol.encrpt(inData);
	}

	/**
	 * Reads the protocol state live; true only for the mobile or WiFi connected states.
	 */
	public boolean isConnected() {
		boolean isTcpConnect = false;
		if (null != protocol) {
			PROTOCOL_STATE tmpState = protocol.getProtocolStatus();
			if (tmpState == PROTOCOL_STATE.STATE_MOBILE_CONNECTED || tmpState == PROTOCOL_STATE.STATE_WIFI_CONNECTED) {
				isTcpConnect = true;
			}
		}
		return isTcpConnect;
	}

	public void setConnected(boolean connected) {
	}


	public void setConnectObser(ConnectObserver connectObserver) {
		this.connectObserver = connectObserver;
	}

	/**
	 * 网络连接通知
	 *
	 * @param isWifi
	 *            是否WIFI 是则为true，否则为 false
	 */
	public void notifyConnectOk(boolean isWifi) {
		ServiceManager.getInstance().getIAuthService().setSelfId(protocol.getUid());

		// A same-device login whose login entry (101,127) is still inside its weekly gap refreshes
		// offline data only if the app version rose, and otherwise takes the same-device path. Any
		// other login refreshes offline data.
		if (null != protocol && protocol.isLastLoginSameDevice()
				&& !ReqTimeLogService.getInstance().needReq((byte) 101, (byte) 127, "")) {
			if (needPost()) {
				BaseDataService.getInstance().refreshOfflineData(null);
			} else {
				BaseDataService.getInstance().onSameDeviceLoginOk();
			}
		} else {
			BaseDataService.getInstance().refreshOfflineData(null);
		}
		// Pushes the last known location right away instead of waiting for the next location
		// update.
		RMLocation location = RMLocationManager.getInstance().getCurrentLocation();
		if (null != location) {
              protocol.setCurrentLocation(location.getLatitude(), location.getLongitude());
		}
	}


	/**
	 * Returns true on the first run or after an app version increase, and then stores the new
	 * version. Versions made only of digits are compared by value, so "10" sorts after "9".
	 */
	private boolean needPost() {
		boolean needPost = false;
		SharedPreferences sp = context.getSharedPreferences("EZJ_SHARE_NAME_PROTOCOL",
				Context.MODE_PRIVATE);
		String lastMainVersion = sp.getString("SHARE_KEY_LAST_MAINVERSION", "");
		String lastSubVersion = sp.getString("SHARE_KEY_LAST_SUBVERSION", "");
		if (TextUtils.isEmpty(lastMainVersion)) {
			needPost = true;
		} else {
			// Example: stored main 2 and sub 0, current main 2 and sub 1; the main versions are
			// equal and sub 1 > 0, so a post is needed.
			if (compareVersion(Resource.MAIN_VER, lastMainVersion) > 0) {
				needPost = true;
			} else if (compareVersion(Resource.MAIN_VER, lastMainVersion) == 0 && compareVersion(Resource.SUB_VER, lastSubVersion) > 0) {
				needPost = true;
			}
		}

		// Storing the current version makes the next connect with the same build return false; a
		// request time of 0 is also recorded for command (101,127).
		if (needPost) {
			sp.edit().putString("SHARE_KEY_LAST_MAINVERSION", Resource.MAIN_VER)
					.putString("SHARE_KEY_LAST_SUBVERSION", Resource.SUB_VER).commit();
			ReqTimeLogService.getInstance().setLog((byte) 101, (byte) 127, 0L);
		}

		return needPost;
	}

	/**
	 * compareVersion("123", "45") returns 1 by length. Equal-length or non-digit strings use
	 * String.compareTo, so "1.10" sorts before "1.9".
	 */
	private static int compareVersion(String a, String b) {
		if (TextUtils.isDigitsOnly(a) && TextUtils.isDigitsOnly(b) && a.length() != b.length()) {
			return a.length() - b.length();
		}
		return a.compareTo(b);
	}

	public void setLoginCallBack(LoginCallback loginCallBack){
		this.mLoginCallBack = loginCallBack;
	}

	/**
	 * Reports the protocol's login status; false before initSdk.
	 */
	public boolean isAutoLogin(){
		if (!inited)
			return false;
		return protocol.getLoginStatus();
	}

	public PROTOCOL_STATE getProtocolStatus(){
		return null == protocol ? null : protocol.getProtocolStatus();
	}

	/**
	 * Drops every push notifier and the connect observer but leaves the protocol running.
	 */
	public void cleanCallBack(){
		notifiers.clear();
		connectObserver = null;
	}

	public boolean isSameDevice() {
		return protocol == null ? false : protocol.isLastLoginSameDevice();
	}

	/**
	 * Releases and discards the singleton, so the next getInstance builds a fresh one with inited
	 * false.
	 */
	public static void releaseInstance(){
		if(instance != null)instance.release();
		instance = null;
	}

}
