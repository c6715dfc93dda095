/*
 * Shows an organization search screen by loading its layout and setting a title bar whose text
 * comes from a string resource.
 */
package com.dravivan.org;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.component.TitleSecondModule;

public class SearchOrgActivity extends SecondaryActivity{

    public static final String SEARCH_KEY="SEARCH_KEY";

    private TitleSecondModule titlemodule;

    /**
     * Starts this activity from the caller with no extras.
     */
    public static void actionLuanch(Activity activity) {
        activity.startActivity(new Intent(activity.getBaseContext(), SearchOrgActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_org_layout);
        // The title module is bound to the title_container view, so that view must exist in the
        // layout set just above.
        titlemodule = new TitleSecondModule(findViewById(R.id.title_container), this, null);
        titlemodule.setActionTitle(getString(R.string.search_org_title));
    }
}
