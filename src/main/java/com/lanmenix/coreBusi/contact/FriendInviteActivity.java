/*
 * Hosts the friend invitation screen. actionLuanch starts it with a search key extra. onCreate
 * inflates the layout and sets up a title bar whose left icon finishes the activity.
 */
package com.lanmenix.coreBusi.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.component.TitleModule;
import com.lanmenix.coreBusi.R;

public class FriendInviteActivity extends SecondaryActivity {

    /**
     * Extra key under which actionLuanch stores strKey; nothing shown in this class reads it back.
     */
    public static final String SEARCH_KEY = "SEARCH_KEY";

    TitleModule titleModule = null;

    public static void actionLuanch(Activity activity, String strKey) {
        // Builds the intent from the caller's base context and attaches the search key as an
        // extra.
        activity.startActivity(new Intent(activity.getBaseContext(), FriendInviteActivity.class)
                .putExtra(SEARCH_KEY, strKey));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_friend_invite_layout);

        titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.friend_invite));
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
