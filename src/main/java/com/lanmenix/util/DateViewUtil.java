/*
 * Turns millisecond timestamps into short display labels, comparing each one with the current
 * time. getTimeString chooses a year-month-day form, a yesterday label with hours and minutes, or
 * hours and minutes alone, using DateUtil's start-of-today value as the boundary. getCommonTime
 * and getCommonTime2 both go through getAgoTime. getAgoTime compares calendar year and day-of-year
 * and returns a relative phrase for today, a yesterday label, a month-day form, or a full date
 * when the year differs.
 */
package com.lanmenix.util;

import android.content.res.Resources;

import com.dravivan.baseui.R;

import java.util.Calendar;
import java.util.Date;

public class DateViewUtil
{
    /**
     * 获取时间描述
     * 
     * @param time
     */
    public static String getTimeString(String time, Resources resources)
    {
        // Long.parseLong throws NumberFormatException on a string that is not numeric.
        return getTimeString(Long.parseLong(time), resources);
    }
    
    public static String getTimeString(long time, Resources res)
    {
        // Times at or after todayHour0 get plain hours and minutes, future times included. Times
        // in the 86400000 ms before it get the yesterday prefix, and anything older gets
        // year-month-day.
        long todayHour0 = DateUtil.getTodayHour0Times(DateUtil.currentTime());
        // 86400000L: 一天的毫秒数
        if (time < todayHour0 - 86400000L)
        {
            return DateUtil.formatYMD(time);
        }
        else if (time < todayHour0)
        {
            return res.getString(R.string.yestoday) + " " + DateUtil.formatHM(time);
        }
        else
        {
            return DateUtil.formatHM(time);
        }
    }
    
    /**
     * 获取相对当前的时间
     * 
     * @param time
     */
    public static String getCommonTime(long time, Resources resource)
    {
        return getAgoTime(time, resource, false);
    }
    
    /**
     * 获取相对当前的时间
     * 
     * @param time
     */
    public static String getCommonTime2(long time, Resources resource)
    {
        // Differs from getCommonTime only in keeping hours and minutes for earlier days of the
        // same year.
        return getAgoTime(time, resource, true);
    }
    
    private static String getAgoTime(long times, Resources resource, boolean isReturnhm)
    {
        
        String timeString = null;
        // A single Calendar is read for the present and then overwritten with the target time, so
        // the current year and day must be captured before setTime.
        Calendar currentTime = Calendar.getInstance();
        int currentYear = currentTime.get(Calendar.YEAR);
        int currentDay = currentTime.get(Calendar.DAY_OF_YEAR);
        
        Date tempDate = new Date(times);
        currentTime.setTime(tempDate);
        int tempYear = currentTime.get(Calendar.YEAR);
        int tempDay = currentTime.get(Calendar.DAY_OF_YEAR);
        
        if (currentYear == tempYear)
        {
            if (currentDay == tempDay)
            {
                /*
                 * 今天范围
                 */
                long curTimes = DateUtil.currentTime();
                long times2 = curTimes - times;
                // A zero difference and any future timestamp both land here and show the just-now
                // string.
                if (times2 < 1)
                {
                    timeString = resource.getString(R.string.str_time_ago_just);
                }
                else
                {
                    // The difference is reduced to whole minutes and then whole hours. 150 minutes
                    // ago gives diff 150 and hour 2, which selects the hour string. 45 seconds ago
                    // gives diff 0, which selects the just-now string.
                    long diff = times2 / 1000 / 60;
                    long hour = diff / 60;
                    if (hour < 1)
                    {
                        if (diff < 1)
                        {
                            timeString = resource.getString(R.string.str_time_ago_just);
                        }
                        else
                        {
                            timeString = String.format(resource.getString(R.string.str_time_ago_min), diff);
                        }
                    }
                    else
                    {
                        timeString = String.format(resource.getString(R.string.str_time_ago_hour), hour);
                    }
                }
            }
            else
            {
                /*
                 * 跨天范围
                 */
                int sub = currentDay - tempDay;
                // Only a one-day gap gets the yesterday label. A later timestamp in the same year
                // gives a negative sub and falls through to the month-day branch. December 31 seen
                // on January 1 has a different year and takes the full-date branch instead.
                if (sub == 1)
                {
                    String _hm = DateUtil.formatHM(times);
                    StringBuilder sb = new StringBuilder();
                    sb.append(resource.getString(R.string.str_time_ago_yestody));
                    sb.append(" ");
                    if (_hm != null)
                    {
                        sb.append(_hm);
                    }
                    timeString = sb.toString();
                }
                else
                {
                    if (isReturnhm)
                    {
                        timeString = DateUtil.formatMDHM(times);
                    }
                    else
                    {
                        timeString = DateUtil.formatMD(times);
                    }
                }
            }
        }
        else
        {
            // 跨年范围
            timeString = DateUtil.formatYMDHM(times);
        }
        return timeString;
    }
}
