/*
 * Reuses the group-creation contact list for picking a single contact. The header view is hidden,
 * the adapter is built with mode 102, and tapping a row closes the host ContactChooseActivity with
 * that user's nickname as its result.
 */
package com.lanmenix.coreBusi.contact.contactchoose;

import android.view.View;
import android.widget.AdapterView;

import com.dravivan.basePro.service.entity.UserEntity;
import com.lanmenix.coreBusi.contact.FilterUserAdapter;
import com.lanmenix.coreBusi.talk.CreateGroupFragment;

public class ContactChooseFragment extends CreateGroupFragment {
	private AdapterView.OnItemClickListener onItemClickListener = null;

	@Override
	protected void initView() {
		super.initView();
		headView.setVisibility(View.GONE);
	}

	@Override
	protected FilterUserAdapter getChooseUserAdapter() {
		return new FilterUserAdapter(getActivity(), 102);
	}

	@Override
	protected AdapterView.OnItemClickListener getmOnItemClickListener() {
		// The listener is created on first request and cached, so later calls return the same
		// instance.
		if (onItemClickListener == null) {
			onItemClickListener = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// The cast requires the host to be ContactChooseActivity; a user with an empty
					// nickname ends the screen with no result.
					UserEntity u = (UserEntity) adapter.getItem(position);
					((ContactChooseActivity) getActivity()).activityFinish(u.getUserNickName());
				}
			};
		}
		return onItemClickListener;
	}
}
