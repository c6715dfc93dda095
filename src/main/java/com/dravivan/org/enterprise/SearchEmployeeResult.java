/*
 * Hosts the search results screen for adding employees, with a title bar whose left icon closes
 * the screen.
 */
package com.dravivan.org.enterprise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.component.TitleModule;
import com.dravivan.org.R;

public class SearchEmployeeResult extends SecondaryActivity {

    public static final String SEARCH_KEY = "SEARCH_KEY";

    private TitleModule titlemodule;

    /**
     * Puts the search text under SEARCH_KEY and the department id under "department_id", the two
     * extras SearchEmployeeResultFragment reads from its activity's intent.
     */
    public static void actionLuanch(Activity activity, String strKey, String departmentId) {
        activity.startActivity(new Intent(activity.getBaseContext(), SearchEmployeeResult.class)
                .putExtra(SEARCH_KEY, strKey)
                .putExtra("department_id", departmentId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_employee_result);

        titlemodule = new TitleModule(findViewById(R.id.title_container));

        titlemodule.setActionTitle(getString(R.string.add_friend_title));
        titlemodule.showActionLeftIcon(true);

        titlemodule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
