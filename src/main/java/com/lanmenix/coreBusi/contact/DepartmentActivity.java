/*
 * Hosts the department layout under a title bar labelled with the department string, whose left
 * icon closes the screen.
 */
package com.lanmenix.coreBusi.contact;

import android.os.Bundle;
import android.view.View;

import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.component.TitleModule;
import com.lanmenix.coreBusi.R;

/**
 *部门列表的Activity
 */
public class DepartmentActivity extends SecondaryActivity {
	private TitleModule titlemodule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title module wraps title_container from this layout, so the content view must be set
		// first.
		setContentView(R.layout.activity_department_layoux);
		titlemodule = new TitleModule(findViewById(R.id.title_container));
		titlemodule.setActionTitle(getString(R.string.department));
		titlemodule.showActionLeftIcon(true);
		titlemodule.setLeftEvent(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				DepartmentActivity.this.finish();
			}
		});
	}
	
	
}
