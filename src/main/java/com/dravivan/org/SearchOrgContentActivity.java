/*
 * Hosts a SearchOrgContentFragment in its container over a transparent window background, and
 * closes without animation when Back is pressed.
 */
package com.dravivan.org;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravivan.basePro.BaseActivity;
import com.lanmenix.util.LogUtil;

public class SearchOrgContentActivity extends BaseActivity {

    public static void actionLuanch(Activity activity) {
        activity.startActivity(new Intent(activity.getBaseContext(), SearchOrgContentActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d(getClass().getSimpleName(), " onCreate..");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        // replace rather than add, so after the activity is re-created the fragment restored into
        // the container is swapped for this new one instead of stacked under it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new SearchOrgContentFragment())
                .commit();

        getWindow().getDecorView().setBackgroundResource(R.color.transparent);
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition(0, 0) after finish turns off the exit animation, matching the
        // fragment's cancel button.
        finish();
        overridePendingTransition(0, 0);

    }

}
