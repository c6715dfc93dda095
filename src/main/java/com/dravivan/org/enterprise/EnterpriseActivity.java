/*
 * Hosts the enterprise-switching screen: it sets the layout and a title bar whose left icon closes
 * the activity.
 */
package com.dravivan.org.enterprise;

import android.os.Bundle;
import android.view.View;

import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.component.TitleModule;
import com.dravivan.org.R;

public class EnterpriseActivity extends SecondaryActivity {


    private TitleModule titlemodule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise);
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle(getString(R.string.switch_enterprise));
        titlemodule.showActionLeftIcon(true);
        titlemodule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without calling setResult, so unless a result was set earlier the
                // caller receives RESULT_CANCELED.
                finish();
            }
        });

    }
}
