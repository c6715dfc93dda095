/*
 * Puts the My Attendance month bar and calendar view together on a bare Application under
 * Robolectric and checks them through listener callbacks and the bar's centre label. setUp links
 * the bar to the calendar and installs listeners that count arrow clicks and keep the last tapped
 * date in fields, which each test then reads. The tests first move the calendar's own Calendar to
 * a fixed date, because the arrows and the cells work from that date and not from today.
 */
package com.dravivan.org.myattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.widget.TextView;

import com.dravivan.org.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The month bar and the calendar of My Attendance: the bar steps the calendar's month across
 * year ends and labels it "year-month", and a tap on a day of the shown month reports that date.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AttendanceCalendarTest {

    private TopBar bar;
    private CalendarView calendar;
    /**
     * Arrow clicks seen by the month listener; one back and two forward give lastClicks 1 and
     * nextClicks 2.
     */
    private int lastClicks;
    private int nextClicks;
    /**
     * The downDate of the latest reported tap; it stays null when a tapped cell lies outside the
     * shown month.
     */
    private Date tapped;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        bar = new TopBar(app);
        calendar = new CalendarView(app);
        // Links the bar to this calendar so its arrows move the same Calendar that the tests read
        // back through getCalendar and getCalendarCurrentMonth.
        bar.setCalendarView(calendar);
        bar.setOnMonthChangeListener(new TopBar.OnMonthChangeListener() {
            @Override
            public void onLastMonthClick() {
                lastClicks++;
            }

            @Override
            public void onNextMonthClick() {
                nextClicks++;
            }
        });
        calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
                tapped = downDate;
            }
        });
    }

    /**
     * The centre text has no leading zero on the month, as in 2024-2.
     */
    private String label() {
        return ((TextView) bar.findViewById(R.id.calendar_center)).getText().toString();
    }

    @Test
    public void barStartsAtThisMonth() {
        Calendar now = Calendar.getInstance();
        // Calendar months count from zero, so one is added; the label and getCalendarCurrentMonth
        // both use 1 to 12.
        assertEquals(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1), label());
        assertEquals(now.get(Calendar.MONTH) + 1, calendar.getCalendarCurrentMonth());
    }

    @Test
    public void stepsAcrossTheYearEndBothWays() {
        // The 15th exists in every month, so stepping to December and then to February keeps the
        // same day without any roll-over.
        calendar.getCalendar().set(2024, Calendar.JANUARY, 15);

        bar.findViewById(R.id.calendar_left).performClick();
        assertEquals("2023-12", label());
        // Checks that the calendar itself moved to December of the previous year, not only the
        // label.
        assertEquals("202312", new SimpleDateFormat("yyyyMM").format(calendar.getCalendar().getTime()));
        assertEquals(1, lastClicks);

        bar.findViewById(R.id.calendar_right).performClick();
        bar.findViewById(R.id.calendar_right).performClick();
        // From December 2023 two forward steps go to January and then to February 2024.
        assertEquals("2024-2", label());
        assertEquals(2, calendar.getCalendarCurrentMonth());
        assertEquals(2, nextClicks);
    }

    @Test
    public void onlyDaysOfTheShownMonthCanBeTapped() {
        // February 2024 begins on a Thursday, the fifth cell of a Sunday-first week.
        calendar.getCalendar().set(2024, Calendar.FEBRUARY, 10);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Cell 0 is Sunday January 28, so cells 0 to 3 hold January 28 to 31 and cell 4 holds
        // February 1.
        assertEquals("2024-01-28", day.format(calendar.getDateAt(0)));

        // Cell 3 is January 31, outside the shown month, so the listener is not called.
        calendar.clickCell(3);
        assertNull(tapped);

        calendar.clickCell(4);
        assertEquals("2024-02-01", day.format(tapped));
        // 29 days: the 29th is in cell 32, cell 33 is already March.
        calendar.clickCell(32);
        // Cell 4 holds the 1st, so the 29th is at 4 + 28 = 32.
        assertEquals("2024-02-29", day.format(tapped));
        // Cleared so that a null after cell 33 shows nothing was reported, rather than the
        // February 29 left over.
        tapped = null;
        calendar.clickCell(33);
        assertNull(tapped);
    }
}
