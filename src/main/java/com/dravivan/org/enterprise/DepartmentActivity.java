/*
 * Screen for one enterprise's departments. actionLuanch starts it with the given id under the
 * "enterprise_id" extra, and onCreate only adds activity_department on top of SecondaryActivity's
 * setup.
 */
package com.dravivan.org.enterprise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.org.R;

public class DepartmentActivity extends SecondaryActivity {
	public static void actionLuanch(Activity activity,String enterpriseId) {
		activity.startActivity(new Intent(activity.getBaseContext(), DepartmentActivity.class).putExtra("enterprise_id",enterpriseId));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_department);
	}
}
