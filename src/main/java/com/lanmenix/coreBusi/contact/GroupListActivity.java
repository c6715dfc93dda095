/*
 * Shows the group chat list screen. actionLuanch starts it, and onCreate sets the layout and title
 * bar. The left icon finishes the activity, and the right publish icon opens CreateGroupActivity.
 */
package com.lanmenix.coreBusi.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.component.TitleModule;
import com.lanmenix.coreBusi.R;
import com.lanmenix.coreBusi.talk.CreateGroupActivity;

public class GroupListActivity extends SecondaryActivity {
    private TitleModule titleSecond;

    public static void actionLuanch(Activity activity) {
        activity.startActivity(new Intent(activity.getBaseContext(), GroupListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceStater) {
        super.onCreate(savedInstanceStater);

        setContentView(R.layout.activity_group_list_layout);

        titleSecond = new TitleModule(findViewById(R.id.title_container_second));
        titleSecond.setActionTitle(getString(R.string.group_chat_as));
        titleSecond.showActionLeftIcon(true);
        titleSecond.setLeftEvent(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleSecond.setActionRightIcon(R.drawable.icon_publish);
        titleSecond.setRightEvent(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts group creation with both optional arguments null, so no preset data is
                // passed.
                CreateGroupActivity.actionLuanch(GroupListActivity.this, null, null);
            }
        });
    }
}
