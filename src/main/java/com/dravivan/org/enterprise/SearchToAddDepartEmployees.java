/*
 * Hosts the screen for searching for employees to add to a department, titled for that purpose,
 * with a left title icon that finishes the activity.
 */
package com.dravivan.org.enterprise;

import android.os.Bundle;
import android.view.View;

import com.dravivan.basePro.BaseActivity;
import com.dravivan.component.TitleModule;
import com.dravivan.org.R;

public class SearchToAddDepartEmployees extends BaseActivity {

    private TitleModule titlemodule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_employees);

        titlemodule = new TitleModule(findViewById(R.id.title_container));

        titlemodule.setActionTitle(getString(R.string.add_department_employee));
        titlemodule.showActionLeftIcon(true);

        titlemodule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
