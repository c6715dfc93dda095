/*
 * Shows the activity_org_push_list layout under a title bar whose text is the rss_no string. The
 * left icon is made visible, and clicking it finishes the activity.
 */
package com.dravivan.org;

import android.os.Bundle;
import android.view.View;

import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.component.TitleModule;

public class OrgPushListActivity extends SecondaryActivity {
    private TitleModule titlemodule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_push_list);
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle(getString(R.string.rss_no));
        titlemodule.showActionLeftIcon(true);
        titlemodule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
