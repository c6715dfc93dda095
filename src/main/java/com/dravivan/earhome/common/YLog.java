/*
 * Static logger that prints to logcat and appends the same lines to dated text files in the
 * background. addLogHead walks the stack to build a header naming the calling file, line, method
 * and thread. Messages longer than 2048 characters are cut into chunks that are logged one by one.
 * File writes run on a single-thread executor and go through getLogFile, which needs init to have
 * supplied a Context and otherwise throws. Debug, protocol and exception logs go to separate files
 * for each day and device model.
 */
package com.dravivan.earhome.common;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.lanmenix.util.DateUtil;
import com.lanmenix.util.DeviceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Log类,支持输出到 logcat 并按日期写入日志文件
 */
public class YLog {
	
	private static final String TAG = YLog.class.getSimpleName();
	
	/**
	 * Prefixes written before the tag in each file line. FILTER_EXCEPTION also adds a blank line
	 * after the entry.
	 */
	private static final String FILTER_PROTOCOL = "Protocol.";
	private static final String FILTER_EXCEPTION = "Exception.";
	private static final String FILTER_DEBUG = "Debug.";
	
	public static final String FMT_YMD_HMSS = "yyyy-MM-dd HH:mm:ss:SSS" ;
	public static final String FMT_YMD = "yyyy-MM-dd" ;
	
	private static String logsDir;

	private static Context mContext;
    private static String mVersion = "1";
	/**
	 * Largest chunk, in characters, sent in one logcat call.
	 */
	private static final int ONE_LOG_CAT_BUFFLENGTH = 2048;
	
	/**
	 * A single worker thread, so appends run one at a time in submission order and never
	 * interleave.
	 */
	private static ExecutorService executorService = Executors.newFixedThreadPool(1);

	private static final String LOGS_DIR = "logs";

	/**
	 * 初始化
	 *
	 * @param context
	 *            父级Application Context
	 */
	public static void init(Context context) {
		// Must run before any file write; getLogFile throws IllegalStateException while mContext
		// is null.
		mContext = context;
		createLogsDir();
	}

	private static boolean isShowLog() {
		return true;
	}

	public static void d(String tag, final String logText) {
		d(tag, logText, true);
	}

	public static void d(String tag, final String logText, boolean isWriteToFile) {
		if (!isShowLog()) {
			return;
		}
		// 日志可能很长，需要按2K一截分段输出
		if (logText != null && logText.length() > ONE_LOG_CAT_BUFFLENGTH) {
			int logLength = logText.length();
			int count = logLength / ONE_LOG_CAT_BUFFLENGTH
					+ (logLength % ONE_LOG_CAT_BUFFLENGTH > 0 ? 1 : 0);
			for (int i = 0; i < count - 1; ++i) {
				String partlog = logText.substring(i * ONE_LOG_CAT_BUFFLENGTH,
						(i + 1) * ONE_LOG_CAT_BUFFLENGTH);
				d(tag, partlog);
			}
			String lastLog = logText.substring(
					(count - 1) * ONE_LOG_CAT_BUFFLENGTH, logLength);
			d(tag, lastLog);
		} else {
			// A null logText prints as "null" after the header.
			String logHead = addLogHead(false);
			Log.d(tag, logHead + logText);
			if (isWriteToFile) {
				recordDebugLog(tag, logHead + logText);
			}
		}

	}


	public static void dCaller(String tag, final String logText,
			boolean isWriteToFile) {
		if (!isShowLog()) {
			return;
		}
		// 日志可能很长，需要按2K一截分段输出
		if (logText != null && logText.length() > ONE_LOG_CAT_BUFFLENGTH) {
			int logLength = logText.length();
			int count = logLength / ONE_LOG_CAT_BUFFLENGTH
					+ (logLength % ONE_LOG_CAT_BUFFLENGTH > 0 ? 1 : 0);
			for (int i = 0; i < count - 1; ++i) {
				String partlog = logText.substring(i * ONE_LOG_CAT_BUFFLENGTH,
						(i + 1) * ONE_LOG_CAT_BUFFLENGTH);
				d(tag, partlog);
			}
			String lastLog = logText.substring(
					(count - 1) * ONE_LOG_CAT_BUFFLENGTH, logLength);
			d(tag, lastLog);
		} else {
			// Passing true makes addLogHead skip one more frame, so the header names whoever
			// called the method that called dCaller.
			String logHead = addLogHead(true);
			Log.d(tag, logHead + "<-- caller | " + logText);
			if (isWriteToFile) {
				// The file copy leaves out the caller marker that the logcat line has.
				recordDebugLog(tag, logHead + logText);
			}
		}

	}

	public static void d(boolean visiable, final String logText) {
		if (visiable)
			d(TAG, logText);
	}

	public static void d(final String logText) {
		d(TAG, logText);
	}

	public static void d(final String logText, boolean isWriteToFile) {
		d(TAG, logText, isWriteToFile);
	}

	public static void dCaller(final String logText) {
		dCaller(TAG, logText, false);
	}

