/*
 * Host screen whose onCreate, after SecondaryActivity's own setup, only inflates
 * activity_department_employee; everything shown comes from that layout.
 */
package com.dravivan.org.enterprise;

import android.os.Bundle;

import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.org.R;

public class DepartmentEmployeeActivity extends SecondaryActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_department_employee);
	}
}
