/*
 * Checks DateUtil and DateViewUtil under fixed default time zones. setUp saves the JVM's default
 * zone and tearDown restores it, because tests replace that shared default.
 */
package com.lanmenix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import android.content.res.Resources;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The times that chats and lists show: voice lengths, "just now" / "n minutes ago", yesterday,
 * and the day counts of the daily sign-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DateUtilTest {
    /**
     * The default zone as it was before the test, put back in tearDown.
     */
    private TimeZone saved;

    @Before
    public void setUp() {
        saved = TimeZone.getDefault();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void voiceLengthsDoNotShiftWithTheTimeZone() {
        // a half-hour zone would move "mm" of a time point by 30 minutes
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // 65000 ms shown as mm:ss gives one minute five seconds, so format must treat the value as
        // a length of time.
        assertEquals("01:05", DateUtil.format(65 * 1000, "mm:ss"));
        assertEquals("05", DateUtil.format(5 * 1000, "ss"));
        // These take seconds: 75 becomes "01:15", and 65 becomes "1'05\"", with minutes marked '
        // and seconds ".
        assertEquals("01:15", DateUtil.formatDurationColon(75));
        assertEquals("00:00", DateUtil.formatDurationColon(0));
        assertEquals("12\"", DateUtil.formatDuration(12));
        assertEquals("1'05\"", DateUtil.formatDuration(65));
    }

    @Test
    public void listTimesAreRelativeToToday() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // now and today's midnight both come from DateUtil, so the two share one clock.
        long now = DateUtil.currentTime();
        long today = DateUtil.getTodayHour0Times(now);
        // the minute and hour cases need three hours of today behind us
        assumeTrue(now - today > 3 * 3600 * 1000L);

        assertEquals("刚刚", DateViewUtil.getCommonTime(now, res));
        // The extra 500 ms keeps each gap just past a whole minute or hour, so five minutes and
        // half a second still reads as 5 minutes.
        assertEquals("5分钟前", DateViewUtil.getCommonTime(now - 5 * 60 * 1000L - 500, res));
        assertEquals("2小时前", DateViewUtil.getCommonTime(now - 2 * 3600 * 1000L - 500, res));

        // Twelve hours before today's midnight is midday yesterday.
        long yesterdayNoon = today - 12 * 3600 * 1000L;
        assertEquals("昨天 " + DateUtil.formatHM(yesterdayNoon), DateViewUtil.getTimeString(yesterdayNoon, res));
        // A time today shows only hours and minutes; six days back shows the full date.
        assertEquals(DateUtil.formatHM(now), DateViewUtil.getTimeString(now, res));
        long lastWeek = today - 6 * 86400000L;
        assertEquals(DateUtil.formatYMD(lastWeek), DateViewUtil.getTimeString(lastWeek, res));
    }

    @Test
    public void signInDayCountsFollowTheCalendarDays() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        // the clocks go forward on 29 March 2026, so that day has 23 hours
        assertEquals(2, DateUtil.differentDays(DateUtil.getStringToDate("2026-03-28"),
                DateUtil.getStringToDate("2026-03-30")));
        // The same day gives 0, and an unparseable string gives null.
        assertEquals(0, DateUtil.differentDays(DateUtil.getStringToDate("2026-03-30"),
                DateUtil.getStringToDate("2026-03-30")));
        assertEquals(null, DateUtil.getStringToDate("not a date"));

        Calendar c = Calendar.getInstance();
        // One minute before midnight and one minute after fall on different days although only two
        // minutes apart.
        c.set(2026, Calendar.MARCH, 5, 23, 59, 0);
        long late = c.getTimeInMillis();
        c.set(2026, Calendar.MARCH, 6, 0, 1, 0);
        assertEquals(false, DateUtil.isTheSameDay(late, c.getTimeInMillis()));
        assertEquals("2026年03月", DateUtil.formatYYYYMM2(late));
        assertEquals("三月", DateUtil.getMonthZh(late));
    }
}