	public static void d() {
		d(TAG, "");
	}

	public static void protocolLog(final String logText) {
		protocolLog(logText, true);
	}

	public static void protocolLog(final String logText, boolean isWriteToFile) {
		if (!isShowLog()) {
			return;
		}
		String logHead = addLogHead(false);
		// Logcat uses the fixed tag p, while the file line uses TAG.
		Log.d("p", logHead + logText);
		if (isWriteToFile) {
			recordProtocolLog(TAG, logHead + logText);
		}
	}

	public static void e(Throwable e) {
		e(TAG, e);
		// After the message is logged, the full trace also goes to standard error.
		e.printStackTrace();
	}

	public static void e(String tag, Throwable e) {
		// A null throwable logs nothing. Only getMessage is logged, so a null message prints as
		// "null" and no trace is included; exceptionDetail gives the full text.
		if (e != null) {
			String errorText = e.getMessage();
			if (!isShowLog()) {
				return;
			}
			// 日志可能很长，需要按2K一截分段输出
			if (errorText != null
					&& errorText.length() > ONE_LOG_CAT_BUFFLENGTH) {
				int logLength = errorText.length();
				int count = logLength / ONE_LOG_CAT_BUFFLENGTH
						+ (logLength % ONE_LOG_CAT_BUFFLENGTH > 0 ? 1 : 0);
				for (int i = 0; i < count - 1; ++i) {
					String partlog = errorText.substring(i
							* ONE_LOG_CAT_BUFFLENGTH, (i + 1)
							* ONE_LOG_CAT_BUFFLENGTH);
					e(tag, partlog);
				}
				String lastLog = errorText.substring((count - 1)
						* ONE_LOG_CAT_BUFFLENGTH, logLength);
				e(tag, lastLog);
			} else {
				String logHead = addLogHead(false);
				Log.e(tag, logHead + errorText);
				// In this branch the entry is written to file as well; there is no flag to skip
				// it.
				recordExceptionLog(tag, logHead + errorText);
			}
		}
	}

	public static void e(String tag, final String errorText) {

		if (!isShowLog()) {
			return;
		}
		// 日志可能很长，需要按2K一截分段输出
		if (errorText != null && errorText.length() > ONE_LOG_CAT_BUFFLENGTH) {
			int logLength = errorText.length();
			int count = logLength / ONE_LOG_CAT_BUFFLENGTH
					+ (logLength % ONE_LOG_CAT_BUFFLENGTH > 0 ? 1 : 0);
			for (int i = 0; i < count - 1; ++i) {
				String partlog = errorText.substring(i
						* ONE_LOG_CAT_BUFFLENGTH, (i + 1)
						* ONE_LOG_CAT_BUFFLENGTH);
				e(tag, partlog);
			}
			String lastLog = errorText.substring((count - 1)
					* ONE_LOG_CAT_BUFFLENGTH, logLength);
			e(tag, lastLog);
		} else {
			String logHead = addLogHead(false);
			Log.e(tag, logHead + errorText);
			recordExceptionLog(tag, logHead + errorText);
		}

	}

	public static void e(final String errorText) {
		e(TAG, errorText);
	}

	private static String addLogHead(boolean isRequestLog) {
		StackTraceElement[] eles = Thread.currentThread().getStackTrace();
		boolean startHead = false;// 头从addLogHead 之后开始
		int index = 0;
		// The scan looks for the addLogHead frame, then takes the first later frame whose class is
		// not YLog, which is the code that called the logger. If no frame matches, index stays 0.
		for (int i = 0; i < eles.length; i++) {
			if (startHead && !YLog.class.getName().equals(eles[i].getClassName())) {
				// 是请求内容说明是 log.dCaller 那么需要取再前一个
				index = isRequestLog ? i + 1 : i;
				break;
			}
			if ("addLogHead".equals(eles[i].getMethodName())) {
				startHead = true;
			}
		}

		// A second trace is taken inside the same method, so its frames line up with the indices
		// found in eles.
		StackTraceElement place = Thread.currentThread().getStackTrace()[index];

		// The header joins mVersion, the thread name and id, and the file, line and method of the
		// chosen frame.
		return "[YueyunSdk-" + mVersion + "|th:" + Thread.currentThread().getName() + ":" + Thread.currentThread().getId() + "|" + place.getFileName() + ":" + place.getLineNumber() + " " + place.getMethodName() + "] ";
	}

	/**
	 * Returns null when the external files directory is unavailable. Otherwise it returns the logs
	 * directory, which ends in a separator, followed by fileName.
	 */
	public static String getLogPath(String fileName) {
		String path = getLogsDir();
		if (!TextUtils.isEmpty(path)) {
			return path + fileName;
		}
		return null;
	}

