/*
 * Finds the current process among the running app processes that ActivityManager reports. It uses
 * this to tell whether code runs in the main process, the one named after the package, or whether
 * a process with a given name is running.
 */
package com.dravivan.mainPro.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

public class ProcessUtils {

    public static final String TAG = ProcessUtils.class.getSimpleName();
    /**
     * Returns the name of the entry whose pid equals this process's pid, or null when the list is
     * null or has no such entry.
     */
    public static String getProcessName(Context context) {

        String processName = null;

        ActivityManager am = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));

        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        if (l != null) {
            Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();

            ActivityManager.RunningAppProcessInfo info = null;

            while(i.hasNext()) {

                info = i.next();

                if(info.pid == android.os.Process.myPid()) {

                    processName = info.processName;
                    break;
                }
            }
        }

        return processName;
    }


    /**
     * 判断当前进程是否为应用主进程（进程名与包名相同）
     */
    public static boolean isAppProcess(Context ctx)
    {
        // A null or empty process name leaves the result false and skips the log.
        boolean bRet = false;
        String strProcessName = getProcessName(ctx);

        if(!TextUtils.isEmpty(strProcessName)) {
            bRet = strProcessName.equals(ctx.getPackageName());
            Log.d(TAG,
                    "yueyunsdk processName:" + strProcessName + " getPackageName:" + ctx.getPackageName()
                            + " isAppProcess:" + bRet);
        }

        return bRet;
    }


    /**
     * Scans the whole list without stopping early and returns true if any entry's process name
     * equals proessName.
     */
    public static boolean isProcessRunning(Context context, String proessName) {
        boolean isRunning = false;
        android.app.ActivityManager activityManager =
                (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<android.app.ActivityManager.RunningAppProcessInfo> lists =
                activityManager.getRunningAppProcesses();
        for (android.app.ActivityManager.RunningAppProcessInfo info : lists) {
            if (info.processName.equals(proessName)) {
                isRunning = true;
            }
        }
        return isRunning;
    }

}
