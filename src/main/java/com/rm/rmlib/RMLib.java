/*
 * Bridges Java callers to the native rmnet library through one lazily created instance, which
 * loads the library once. create turns an RmLibConfig into a tagged text block and passes its
 * bytes to the native Create; the other public methods forward start, stop, release, network,
 * location and password settings. Replies arrive in the static NotifyCallBack, which packs the
 * native arguments into an RspParam and passes it to the registered INotifyCallBack. The private
 * static getters and setters delegate to RMLibHelper, whose context is stored inside create, so
 * they depend on create having run.
 */
package com.rm.rmlib;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lanmenix.util.LogUtil;
import com.rm.sdk.ReqParam;
import com.rm.sdk.RspParam;

public class RMLib {
    /**************************************************************************
     * 用回调函数方式接收概联网统一回到接口,比较合本地库
     **************************************************************************/
    public interface INotifyCallBack {
        /**
         * Receives each reply built by NotifyCallBack; it is not called at all while no callback
         * is registered.
         */
        void NotifyCallBack(RspParam param);
    }

    /**
     * Single callback slot: registering again replaces the previous callback, and replies that
     * arrive while it is null are logged and dropped.
     */
    private INotifyCallBack mCallBack;

    /**************************************************************************
     * 单子模式, 未"概联"网服务的类,只会生成一个实例 提供类单件模式,类的实例通过RMLib.getInstance
     * 方法获取.
     **************************************************************************/
    private RMLib() {
        // Runs once, when the holder creates the instance, so the library is loaded before any
        // native method on the instance can be called.
        System.loadLibrary("rmnet");
    }

    /**
     * 注册回调函数
     *
     * @param callback 回调函数, 通过调用RegistNotifyCallBack(new INotifyCallBack)的形式.
     *                 请在获得类的实例后,立即注册回调函数.
     */
    public void RegistNotifyCallBack(INotifyCallBack callback) {
        mCallBack = callback;
    }

    /**************************************************************************
     * 单子模式,提供全局唯一实例.
     *
     * @return 实例
     **************************************************************************/
    public static RMLib getInstance() {
        // The holder class is initialised on first use, so the instance and its library load
        // happen lazily, and JVM class initialisation makes that happen exactly once, even across
        // threads.
        return SingleToneHolder.INSTANCE;
    }

    /**
     * 持有单例的静态内部类
     */
    private static class SingleToneHolder {
        private static final RMLib INSTANCE = new RMLib();
    }

    /**************************************************************************
     * RMLib功能初始化.
     *
     * @param context  应用Application上下文
     * @param cfgParam 连接配置
     * @return 本地库Create的返回值; 配置为null时返回-1
     **************************************************************************/
    public int create(Context context, RmLibConfig cfgParam) {
        // Stays -1 when cfgParam is null, so a missing config is reported without calling into the
        // native library.
        int bRet = -1;
        if (cfgParam != null) {
            String result = LogUtil.format("yyyy-MM-dd");
            // The same name goes into the logfile tag and into the log line after Create; it is
            // the LogUtil.format result for the pattern yyyy-MM-dd plus .log.
            String strfile = result + ".log";
            // Stores the context before Create, because RMLibHelper's network and preference
            // lookups dereference it.
            RMLibHelper.init(context);
            StringBuffer bf = new StringBuffer();
            // Example: product 1, versions 2 and 3, client type 2 and port 8000 give
            // <r><p>1</p><h>2</h><o>3</o><c>2</c><ip>…</ip><port>8000</port><logfile>…</logfile></r>.
            // Values are inserted unescaped, so an unset server IP appears as the text null.
            bf.append("<r>");
            bf.append("<p>" + cfgParam.getProduct() + "</p>");
            bf.append("<h>" + cfgParam.getMainVer() + "</h>");
            bf.append("<o>" + cfgParam.getSubVer() + "</o>");
            bf.append("<c>" + cfgParam.getClientType() + "</c>");
            bf.append("<ip>" + cfgParam.getServerIp() + "</ip>");
            bf.append("<port>" + cfgParam.getServerPort() + "</port>");
            bf.append("<logfile>" + Environment.getExternalStorageDirectory() + "/" + context.getPackageName() + "/" + strfile + "</logfile></r>");

            if (!TextUtils.isEmpty(bf.toString())) {
                // getBytes uses the platform default charset, and the length passed on is the byte
                // count, not the character count.
                byte[] data = bf.toString().getBytes();
                int lenth = data.length;
                bRet = Create(data, lenth);
                LogUtil.print("net", strfile + " i=" + bRet, true);
                // Resets the native log flag to 0 after every Create, whatever Create returned.
                setLogFlag(0);
            }
        }

        return bRet;
    }

    public void setLogFlag(int flag) {
        SetLogFlag(flag);
    }

    /**************************************************************************
     * 反初始化.
     *
     * @return 本地库Release的返回值
     **************************************************************************/
    public int release() {
        return Release();
    }

    /**************************************************************************
     * 启动服务.
     *
     * @return 本地库Start的返回值
     **************************************************************************/
    public int start() {
        return Start();
    }

    /**************************************************************************
     * 停止服务.
     *
     * @return 本地库Stop的返回值
     **************************************************************************/
    public int stop() {
        return Stop();
    }

    public void setNetStatus(int type) {
        SetNetStatus(type);
    }

    public void setNetType(int type) {
        LogUtil.d("type = "+type);
        SetNetType(type);
    }

    public void  setLoc(double ln , double la) {
        SetLoc(ln, la);
    }

