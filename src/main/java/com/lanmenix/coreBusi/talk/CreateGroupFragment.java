/*
 * Lets the user pick friends, then either invites them to an existing group or starts a chat with
 * them. Picking happens in a pinyin list fragment fed by loadFriends; each tap toggles the user's
 * selected flag and mirrors it into the chip strip adapter, whose ids createGroup later reads.
 * createGroup either calls the group service or opens a single chat, and the service answers
 * through callback, which closes the screen on success or shows a toast. initView must run before
 * loadFriends, since loading hands the list to the pinyin fragment.
 */
package com.lanmenix.coreBusi.talk;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.Toast;

import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.module.baseUI.SelectedUserAdapter;
import com.dravivan.basePro.service.Interface.IGroupService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.database.GroupTable;
import com.dravivan.basePro.service.entity.GroupEntity;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.component.PinYingBaseFragment;
import com.dravivan.component.SelectedUserLayout;
import com.lanmenix.coreBusi.R;
import com.lanmenix.coreBusi.contact.FilterUserAdapter;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 发起群聊：从好友列表选择成员，选中的成员显示在顶部。
 * 启动 Intent 带 EXTRA_GROUP_ID 时为向已有群组邀请成员，EXTRA_MEMBER_IDS 为已在会话中的成员。
 */
public class CreateGroupFragment extends BaseFragment implements JBusiCallback {

	protected static final String TAG = CreateGroupFragment.class.getSimpleName();

	public static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";
	public static final String EXTRA_MEMBER_IDS = "EXTRA_MEMBER_IDS";

	/** 群名称的最大字节数 */
	public static final int MAX_GROUP_NAME_BYTES = 32;

