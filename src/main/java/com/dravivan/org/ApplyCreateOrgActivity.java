/*
 * A bare secondary screen that only shows the activity_apply_org_create_layout layout. Other code
 * opens it through the static actionLuanch helper, which starts it with an explicit intent.
 */
package com.dravivan.org;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravivan.basePro.SecondaryActivity;

public class ApplyCreateOrgActivity extends SecondaryActivity {


    public static void actionLuanch(Activity activity) {
        Intent intent = new Intent(activity.getBaseContext(), ApplyCreateOrgActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_org_create_layout);
    }

}
