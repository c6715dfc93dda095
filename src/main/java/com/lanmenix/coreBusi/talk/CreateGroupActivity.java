/*
 * Hosts CreateGroupFragment from its layout under a title bar whose text shows the mode and whose
 * right action runs the fragment's createGroup. The extras put by actionLuanch are read directly
 * by the fragment.
 */
package com.lanmenix.coreBusi.talk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dravivan.basePro.BaseActivity;
import com.dravivan.component.TitleModule;
import com.lanmenix.coreBusi.R;

import java.util.ArrayList;

/**
 * 发起群聊或向群组邀请成员的页面，内容为 CreateGroupFragment
 */
public class CreateGroupActivity extends BaseActivity {

	private CreateGroupFragment fragment;

	/**
	 * @param groupId 为空时发起群聊，否则向这个群邀请成员
	 * @param memberIds 已在会话中的成员，可为空
	 */
	public static void actionLuanch(Activity activity, String groupId, ArrayList<Integer> memberIds) {
		Intent intent = new Intent(activity.getBaseContext(), CreateGroupActivity.class);
		intent.putExtra(CreateGroupFragment.EXTRA_GROUP_ID, groupId);
		intent.putExtra(CreateGroupFragment.EXTRA_MEMBER_IDS, memberIds);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_group);
		// The fragment is declared in the layout, so it exists once setContentView returns.
		fragment = (CreateGroupFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_create_group);
		TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
		// Same test the fragment uses for its mode, so title and behavior agree.
		boolean invite = !TextUtils.isEmpty(getIntent().getStringExtra(CreateGroupFragment.EXTRA_GROUP_ID));
		titleModule.setActionTitle(getString(invite ? R.string.invite_member : R.string.create_group));
		titleModule.showActionLeftIcon(true);
		titleModule.setLeftEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleModule.setActionRightText(getString(R.string.confirm));
		titleModule.setRightEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty selections are handled by createGroup itself with a toast.
				fragment.createGroup();
			}
		});
	}
}
