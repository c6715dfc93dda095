/*
 * Shows the add-friend screen: a static helper starts it from any activity, and on creation it
 * inflates its layout, titles the bar with the add-friend caption and makes the left icon close
 * the screen.
 */
package com.lanmenix.coreBusi.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.component.TitleModule;
import com.lanmenix.coreBusi.R;

public class AddContactFrontPageActivity extends SecondaryActivity {
    public static void actionLuanch(Activity _activity){
 	   Intent _intent = new Intent(_activity.getBaseContext(), AddContactFrontPageActivity.class);
 	   _activity.startActivity(_intent);
    }

	private TitleModule titlemodule;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfriend_front_page_layout);
		// TitleModule is handed the title_container view, so setContentView must run first or
		// findViewById would find nothing to wrap.
		titlemodule = new TitleModule(findViewById(R.id.title_container));
		titlemodule.setActionTitle(getString(R.string.add_friend_title));
		titlemodule.showActionLeftIcon(true);
		titlemodule.setLeftEvent(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AddContactFrontPageActivity.this.finish();
			}
		});
	}
}
