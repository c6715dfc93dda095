/*
 * Singleton that, once init installs it as the default uncaught-exception handler, turns any crash
 * into log files and a process exit. On a crash it writes crash.log, shows a toast from a helper
 * thread and waits three seconds. It then saves a timestamped .crashlog report prefixed with the
 * auth service's getSelfId value. When the network is up, it reads, logs and deletes every saved
 * report, then sleeps briefly and calls System.exit(0). init stores the context both as
 * Application and as Context, so it must receive the Application object.
 */
package com.dravivan.basePro;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import com.dravivan.basePro.service.impl.ServiceManager;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.DeviceHelper;
import com.lanmenix.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误报告.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{

	/**
	 * Always true, so init always installs the handler; setting it false would make init do
	 * nothing.
	 */
	public static final boolean DEBUG = true;

	/** CrashHandler实例 */
	private static CrashHandler INSTANCE;

	private static final String VERSION_NAME = "versionName";
	private static final String VERSION_CODE = "versionCode";
	private static final String CRASH_REPORTER_EXTENSION = ".crashlog";

	/** 程序的Context对象 */
	private Context mContext;

	private Application app;

	/** 系统默认的UncaughtException处理类 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static final String TAG = "CrashHandler";

	private CrashHandler()
	{
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance()
	{
		if (INSTANCE == null)
			INSTANCE = new CrashHandler();
		return INSTANCE;
	}

	/**
	 * 初始化
	 * 
	 * @param ctx
	 */
	public void init(Context ctx)
	{
		if (DEBUG)
		{
			// The cast throws ClassCastException unless ctx is the Application instance itself.
			this.app = (Application) ctx;
			this.mContext = ctx;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		LogUtil.writeToSDCard("crash.log", LogUtil.exceptionDetail(ex));
		showToast(mContext, "很抱歉，程序遭遇异常，即将退出！");
		try
		{
			// Gives the toast time to appear before the process is torn down.
			Thread.sleep(3000);
		}
		catch (InterruptedException e1)
		{
			e1.printStackTrace();
		}
		// handleException returns true on every path, so the else branch runs and the process
		// exits.
		if (!handleException(ex) && mDefaultHandler != null)
		{
			// 如果自定义错误处理函数失败，使用系统错误处理函数
			mDefaultHandler.uncaughtException(thread, ex);
		}
		else
		{
			//延迟一段时间，停止程序
			try
			{
				Thread.sleep(500);
			}
			catch (InterruptedException e)
			{
				LogUtil.e(TAG, "Error : ", e);
			}
			System.exit(0);

		}
	}

	/**
	 * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
	 * 
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex)
	{
		if (null != ex)
		{
			saveCrashInfoToFile(ex, ServiceManager.getInstance().getIAuthService().getSelfId() + "\n");
			sendCrashReportsToServer(mContext);
		}
		return true;
	}

	/**
	 * 收集设备参数信息
	 * 
	 * @param ctx
	 */
	public String collectCrashDeviceInfo(Context ctx)
	{
		StringBuilder sb = new StringBuilder();
		// Starts with the cell phone from the auth service's self info. Later lines join name and
		// value with no separator, so versionName is followed directly by the version string.
		sb.append(ServiceManager.getInstance().getIAuthService().getSelfInfo().getCellPhone() + "\n");
		try
		{
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null)
			{
				sb.append(VERSION_NAME).append(pi.versionName == null ? "not set" : pi.versionName).append("\n");
				sb.append(VERSION_CODE).append(pi.versionCode).append("\n");
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			LogUtil.e(TAG, "Error while collect package info", e);
		}
		// 使用反射来收集设备信息.在Build类中包含各种设备信息,
		// 例如: 系统版本号,设备生产商 等帮助调试程序的有用信息
		// 返回 Field 对象的一个数组，这些对象反映此 Class 对象所表示的类或接口所声明的所有字段。
		Field[] fields = Build.class.getDeclaredFields();
		// Each declared field of Build is read statically; a field that cannot be read is logged
		// and skipped rather than aborting the dump.
		for (Field field : fields)
		{
			try
			{
				field.setAccessible(true);
				sb.append(field.getName()).append(field.get(null)).append("\n");
				LogUtil.d(TAG, field.getName() + " : " + field.get(null));
			}
			catch (Exception e)
			{
				LogUtil.e(TAG, "Error while collect crash info", e);
			}
		}
		return sb.toString();
	}

	/**
	 * 保存错误信息到文件中
	 * 
	 * @param ex
	 * @param info 写在错误信息前的内容
	 * @return 返回文件名称
	 */
	private String saveCrashInfoToFile(Throwable ex, String info)
	{
		String result = LogUtil.exceptionDetail(ex);
		String s = null;
		try
		{
			// The file name is "crash-" plus this timestamp plus .crashlog, the same extension
			// getCrashReportFiles filters on. A write failure returns null.
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss");
			String date = sDateFormat.format(DateUtil.currentTime());
			s = "crash-" + date + CRASH_REPORTER_EXTENSION;
			LogUtil.writeToSDCard(s, info + result);
		}
		catch (Exception e)
		{
			LogUtil.e(TAG, "an error occured while writing report file...", e);
			return null;
		}
		return s;

	}

	/**
	 * 处理已保存的错误报告
	 */
	private void sendCrashReportsToServer(Context ctx)
	{
		// Reports stay on storage while offline and are picked up by a later call, for example
		// through sendPreviousReportsToServer.
		if (DeviceHelper.isNetConnect(mContext))
		{
			File[] crFiles = getCrashReportFiles();
			if (crFiles != null && crFiles.length > 0)
			{
				for (File f : crFiles)
				{
					postReport(f);
					// Deleted after postReport whether or not reading succeeded.
					f.delete(); // 删除已处理的报告
				}
			}
		}
	}

	/**
	 * 获取错误报告文件
	 * 
	 * @return
	 */
	private File[] getCrashReportFiles()
	{
		File filesDir = LogUtil.getBaseRoutDir();
		FilenameFilter filter = new FilenameFilter()
		{
			public boolean accept(File dir, String name)
			{
				return name.endsWith(CRASH_REPORTER_EXTENSION);
			}
		};
		// listFiles returns null when the directory is missing or unreadable, which the caller
		// checks for.
		return filesDir.listFiles(filter);
	}

	/**
	 * True only if an active network exists, reports connected and is in the CONNECTED state; any
	 * exception yields false.
	 */
	public static boolean checkNet(Context context)
	{
		try
		{
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null)
			{
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected())
				{
					if (info.getState() == NetworkInfo.State.CONNECTED)
					{
						return true;
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		return false;
	}

	private void postReport(File file)
	{
		// TODO 发送错误报告到服务器
		InputStream isr;
		try
		{
			isr = new FileInputStream(file);
		}
		catch (FileNotFoundException e1)
		{
			LogUtil.d(TAG, "postReport file ", e1);
			return;
		}
		// Both the reader and the underlying stream are closed in finally, each in its own try, so
		// one failure doesn't skip the other.
		BufferedReader in = new BufferedReader(new InputStreamReader(isr));
		StringBuffer buffer = new StringBuffer();
		String line = "";
		try
		{
			while ((line = in.readLine()) != null)
			{
				buffer.append(line).append("\n");
			}
		}
		catch (IOException e)
		{
			LogUtil.d(TAG, "postReport", e);
		}
		finally
		{
			try
			{
				isr.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		// The collected text, one line per file line, goes only to the debug log.
		String end = new String(buffer.toString());
		LogUtil.d(TAG, "MobclickAgent postReport send " + end);
	}

	/**
	 * @method sendPreviousReportsToServer
	 * @Description 上传之前的crash信息
	 */
	public void sendPreviousReportsToServer()
	{
		sendCrashReportsToServer(mContext);
	}

	private void showToast(final Context _context, final String _msg)
	{

		// Toast needs a thread with a Looper, so a new thread prepares one and loops. This lets
		// the message show even while the crashing thread sleeps.
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				Looper.prepare();
				Toast.makeText(_context, _msg, Toast.LENGTH_LONG).show();
				Looper.loop();

			}
		}).start();
	}
}