    public void setPassWord(String pwd, int nlen) {
        if(pwd == null || pwd.isEmpty() || nlen <= 0)
            return;
        byte[] password = pwd.getBytes();
        // nlen only gates the call: any positive value passes, and it is then replaced by the byte
        // length of pwd, so a four-character ASCII password sends 4.
        nlen = password.length;
        SetPassWord(password, nlen);
    }

    /**************************************************************************
     * 异步接口. 参数_Param是传出参数
     **************************************************************************/
    public int asynRequest(ReqParam _Param) {
        return AsynRequest(_Param);
    }

    /**
     * Packs the native arguments into an RspParam. The first three are cast to byte, so values
     * outside -128..127 wrap (300 becomes 44), while the RMLibConst codes -11..3 pass through
     * unchanged.
     */
    private static void NotifyCallBack(int mh, int mo, int errcode, int nSeq, byte[] data, int len,
                                       int nUid, int lSession) {
        if (getInstance().mCallBack == null) {
            LogUtil.d("mCallBack is null");
        }else {
            RspParam param = new RspParam();
            param.setMid((byte)mh);
            param.setCid((byte)mo);
            param.setErrcode((byte)errcode);
            param.setSeq(nSeq);
            param.setUid(nUid);
            param.setSession(lSession);
            String tmp = null;
            if (len > 0) {
                // The text is decoded from the whole data array with the default charset; len only
                // decides whether any text is set, so with len 0 the param stays null.
                tmp = new String(data);
                len = 0;
            }
            param.setParam(tmp);
            param.setLen(len);

            getInstance().mCallBack.NotifyCallBack(param);
        }
    }

    /**
     * Each private static accessor from here on forwards unchanged to RMLibHelper.
     */
    private static String getMacAddress() {
        return RMLibHelper.getMacAddress();
    }

    private static String getPhoneType() {
        return RMLibHelper.getPhoneType();
    }

    private static String getSimCardNumber() {
        return RMLibHelper.getSimCardNumber();
    }

    private static String getLocalIp() {
        return RMLibHelper.getLocalIp();
    }

    private static String getDeviceNumber() {
        return RMLibHelper.getDeviceNumber();
    }

    private static int getNetworkType() {
        return RMLibHelper.getNetworkType();
    }

    private static boolean getBoolForKey(String key, boolean val) {
        return RMLibHelper.getBoolForKey(key, val);
    }

    private static int getIntegerForKey(String key, int val) {
        return RMLibHelper.getIntegerForKey(key, val);
    }

    private static float getFloatForKey(String key, float val) {
        return RMLibHelper.getFloatForKey(key, val);
    }

    private static double getDoubleForKey(String key, double val) {
        return RMLibHelper.getDoubleForKey(key, val);
    }

    private static String getStringForKey(String key, String val) {
        return RMLibHelper.getStringForKey(key, val);
    }

    private static void setBoolForKey(String key, boolean val) {
        RMLibHelper.setBoolForKey(key, val);
    }

    private static void setIntegerForKey(String key, int val) {
        RMLibHelper.setIntegerForKey(key, val);
    }

    private static void setFloatForKey(String key, float val) {
        RMLibHelper.setFloatForKey(key, val);
    }

    private static void setDoubleForKey(String key, double val) {
        RMLibHelper.setDoubleForKey(key, val);
    }

    private static void setStringForKey(String key, String val) {
        RMLibHelper.setStringForKey(key, val);
    }

    public String enDecode(byte[] data, int len) {
        // Returns null when the native call reports a nonzero result; on 0 it hex-encodes data as
        // the array stands after the call.
        int i = EnDecode(data, len);
        if (i != 0)
            return null;
        StringBuilder stringBuilder = new StringBuilder();
        return bytesToHexString(data, stringBuilder);
    }
    public byte[] enDecodeBytes(byte[] data, int len) {
        // Makes the same native call, but returns the caller's own array instead of a hex string,
        // or null on a nonzero result.
        int i = EnDecode(data, len);
        if (i != 0)
            return null;
        return data;
    }

    // 遍历接收一个字节数组,判断并转换为十六进制字符串
    public static String bytesToHexString(byte[] src, StringBuilder stringBuilder){
        String strret = null;
        // Null or empty input returns null, not an empty string, and leaves the builder untouched.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i=0;i< src.length; i++) {
            // The mask turns a signed byte into 0..255, so -1 becomes 255 and prints ff rather
            // than a negative number. Values under 16 get a leading 0, so every byte takes two
            // characters: {10, -1} yields 0aff, upper-cased to 0AFF.
            int v = src[i] & 0xFF;
            if (v < 16) {
                stringBuilder.append(0);
            }
            stringBuilder.append(Integer.toHexString(v));
        }
        // The builder is appended to without being cleared, so any text already in it is prefixed
        // to the result and is upper-cased too.
        strret = stringBuilder.toString();
        strret = strret.toUpperCase();
        return strret;
    }

    /**
     删除指定键的值
     */
    private static void removeForkey(String key) {
        RMLibHelper.removeForkey(key);
    }

    //--------------------------------------native method----------------------------------
    private native int Create(byte[] XmlConfig, int len);
    /**
     * These native methods are resolved in the rmnet library that the constructor loads.
     */
    private native int Start();
    private native int Stop();
    private native int Release();

    private native void SetLogFlag(int LogFlag);


    private native void SetNetStatus(int netstatus);
    private native void SetNetType(int type);
    private native void SetLoc(double Longitude, double Latitude);
    private native void SetPassWord(byte[] PassWord, int len);

    private native int EnDecode(byte[] data, int len);

    private native int AsynRequest(ReqParam request);
}
