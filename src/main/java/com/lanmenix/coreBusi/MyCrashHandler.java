/*
 * Uncaught-exception handler installed as the default for every thread, held as an eagerly created
 * singleton. init must run once with a context before any crash, because the handler keeps the
 * previous default handler and the application context from that call. On a crash it appends the
 * stack trace with app and device details to a daily log file on external storage, shows a toast
 * from a helper thread, waits three seconds, then hands the exception to the previous handler or
 * kills the process.
 */
package com.lanmenix.coreBusi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 未捕获异常处理类：把崩溃日志写到SD卡，然后交给原有的处理器或结束进程
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
    //单例
    private static MyCrashHandler mCrashHandler = new MyCrashHandler();
    //原有的默认异常处理器
    private Thread.UncaughtExceptionHandler mDefaultCrashHandler;
    //上下文对象
    private Context mContext;
    //sd根目录下的crash目录
    private static String PATH = Environment.getExternalStorageDirectory().getPath() + "/crash/";

    /**
     * 单例的构建,
     *
     * @return 返回单例对象
     */
    public static MyCrashHandler getInstance() {
        return mCrashHandler;
    }

    private MyCrashHandler() {

    }

    /**
     * 初始化，保存原有的默认处理器并把自己注册为默认处理器
     *
     * @param _context 上下文，内部保存其 Application 上下文
     */
    public void init(Context _context) {
        mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();//保存原有的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);//注册为所有线程的默认处理器
        // The application context is kept rather than the caller's, so the singleton does not hold
        // an Activity alive.
        mContext = _context.getApplicationContext();
    }

    /**
     * 有未捕获的异常时调用
     *
     * @param t
     * @param e
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        //保存错误日志到SD卡
        pushExceptionToSDCard(e);
        //上传到服务端
        uploadExceptionToServer(e);
        e.printStackTrace();
        showToast(mContext, "很抱歉，内存不足，即将退出！");
        try {
            // The three-second pause gives the toast time to appear before the process is handed
            // off or killed.
            Thread.sleep(3000);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        if (mDefaultCrashHandler != null) {
            //交给原有的处理器处理
            mDefaultCrashHandler.uncaughtException(t, e);
        } else {
            MobclickAgent.onKillProcess(mContext);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 把崩溃信息追加写入 sd/包名.release/crash/crash日期.log
     */
    public void pushExceptionToSDCard(Throwable _e) {
        // Nothing is written when external storage is not mounted; the warning is logged only
        // while CrashHandler.DEBUG is true.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (CrashHandler.DEBUG) {
                Log.w(CrashHandler.CONSTANT_TAG, "sdcard unmounted,skip push exception");
            }
            return;
        }

        // Logs go to the external storage root, then the package name plus .release, then a crash
        // folder, created on first use.
        String _path = Environment.getExternalStorageDirectory().getPath()+ "/" +mContext.getPackageName()+".release"+"/"+ CrashHandler.CRASH_FILE_NAME+"/";
        //检查是否存在此路径,不存在就创建
        File _dir = new File(_path);
        if (!_dir.exists()) _dir.mkdirs();//创建文件夹
        long _currentTime = System.currentTimeMillis();// 以当前日期命名log文件
        String _timeFile = new SimpleDateFormat("yyyy-MM-dd").format(new Date(_currentTime));
        String _timeContent = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(_currentTime));
        // One file per day, named crash plus the yyyy-MM-dd day plus .log; the FileWriter below
        // appends, so several crashes on one day share a file, each starting with its own
        // timestamp line.
        File _file = new File((_path + CrashHandler.CRASH_FILE_NAME + _timeFile + CrashHandler.CRASH_FILE_NAME_SUFFIX));
        try {
            PrintWriter _printWriter = new PrintWriter(new BufferedWriter(new FileWriter(_file, true)));
            _printWriter.println(_timeContent);
            pushPhoneInfo(_printWriter);//保存应用版本和设备信息
            _e.printStackTrace(_printWriter);
            _printWriter.close();
        } catch (Exception ex) {
            // Any failure while writing, including a failed package lookup in pushPhoneInfo, is
            // only logged, so crash handling continues.
            Log.e(CrashHandler.CONSTANT_TAG, "push crash info fail");
        }
    }
    /**
     * 输出应用版本、系统版本、厂商、型号和CPU ABI
     * @param _printWriter
     * @throws PackageManager.NameNotFoundException
     */
    private void pushPhoneInfo(PrintWriter _printWriter) throws PackageManager.NameNotFoundException {
        PackageManager _packageManager = mContext.getPackageManager();
        PackageInfo _packageInfo = _packageManager.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
        //应用版本
        _printWriter.print("App Version:");
        _printWriter.print(_packageInfo.versionName);
        _printWriter.print('_');
        _printWriter.println(_packageInfo.versionCode);

        //system version OS/ROM
        _printWriter.print("OS Version:");
        _printWriter.print(Build.VERSION.RELEASE);
        _printWriter.print('_');
        _printWriter.println(Build.VERSION.SDK_INT);
        //vendor
        _printWriter.print("Vendor:");
        _printWriter.println(Build.MANUFACTURER);

        //设备型号
        _printWriter.print("Model:");
        _printWriter.println(Build.MODEL);
        /**对应cpu的api*/
        _printWriter.print("CPU API:");
        _printWriter.println(Build.CPU_ABI);
    }

    /**
     * 上传到服务端，目前未实现
     * @param _e
     */
    private void uploadExceptionToServer(Throwable _e) {
    }

    /**
     * A Toast needs a thread with a Looper, so a new thread prepares one and loops; the crashing
     * thread may be the main thread, which can no longer process messages.
     */
    private void showToast(final Context _context, final String _msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(_context, _msg, Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }).start();
    }

    /**
     * Holds the log tag, file name parts and debug flag used by the crash log code.
     */
    public class CrashHandler {
        public static final String CONSTANT_TAG = "CrashHandler";
        public static final String CRASH_FILE_NAME = "crash";
        public static final String CRASH_FILE_NAME_SUFFIX = ".log";
        public static final boolean DEBUG = true;
    }

    public class Config {
        public static final boolean DEBUG_MODE = true;
    }
}