	private static String getLogsDir(){
		// getExternalFilesDir(null) returns null when shared storage is unavailable.
		File logFileDir = mContext.getExternalFilesDir(null);
		if (logFileDir != null) {
			StringBuilder logPathBuilder = new StringBuilder();
			logPathBuilder.append(logFileDir.getAbsolutePath());
			logPathBuilder.append(File.separator);
			logPathBuilder.append(LOGS_DIR);
			logPathBuilder.append(File.separator);
			return logPathBuilder.toString();
		}
		return null;
	}


	public static boolean isStorageAvailable() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state);
	}

	private static File getLogFile(String fileName) {
		File logfile = null;
		if (!TextUtils.isEmpty(fileName)) {
			if(mContext == null){
				throw new IllegalStateException("YLog is not init");
			}
			// Storage problems fail soft: an error goes to logcat and null is returned, so the
			// queued write does nothing.
			if (!isStorageAvailable()) {
				Log.e("Log", "storage is not available!");
			} else {
				String logFilePath = getLogPath(fileName);
				if (logFilePath == null) {
					Log.e("Log", "getLogPath failed!");
				} else {
					logfile = new File(logFilePath);
					try {
						if (!logfile.exists()) {
							// The logs directory made by createLogsDir during init must exist. If
							// it does not, createNewFile fails, the IOException is only logged,
							// and the append at writeLogToSDCard fails and is printed.
							logfile.createNewFile();
						}
					} catch (IOException e) {
						Log.e(TAG, "logFileName= " + fileName, e);
					}
				}
			}
		}
		return logfile;
	}

	public static void recordProtocolLog(String tag, String content) {
		String datestyle = format(FMT_YMD);
		// Files are named date-type-model.txt, so each day and type gets one file, and every write
		// on that day appends to it.
		String fileName = datestyle + "-protocol-" + DeviceHelper.getModel() + ".txt";
		writeLogToSDCard(fileName, tag, content, FILTER_PROTOCOL);
	}

	public static void recordExceptionLog(String tag, String content) {
		String datestyle = format(FMT_YMD);
		String fileName = datestyle + "-exception-" + DeviceHelper.getModel() + ".txt";
		writeLogToSDCard(fileName, tag, content, FILTER_EXCEPTION);
	}
	
	public static void recordDebugLog(String tag, String content){
		String datestyle = format(FMT_YMD);
		String fileName = datestyle + "-debug-" + DeviceHelper.getModel() + ".txt";
		writeLogToSDCard(fileName, tag, content, FILTER_DEBUG);
	}
	
	public static void writeLogToSDCard(final String fileName, final String tag,
			final String msg, final String logType) {
		
		// Callers only queue the work and never wait on disk. The message and its header were
		// already built on the caller's thread.
		executorService.submit(new Runnable() {
			
			@Override
			public void run() {
				File logfile = getLogFile(fileName);
				
				if (logfile != null) {
					FileOutputStream fos = null;
					try {
						// true opens the file for appending, which keeps earlier lines of the same
						// day.
						fos = new FileOutputStream(logfile, true);
						// Line form is "[prefix+tag timestamp] msg" followed by a space and a
						// newline. getBytes uses the platform default charset.
						String outputMsg = String.format(Locale.getDefault(), "[%s%s %s] %s \n", 
							logType, tag, YLog.format(FMT_YMD_HMSS), msg);
						fos.write(outputMsg.getBytes());
						if(logType.equals(FILTER_EXCEPTION)){
							fos.write("\n".getBytes());
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		});
	}

	public static String format(String fmt) {
		// A new formatter is made for each call, because SimpleDateFormat is not thread-safe and
		// this runs both on callers' threads and on the writer thread.
		SimpleDateFormat sdf = new SimpleDateFormat(fmt, Locale.getDefault());
		return sdf.format(new Date(DateUtil.currentTime()));
	}

	private static void createLogsDir() {

		logsDir = getLogsDir();

		if (TextUtils.isEmpty(logsDir)) {
			// Logged through e. Its queued file write then finds no path and only reports to
			// logcat.
			YLog.e("logsDir is invalid!");
		} else {
			File logsFile = new File(logsDir);
			if (!logsFile.exists()) {
				// mkdirs also creates any missing parent directories.
				logsFile.mkdirs();
				Log.d("LOG", "logs dir is created");
			}
		}

	}

	/**
	 * Appends toString, the localized message and each stack frame. It then walks getCause and
	 * adds the frames of each cause, but not the cause's own message.
	 */
	public static String exceptionDetail(Throwable throwable) {
		StringBuilder sb = new StringBuilder();
		sb.append(throwable.toString() + "\n");
		sb.append(throwable.getLocalizedMessage() + "\n");
		StackTraceElement[] elements = throwable.getStackTrace();
		for (StackTraceElement element : elements) {
			sb.append(element.toString() + "\n");
		}
		Throwable tempThrowable = throwable.getCause();
		while (tempThrowable != null) {
			StackTraceElement[] tempElements = tempThrowable.getStackTrace();
			for (StackTraceElement tempElement : tempElements) {
				sb.append(tempElement.toString() + "\n");
			}
			tempThrowable = tempThrowable.getCause();
		}
		return sb.toString();
	}
}