	protected View rootView;
	protected View headView;
	protected EditText etSearch;
	protected HorizontalScrollView mHorizontalScrollView;
	protected SelectedUserLayout mGallery;
	protected SelectedUserAdapter mSelectedAdapter;
	protected PinYingBaseFragment mPinyingFragment;
	protected FilterUserAdapter adapter;
	protected String mGroupName;
	protected String groupId;
	/** 已在会话中的成员，不在列表中出现 */
	protected List<Integer> memberIds = new ArrayList<Integer>();
	protected List<UserEntity> friends = new ArrayList<UserEntity>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_create_group, container, false);
		groupId = getActivity().getIntent().getStringExtra(EXTRA_GROUP_ID);
		// Unchecked cast of the serialized id list; a missing extra leaves memberIds empty.
		List<Integer> ids = (List<Integer>) getActivity().getIntent().getSerializableExtra(EXTRA_MEMBER_IDS);
		if (ids != null) {
			memberIds.addAll(ids);
		}
		initView();
		loadFriends(null);
		return rootView;
	}

	protected void initView() {
		headView = rootView.findViewById(R.id.layout_create_group_head);
		etSearch = (EditText) rootView.findViewById(R.id.searchEt123);
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit reloads from the database and filters by the trimmed text; an empty
				// box shows every friend again.
				loadFriends(s.toString().trim());
			}
		});
		mHorizontalScrollView = (HorizontalScrollView) rootView.findViewById(R.id.hsv_selected_user);
		mGallery = (SelectedUserLayout) rootView.findViewById(R.id.selected_use_gallery);
		mSelectedAdapter = new SelectedUserAdapter(getActivity());
		mGallery.setAdapter(mSelectedAdapter);
		mSelectedAdapter.setOnItemClickListener(mSelectedClick);

		mPinyingFragment = (PinYingBaseFragment) getChildFragmentManager().findFragmentById(R.id.fragment_pinyin);
		// Looked up among child fragments first, then in the activity's manager, so the layout may
		// place it nested or at activity level.
		if (mPinyingFragment == null) {
			mPinyingFragment = (PinYingBaseFragment) getActivity().getSupportFragmentManager()
					.findFragmentById(R.id.fragment_pinyin);
		}
		adapter = getChooseUserAdapter();
		mPinyingFragment.setPinyingAdapter(adapter);
		mPinyingFragment.setTipText(R.string.no_friend);
		mPinyingFragment.setOnItemClickListener(getmOnItemClickListener());
		// The chip strip starts hidden in the layout; setSeletedUserVisiable is left to the first
		// selection, since subclasses finish their own views after this method.
	}

	/**
	 * 载入好友，condition 非空时只保留昵称包含它的好友
	 */
	protected void loadFriends(String condition) {
		friends.clear();
		List<UserEntity> all = new ArrayList<UserEntity>();
		ServiceManager.getInstance().getIFriendService().loadUsersFromDb(all);
		int selfId = ServiceManager.getInstance().getIAuthService().getSelfId();
		for (UserEntity user : all) {
			// Self and users already in the conversation are skipped so they can't be picked.
			if (user.getUserId() == selfId || memberIds.contains(user.getUserId())) {
				continue;
			}
			// Case-sensitive substring match on the nickname; users without a nickname drop out
			// whenever a condition is given.
			if (!TextUtils.isEmpty(condition) && (user.getUserNickName() == null
					|| !user.getUserNickName().contains(condition))) {
				continue;
			}
			friends.add(user);
		}
		mPinyingFragment.setData(friends);
	}

	protected FilterUserAdapter getChooseUserAdapter() {
		return new FilterUserAdapter(getActivity(), 100);
	}

	protected AdapterView.OnItemClickListener getmOnItemClickListener() {
		return mOnItemClickListener;
	}

	public SelectedUserAdapter getmSelectedAdapter() {
		return mSelectedAdapter;
	}

	/**
	 * 有选中的成员时显示顶部的成员条
	 */
	protected void setSeletedUserVisiable() {
		mHorizontalScrollView.setVisibility(mSelectedAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Ignores positions outside the adapter, such as header or footer rows.
			if (position < 0 || position >= adapter.getCount()) {
				return;
			}
			UserEntity user = (UserEntity) adapter.getItem(position);
			// The flag on the UserEntity itself is what the list adapter and the chip strip share.
			user.setSelected(!user.isSelected());
			if (user.isSelected()) {
				mSelectedAdapter.addObject(user);
			} else {
				mSelectedAdapter.removeObject(user);
			}
			// Redraws the list so the row's check state follows the flag.
			adapter.notifyDataSetChanged();
			setSeletedUserVisiable();
		}
	};

	private AdapterView.OnItemClickListener mSelectedClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Tapping a chip deselects that user.
			UserEntity user = (UserEntity) mSelectedAdapter.getItem(position);
			// Clears the flag as well, so the list row unchecks after the redraw below.
			user.setSelected(false);
			mSelectedAdapter.removeObject(user);
			adapter.notifyDataSetChanged();
			setSeletedUserVisiable();
		}
	};

	/**
	 * 确定：邀请模式下邀请选中的成员；否则选一人时打开单聊，多人时创建群组
	 */
	public void createGroup() {
		hideSoftKeyboard();
		List<Integer> ids = mSelectedAdapter.getIds();
		if (ids.isEmpty()) {
			Toast.makeText(getActivity(), R.string.no_selected_member, Toast.LENGTH_SHORT).show();
			return;
		}
		int selfId = ServiceManager.getInstance().getIAuthService().getSelfId();
		String selfName = ServiceManager.getInstance().getIAuthService().getSelfName();
		if (!TextUtils.isEmpty(groupId)) {
			GroupEntity group = GroupTable.getInstance().queryGroupEntry(groupId);
			// The invite carries the name from the local group table, or "" if the group isn't
			// stored there.
			mGroupName = group == null ? "" : group.getGroupName();
			showProgress(getString(R.string.invite_member_ing));
			ServiceManager.getInstance().getIGroupService().inviteMembers(selfId, groupId, mGroupName, ids, this);
			return;
		}
		// Current members plus the picks without duplicates; e.g. from a single chat's settings
		// memberIds holds the peer, so picking one friend gives two ids and creates a group.
		List<Integer> all = new ArrayList<Integer>(memberIds);
		for (Integer id : ids) {
			if (!all.contains(id)) {
				all.add(id);
			}
		}
		// One id overall means no earlier members and a single pick, so a single chat opens with
		// the first chip instead of a group.
		if (all.size() == 1) {
			UserEntity user = (UserEntity) mSelectedAdapter.getItem(0);
			ChatUI.actionLuanch(getActivity(), user.getUserId(), user.getUserNickName());
			getActivity().finish();
			return;
		}
		List<String> names = new ArrayList<String>();
		for (Integer id : all) {
			names.add(ServiceManager.getInstance().getIFriendService().getUserNick(id));
		}
		mGroupName = buildGroupName(selfName, names);
		showProgress(getString(R.string.create_group_ing));
		// Self goes as selfId and selfName, not in the member list, since loadFriends keeps self
		// out of the picks.
		ServiceManager.getInstance().getIGroupService().createGroup(selfId, selfName, mGroupName, all, this);
	}

	/**
	 * 用自己和成员的昵称以“、”连接作为群名，超过 MAX_GROUP_NAME_BYTES 字节时截断并加“...”
	 */
	public static String buildGroupName(String selfName, List<String> names) {
		StringBuilder sb = new StringBuilder(selfName == null ? "" : selfName);
		for (String name : names) {
			if (TextUtils.isEmpty(name)) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append("、");
			}
			sb.append(name);
		}
		String groupName = sb.toString();
		// Counts bytes in the platform charset, UTF-8 on Android, where "、" takes 3 bytes; e.g.
		// "Alice、Bob、Carol、Dave、Eve" is 20 letter bytes plus 12 separator bytes, 32 in all, and is
		// returned unchanged.
		if (groupName.getBytes().length <= MAX_GROUP_NAME_BYTES) {
			return groupName;
		}
		String suffix = "...";
		// Leaves 29 bytes for text before the 3-byte "..." and adds whole chars, so a multibyte
		// char is never split; adding "Frank" to the example gives 40 bytes, and the loop stops
		// after "Alice、Bob、Carol、Dave、" at 29 since "E" would make 30, giving
		// "Alice、Bob、Carol、Dave、...".
		int limit = MAX_GROUP_NAME_BYTES - suffix.length();
		int bytes = 0;
		int end = 0;
		while (end < groupName.length()) {
			int len = String.valueOf(groupName.charAt(end)).getBytes().length;
			if (bytes + len > limit) {
				break;
			}
			bytes += len;
			end++;
		}
		return groupName.substring(0, end) + suffix;
	}

	@Override
	public void callback(final Object object, int serviceId, final int funcId, final int errorDesc) {
		LogUtil.d(TAG, "callback funcId " + funcId + " error " + errorDesc);
		// isInvalid is checked before posting to the UI thread and again inside, since the
		// fragment can become invalid in between.
		if (isInvalid()) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isInvalid()) {
					return;
				}
				// Progress is dismissed for every funcId, including ones not otherwise handled
				// here.
				dismissProgress();
				if (funcId == IGroupService.FUNC_ID_CREATE_GROUP) {
					// 创建群组
					if (errorDesc == 0 && object != null) {
						GroupEntity group = (GroupEntity) object;
						GroupChatUI.actionLuanch(getActivity(), group.getGroupId(), group.getGroupName(),
								group.getSponsorId());
						getActivity().finish();
					} else {
						Toast.makeText(getActivity(), R.string.create_group_error, Toast.LENGTH_LONG).show();
					}
				} else if (funcId == IGroupService.FUNC_ID_INVITE_MEMBER) {
					// 邀请成员
					if (errorDesc == 0) {
						getActivity().finish();
					} else {
						Toast.makeText(getActivity(), R.string.invite_member_error, Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}
}
