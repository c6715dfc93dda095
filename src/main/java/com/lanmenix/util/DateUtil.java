/*
 * Formats instants in the device's default time zone and elapsed durations in UTC. List and diary
 * labels are chosen by comparing a time with local midnight, through getTodayHour0Times.
 */
package com.lanmenix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期与时长的格式化工具。时间点按本地时区显示, 时长 (毫秒或秒) 按 UTC 显示, 不受时区影响。
 */
public class DateUtil {
    public final static String FMT_YMD = "yyyy-MM-dd";
    public final static String FMT_YMDHM = "yyyy-MM-dd HH:mm";
    public final static String FMT_YMDHMA = "yyyy-MM-dd HH:mm:ss";
    public final static String FMT_YMDHMS = "yyyyMMddHHmmss";
    public final static String FMT_MDHM = "MM-dd HH:mm";
    public final static String FMT_MD = "MM-dd";
    public final static String FMT_HM = "HH:mm";
    public final static String FMT_YYYYMM2 = "yyyy年MM月";

    private static final String[] MONTH_ZH = {
            "一月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "十一月", "十二月"
    };

    /** 当前时间, 毫秒 */
    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * 把一段时长 (毫秒) 按 fmt 格式化, 如 "mm:ss", "ss"
     */
    public static String format(long duration, String fmt) {
        // A new formatter is made on each call because SimpleDateFormat keeps mutable state; UTC
        // makes 65000 ms with "mm:ss" come out as "01:05" in any zone.
        SimpleDateFormat formatter = new SimpleDateFormat(fmt, Locale.getDefault());
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(new Date(duration));
    }

    private static String formatTime(long time, String fmt) {
        // No zone is set, so the default time zone applies, unlike format above.
        SimpleDateFormat formatter = new SimpleDateFormat(fmt, Locale.getDefault());
        return formatter.format(new Date(time));
    }

    public static String formatYMD(long time) {
        return formatTime(time, FMT_YMD);
    }

    public static String formatYMDHM(long time) {
        return formatTime(time, FMT_YMDHM);
    }

    /** 完整时间, 到秒 */
    public static String formatYMDHMA(long time) {
        return formatTime(time, FMT_YMDHMA);
    }

    /** 紧凑的时间串, 用作文件名 */
    public static String formatYMDHMS(long time) {
        return formatTime(time, FMT_YMDHMS);
    }

    public static String formatMDHM(long time) {
        return formatTime(time, FMT_MDHM);
    }

    public static String formatMD(long time) {
        return formatTime(time, FMT_MD);
    }

    public static String formatHM(long time) {
        return formatTime(time, FMT_HM);
    }

    /** 按月分组的标题, 如 "2016年03月" */
    public static String formatYYYYMM2(long time) {
        return formatTime(time, FMT_YYYYMM2);
    }

    /** 录音时长 (秒), 如 12" 或 1'05" */
    public static String formatDuration(long seconds) {
        if (seconds < 60) {
            return seconds + "\"";
        }
        // 65 seconds gives 1'05", and the seconds are padded to two digits from 60 up.
        return (seconds / 60) + "'" + String.format(Locale.US, "%02d", seconds % 60) + "\"";
    }

    /** 录音时长 (秒), 如 00:12 */
    public static String formatDurationColon(long seconds) {
        // 125 seconds gives "02:05"; minutes are not capped, so 6000 seconds gives "100:00".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 列表里显示的发布时间: 今天只显示时分, 今年显示月日时分, 更早的显示年月日
     */
    public static String getDateByteTime(long time) {
        // The "today" window runs from local midnight for 86400000 ms; anything in it shows only
        // HH:mm.
        long today = getTodayHour0Times(currentTime());
        if (time >= today && time < today + 86400000L) {
            return formatHM(time);
        }
        Calendar now = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        // The year is compared in the default zone, so a time from January shown in December of
        // the same year gets MM-dd HH:mm, while one from last year gets yyyy-MM-dd.
        if (now.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
            return formatMDHM(time);
        }
        return formatYMD(time);
    }

    /**
     * 留言的日期: 今天显示时分, 其余显示年月日
     */
    public static String getDiaryDate(Long time) {
        // The boxed null is handled before unboxing, which would otherwise throw.
        if (time == null) {
            return "";
        }
        if (isTheSameDay(time, currentTime())) {
            return formatHM(time);
        }
        return formatYMD(time);
    }

    /** 月份的中文名, 如 "三月" */
    public static String getMonthZh(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        // Calendar.MONTH counts from 0 for January, so it indexes MONTH_ZH directly.
        return MONTH_ZH[cal.get(Calendar.MONTH)];
    }

    /** 当月的第几天 */
    public static int getMonthDay(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /** time 所在那天的零点 */
    public static long getTodayHour0Times(long time) {
        // The calendar uses the default zone, so the result is local midnight, expressed as UTC
        // milliseconds.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    public static boolean isTheSameDay(long time1, long time2) {
        return getTodayHour0Times(time1) == getTodayHour0Times(time2);
    }

    /** 解析 formatYMD 的结果, 格式不对时返回 null */
    public static Date getStringToDate(String date) {
        // parse only needs a leading match and is lenient by default, so out-of-range fields roll
        // over rather than fail.
        SimpleDateFormat formatter = new SimpleDateFormat(FMT_YMD, Locale.getDefault());
        try {
            return formatter.parse(date);
        } catch (ParseException e) {
            LogUtil.d("DateUtil", "getStringToDate " + date + " " + e.getMessage());
            return null;
        }
    }

    /** 两个日期相隔的天数 (按日历日计, date2 在后为正) */
    public static int differentDays(Date date1, Date date2) {
        // Both dates are cut to local midnight first, so the hour of day does not matter: March 1
        // 22:00 to March 3 01:00 gives 2.
        long day1 = getTodayHour0Times(date1.getTime());
        long day2 = getTodayHour0Times(date2.getTime());
        // Rounded, so a daylight saving hour does not cut a day off.
        return (int) Math.round((day2 - day1) / 86400000.0);
    }
}
