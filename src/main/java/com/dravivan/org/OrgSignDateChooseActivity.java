/*
 * Lets the user pick one day on a calendar and opens OrgSignListActivity for it. The screen is
 * started with either an organization id or an enterprise id extra. A clicked day is formatted as
 * yyyyMMdd and compared with today to choose what is passed on. The arrow buttons move the
 * calendar back or forward one month and rewrite the year-month header.
 */
package com.dravivan.org;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.component.TitleModule;
import com.lanmenix.android.CalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OrgSignDateChooseActivity extends SecondaryActivity {

    /**
     * These are the extra keys. Each launcher sets only one of them, onCreate reads both, and the
     * unset one comes back null.
     */
    private static final String ORGID = "ORGID";
    private static final String ENTERPRISEID = "ENTERPRISEID";

	private CalendarView calendar;
	private ImageButton calendarLeft;
	private TextView calendarCenter;
	private ImageButton calendarRight;
	
	private SimpleDateFormat format;
    private TitleModule titlemodule;
	
	private String mOrgId;
	private String mEnterpriseId;

	public static void actionLuanch(Activity activity,String orgId){
        activity.startActivity(new Intent(activity.getBaseContext(), OrgSignDateChooseActivity.class)
                .putExtra(ORGID,orgId));
    }

    public static void actionLuanch2(Activity activity,String enterpriseId){
        activity.startActivity(new Intent(activity.getBaseContext(), OrgSignDateChooseActivity.class)
                .putExtra(ENTERPRISEID,enterpriseId));
    }

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org_sign_date_layout);

        mOrgId = getIntent().getStringExtra(ORGID);
        mEnterpriseId = getIntent().getStringExtra(ENTERPRISEID);
        initTitle();
		
		// yyyyMMdd strings have fixed-width fields ordered from year down to day, so comparing
		// them as strings orders them the same way as the dates. The compareTo checks in the click
		// handler rely on this.
		format = new SimpleDateFormat("yyyyMMdd");
		calendar = (CalendarView) findViewById(R.id.calendar);
		calendar.setSelectMore(false);
		calendarLeft = (ImageButton) findViewById(R.id.calendarLeft);
		calendarCenter = (TextView) findViewById(R.id.calendarCenter);
		calendarRight = (ImageButton) findViewById(R.id.calendarRight);
		try {
			// The calendar starts at today's date; a parse failure only prints a stack trace and
			// leaves the calendar's own default.
			Date date = format.parse(format.format(new Date()));
			// Formatting and then parsing with the day-only pattern drops the time of day, so the
			// calendar gets midnight of today in the default time zone.
			calendar.setCalendarData(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The year-month string is split on '-', with the year first and the month second. The
		// header is built as year, year string, month, month string, and the arrow handlers below
		// rebuild it the same way.
		String[] ya = calendar.getYearAndmonth().split("-");
		calendarCenter.setText(ya[0] +getString(R.string.year) + ya[1] +getString(R.string.month));

		calendarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String leftYearAndmonth = calendar.clickLeftMonth();
                String[] split = leftYearAndmonth.split("-");
                calendarCenter.setText(split[0] + getString(R.string.year) + split[1] + getString(R.string.month));
            }
        });
		calendarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rightYearAndmonth = calendar.clickRightMonth();
                String[] split = rightYearAndmonth.split("-");
                calendarCenter.setText(split[0] + getString(R.string.year) + split[1] + getString(R.string.month));

            }
        });

		calendar.setOnItemClickListener(new
				CalendarView.OnItemClickListener() {

                    @Override
                    public void OnItemClick( Date selectedStartDate, Date selectedEndDate, Date downDate) {
                        // setSelectMore(false) in onCreate sends clicks to the single-day branch.
                        // The range branch only shows a toast with both ends formatted.
                        if (calendar.isSelectMore()) {
                            Toast.makeText(getApplicationContext(), format.format(selectedStartDate) + getString(R.string.to) + format.format(selectedEndDate), Toast.LENGTH_SHORT).show();
                        } else {
                            String date = format.format(downDate);
                            String dateNow = format.format(new Date());
                            // past dates pass the date, today passes an empty one, future dates are ignored
                            if (date.compareTo(dateNow) < 0) {
                                date = format.format(downDate);
                            } else if (date.compareTo(dateNow) == 0) {
                                date = "";
                            } else {
                                return;
                            }
                            // The organization id wins when both are set. With neither set,
                            // nothing opens.
                            if(!TextUtils.isEmpty(mOrgId)){
                                OrgSignListActivity.actionLuanch(OrgSignDateChooseActivity.this,date,mOrgId);
                            }else if(!TextUtils.isEmpty(mEnterpriseId)){
                                OrgSignListActivity.actionLuanch2(OrgSignDateChooseActivity.this,date,mEnterpriseId);
                            }
                        }

                    }
                });

	}


    private void initTitle() {
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle(getString(R.string.sign_date_title));
        titlemodule.setActionLeftIcon(R.drawable.icon_back);
		// The listener checks the clicked view's id, so only a left_img_event_layout click
		// finishes the screen, and any other click routed here does nothing.
		titlemodule.setEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.left_img_event_layout) {
					finish();
				}

			}
		});
    }
}
