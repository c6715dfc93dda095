/*
 * Static logging helpers that write to Android logcat under a shared tag, can append lines to
 * files under external storage, and render bytes, streams and exceptions as text. configLog sets
 * the tag, version, file flag, stream flag and directory that the other methods read, so it should
 * run before logging starts. Most messages pass through d(String), which cuts long text into
 * chunks and prefixes each line with the caller's location from addBuglyLogHead. Each line then
 * goes to logcatTOSDCard, which writes to a file only when file logging is on or the write is
 * forced. Because isShowLog returns true for every level, its level checks never filter anything.
 */
package com.lanmenix.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtil {
    public final static String FMT_YMD = "yyyy-MM-dd";
    public final static String FMT_YMD_HMSS = "yyyy-MM-dd HH:mm:ss:SSS";
    public static final boolean SHOW_BEAR_LOG = false;
    private static final String APP_TAG = "REAL-ME-ANDROID";
    public static final boolean FILE_LOG = false;
    /**
     * Maximum characters per logcat call; d(String) cuts longer text into chunks of this size.
     */
    private static final int ONE_LOG_CAT_BUFFLENGTH = 2 * 1024;
    public static final int BYTE_FORMATE = 0xff;
    /**
     * Read buffer size, in bytes, that logStream uses while draining a stream.
     */
    private static final int BYTE_BUFFER_SIZE = 1 * 1024;
    public static boolean SHOW_STREAM = false;
    public static boolean DEBUG = false;
    /**
     * Only when this is true does datalog forward its message to d.
     */
    public static boolean FOR_DEBUT = false;
    public static String TAG = "realme";
    /**
     * Set from configLog's fileLog argument; when true, logcatTOSDCard appends every logged line
     * to error_log.log.
     */
    private static boolean FILE_DEBUT = false;
    /**
     * Folder under the external storage root where log files are created. File names are appended
     * directly, so a replacement passed to configLog needs a trailing separator.
     */
    private static String DIR = "realme/";
    /**
     * Version text shown in each line header; it prints as "null" until configLog sets it.
     */
    private static String mVersion;

    public LogUtil() {
    }

    public static void configLog(String tag, String version, boolean debug, boolean fileLog, boolean showStream, String dir) {
        System.out.println("tag = " + tag);
        TAG = tag;
        mVersion = version;
        DEBUG = debug;
        FILE_DEBUT = fileLog;
        SHOW_STREAM = showStream;
        DIR = dir;
    }

    /**
     * The message goes out under the shared TAG set by configLog, with an "I" prefix.
     */
    public static void i(String tag, String info) {
        if(isShowLog(Log.DEBUG)) {
            i(info);
            logcatTOSDCard(info);
        }

    }

    public static void printInfo(String tag, String msg) {
        d(tag + " " + msg);
    }

    public static void datalog(String msg) {
        if(FOR_DEBUT) {
            d(msg);
        }

    }

    /**
     * Logs at debug priority under TAG with a "D" prefix and a caller header. Text longer than
     * 2048 characters is cut up, and each chunk is logged by a recursive call.
     */
    public static void d(String info) {
        if(isShowLog(Log.DEBUG)) {
            if(info != null && info.length() > ONE_LOG_CAT_BUFFLENGTH) {
                int strLength = info.length();
                // p is the chunk count, rounded up: 5000 characters give 2 + 1 = 3 chunks,
                // covering 0–2048, 2048–4096 and 4096–5000.
                int p = strLength / ONE_LOG_CAT_BUFFLENGTH + (strLength % ONE_LOG_CAT_BUFFLENGTH > 0 ? 1 : 0);

                for(int i = 0; i < p - 1; ++i) {
                    d(info.substring(i * ONE_LOG_CAT_BUFFLENGTH, (i + 1) * ONE_LOG_CAT_BUFFLENGTH));
                }

                // The last chunk ends at strLength, so it can be shorter than the others. For an
                // exact multiple such as 4096, p is 2 and this chunk is full.
                d(info.substring((p - 1) * ONE_LOG_CAT_BUFFLENGTH, strLength));
            } else {
                // A null info reaches this branch and is logged as the text "null".
                Log.d(TAG, "D" + addBuglyLogHead() + info);
                logcatTOSDCard(info);
            }
        }

    }

    /**
     * obj must not be null, because its class name is read.
     */
    public static void d(Object obj, String info) {
        d(obj.getClass().getSimpleName() + " " + info);
    }

    public static void d(String tag, String info) {
        d(tag + " " + info);
    }

    /**
     * Appends each non-null extra as " : value" and skips nulls, so d("x", 1, null, 2) logs "===>
     * x : 1 : 2". A call with exactly one String extra binds to d(String, String) instead, so it
     * has no "===> " prefix.
     */
    public static void d(String log, Object... other) {
        if(isShowLog(Log.DEBUG)) {
            String second = new String();

            for(Object o : other) {
                if(o != null) {
                    second = second + " : " + o.toString();
                }
            }

            String out = "===> " + log + second;
            d(out);
        }

    }

    /**
     * Like w and e below, this forwards to d(tag, info), so the message reaches logcat at debug
     * priority rather than at its own level.
     */
    public static void v(String strTag, String strInfo) {
        if(isShowLog(Log.VERBOSE)) {
            d(strTag, strInfo);
        }

    }

    public static void w(String strTag, String strInfo) {
        if(isShowLog(Log.WARN)) {
            d(strTag, strInfo);
        }

    }

    public static void e(String strTag, String strInfo) {
        if(isShowLog(Log.ERROR)) {
            d(strTag, strInfo);
        }

    }

    /**
     * Logs the stack trace at error priority without checking isShowLog; only the message, which
     * may be null, goes to the file.
     */
    public static void e(Throwable e) {
        Log.e(TAG, "", e);
        logcatTOSDCard(e.getMessage());
    }

    public static void e(String info, Throwable e) {
        Log.e(TAG, info, e);
        logcatTOSDCard(info + e.getMessage());
    }

    public static void e(String tag, String info, Throwable e) {
        Log.e(TAG, "[" + tag + "]" + info, e);
        logcatTOSDCard(info + e.getMessage());
    }

    public static boolean isShowLog(int level) {
        return true;
    }

    public static void logcatTOSDCard(String log) {
        logcatTOSDCard(log, false);
    }

    /**
     * forceSave lets a caller write a line to error_log.log even when configLog turned file
     * logging off.
     */
    public static void logcatTOSDCard(String log, boolean forceSave) {
        if(FILE_DEBUT || forceSave) {
            writeToSDCard("error_log.log", "[" + getDateTime() + "]----->" + log + "\n");
        }

    }

    /**
     * Builds a Timestamp from DateUtil.currentTime() taken as milliseconds and returns its text
     * form.
     */
    private static String getDateTime() {
        Timestamp ts = new Timestamp(DateUtil.currentTime());
        return ts.toString();
    }

    public static void writeToSDCard(String file, String content) {
        // "mounted" is the value of Environment.MEDIA_MOUNTED; if storage is in any other state,
        // nothing is logged or written.
        if(Environment.getExternalStorageState().equals("mounted")) {
            Log.e(TAG, content);
            // If the file can't be created this is null, and the exception from opening the stream
            // is caught and logged in the overload below.
            File out = newFileByName(file);
            writeToSDCard(out, content);
        }

    }

    /**
     * Opens the file in append mode, writes a timestamp header and then the content in the
     * platform charset. Failures are logged rather than thrown, and the stream is closed in
     * finally.
     */
    public static void writeToSDCard(File out, String content) {
        FileOutputStream fos = null;

        try {
            Log.e(TAG, content);
            fos = new FileOutputStream(out, true);
            fos.write(("[" + getDateTime() + "]\n").getBytes());
            fos.write(content.getBytes());
        } catch (Exception e) {
            Log.e(TAG, "writeToSDCard", e);
        } finally {
            if(fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e(TAG, "writeToSDCard", e);
                }
            }

        }

    }

    public static void logByte(byte[] data) {
        d(printHexString(data));
    }

    /**
     * Masks each byte to 0..255 so negative bytes aren't sign-extended, and pads single digits
     * with a zero. For example, {0x0A, (byte) 0xFF} gives "0aff": lowercase, with no separators. A
     * null array throws.
     */
    public static String printHexString(byte[] b) {
        StringBuffer sb = new StringBuffer();

        for(int i = 0; i < b.length; ++i) {
            StringBuffer sub = new StringBuffer();
            String hex = Integer.toHexString(255 & b[i]);
            sub.append(hex);
            if(sub.length() == 1) {
                sub.insert(0, '0');
            }

            sb.append(sub);
        }

        return sb.toString();
    }

    /**
     * With stream logging on, reads the whole stream into memory, logs it as text and returns a
     * new in-memory stream holding the same bytes, so the caller can still read them. Otherwise
     * the original stream is returned untouched.
     */
    public static InputStream logStream(InputStream payIn) {
        if(payIn == null) {
            Log.d(TAG, "logStream inputStream is null");
            return null;
        } else if(!isShowLog(Log.DEBUG) || !SHOW_STREAM) {
            return payIn;
        } else {
            ByteArrayOutputStream baos = null;

            try {
                byte[] buff = new byte[BYTE_BUFFER_SIZE];
                baos = new ByteArrayOutputStream();

                int len;
                while((len = payIn.read(buff)) != -1) {
                    baos.write(buff, 0, len);
                }

                // The original stream is closed here, so callers must read from the returned one.
                payIn.close();
            } catch (Exception e) {
                Log.e(TAG, "log write to file", e);
            }

            // If reading fails partway, the bytes read so far are still logged and returned.
            byte[] b = baos.toByteArray();
            d("log Stream");
            d(new String(b));
            return new ByteArrayInputStream(b);
        }
    }

    /**
     * Appends to a daily file named from today's date in FMT_YMD form plus ".txt". Each entry is
     * first, a newline, then the timestamp and second.
     */
    private static void record(String first, String second) {
        String fileName = format("yyyy-MM-dd") + ".txt";
        File file = newFileByName(fileName);
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(file, true);
            String content = String.format(Locale.getDefault(), "%s\n %s %s \n", first, format("yyyy-MM-dd HH:mm:ss:SSS"), second);
            out.write(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }

    }

    /**
     * second is always logged through i; it is written with first to the daily file only when
     * record is true.
     */
    public static void print(String first, String second, boolean record) {
        i(second);
        if(record) {
            record(first, second);
        }

    }

    /**
     * Each line is prefixed with TAG, with no separator. Frames from every cause in the chain are
     * appended, but the causes' own messages are not.
     */
    public static String exceptionDetail(Throwable ex) {
        StringBuilder sb = new StringBuilder();
        sb.append(TAG);
        sb.append(ex.toString() + "\n");
        sb.append(TAG);
        sb.append(ex.getLocalizedMessage() + "\n");

        for(StackTraceElement stackTraceElement : ex.getStackTrace()) {
            sb.append(TAG);
            sb.append(stackTraceElement.toString() + "\n");
        }

        for(Throwable cause = ex.getCause(); cause != null; cause = cause.getCause()) {
            for(StackTraceElement stackTraceElement : cause.getStackTrace()) {
                sb.append(TAG);
                sb.append(stackTraceElement.toString() + "\n");
            }
        }

        return sb.toString();
    }

    /**
     * Returns null for a null or empty name, or when creation fails. A missing file is created
     * along with its parent folders; an existing file is returned as is, ready for appending.
     */
    public static File newFileByName(String name) {
        File file = null;
        if(!TextUtils.isEmpty(name)) {
            file = new File(Environment.getExternalStorageDirectory(), DIR + name);
            if(!file.exists()) {
                try {
                    // The result of mkdirs is not checked; if the folders are still missing,
                    // createNewFile throws and the method returns null.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                } catch (IOException e) {
                    file = null;
                    Log.e(LogUtil.class.getSimpleName(), "name= " + name, e);
                }
            }
        }

        return file;
    }

    /**
     * A failed mkdirs is turned into an IOException, so every failure ends in the same catch,
     * which returns null.
     */
    public static File getBaseRoutDir() {
        File file = new File(Environment.getExternalStorageDirectory(), DIR);
        if(!file.exists()) {
            try {
                if(!file.mkdirs()) {
                    throw new IOException("mkdirs failed");
                }
            } catch (IOException e) {
                file = null;
                Log.e(LogUtil.class.getSimpleName(), "getBaseRoutDir= ", e);
            }
        }

        return file;
    }

    /**
     * Formats DateUtil.currentTime() with the given pattern in the default locale. A new formatter
     * is built on each call, so no SimpleDateFormat instance is shared between threads.
     */
    public static String format(String fmt) {
        SimpleDateFormat formatter = new SimpleDateFormat(fmt, Locale.getDefault());
        return formatter.format(new Date(DateUtil.currentTime()));
    }

    /**
     * Logs at debug priority like d, but with an "I" prefix, and long text is not cut into chunks.
     */
    public static void i(String info) {
        if(isShowLog(Log.DEBUG)) {
            Log.d(TAG, "I" + addBuglyLogHead() + info);
            logcatTOSDCard(info);
        }

    }

    // 取调用 LogUtil 的第一个外部栈帧，拼出版本、线程和源码位置
    private static String addBuglyLogHead() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        boolean isMethodFind = false;
        int index = 0;

        // Walks down the stack. Once this method's own frame has been passed, the next frame from
        // another class is the code that called LogUtil; if no such frame is found, index stays 0.
        for(int i = 0; i < stack.length; ++i) {
            if(isMethodFind && !LogUtil.class.getName().equals(stack[i].getClassName())) {
                index = i;
                break;
            }

            if("addBuglyLogHead".equals(stack[i].getMethodName())) {
                isMethodFind = true;
            }
        }

        // The stack is captured again in this same method, so index points to the same frame as in
        // the first capture.
        StackTraceElement ste = Thread.currentThread().getStackTrace()[index];
        // Produces text of the form " [<version>|th:<threadId>|File.java:<line>] ".
        return " [" + mVersion + "|th:" + Thread.currentThread().getId() + "|" + ste.getFileName() + ":" + ste.getLineNumber() + "] ";
    }
}
