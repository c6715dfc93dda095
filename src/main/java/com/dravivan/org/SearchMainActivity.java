/*
 * Hosts the search screen: actionLuanch starts it from any activity, and onCreate inflates the
 * search layout and sets up a secondary title bar labelled with the search string.
 */
package com.dravivan.org;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.component.TitleSecondModule;

public class SearchMainActivity extends SecondaryActivity{

    private TitleSecondModule titlemodule;
    public static final String SEARCH_KEY = "SEARCH_KEY";
    public static void actionLuanch(Activity activity){
        // Uses the caller's base context to build the explicit intent, and the launch happens from
        // the caller activity itself.
        activity.startActivity(new Intent(activity.getBaseContext(),SearchMainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_main_layout);
        titlemodule = new TitleSecondModule(findViewById(R.id.title_container), this, null);
        titlemodule.setActionTitle(getString(R.string.search));
    }
}
