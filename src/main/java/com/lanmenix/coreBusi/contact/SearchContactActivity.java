/*
 * Hosts the contact search screen. actionLuanch starts it with the search text under SEARCH_KEY,
 * and onCreate sets the layout and a title bar whose left icon closes the activity.
 */
package com.lanmenix.coreBusi.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.component.TitleModule;
import com.lanmenix.coreBusi.R;

public class SearchContactActivity extends SecondaryActivity {

    /**
     * SearchContactFragment reads the query from its host activity's intent under this same key.
     */
    public static final String SEARCH_KEY = "SEARCH_KEY";
    private TitleModule titlemodule;

    public static void actionLuanch(Activity act, String strKey) {
        // When strKey is null, the extra is null and the search is sent with a null query.
        act.startActivity(new Intent(act.getBaseContext(), SearchContactActivity.class).putExtra(
                SEARCH_KEY, strKey));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend_layout);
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
