/*
 * Shows an organization's member list and lets the organization's creator remove members. doLoad
 * loads friends and the cached member ids from the local database and turns those ids into
 * entries, using friends first, then mUserNameChach, and batch-requesting the ids still unknown.
 * It then asks the organize service for page 1 of the member list and subscribes to friend
 * full-sync notifications. Service results come back through callback, which routes member pages
 * to onGetMembers and finished deletions to the list update, with list and view changes done on
 * the UI thread. onDestroy drops the service callback and the notifier that doLoad registered.
 */
package com.dravivan.org;

import android.content.Intent;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dravivan.basePro.service.Interface.IFriendService;
import com.dravivan.basePro.service.Interface.IOrganizeService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.database.org.OrganizeTable;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群成员显示
 *
 */
@Deprecated
public class OrgMemberShowFragment extends OrgMembersBaseFragment  {

	protected static final String TAG = OrgMemberShowFragment.class.getSimpleName();
	private int page;
	protected List<UserEntity> mMemberEntrys = new ArrayList<UserEntity>();
	protected Map<Integer, UserEntity> mUserNameChach = new HashMap<Integer, UserEntity>();
	private OrganizeEntry mEntry;
	private UserEntity mCreaterEntry = new UserEntity();

	@Override
	protected void doLoad() {
		mGroupMemberAdapter.setType(101);
		mEntry= OrganizeTable.getInstance().queryOrgainze(mOrgId);

		loadFirend();
		// Both loads must come before checkUserName: findUser scans mFriends, and checkUserName
		// reads the ids that loadMemberFromDB put in mMembers.
		loadMemberFromDB(mOrgId);
		
		List<String> list = checkUserName(mMembers);
		// The wait tip is hidden here only if at least one cached member could be resolved
		// locally.
		if(!mMemberEntrys.isEmpty()) {
			tvTip.setVisibility(View.GONE);
		}
		getUserName(list);
		
		notifyShow(mMemberEntrys);
		// Asks for page 1, so the reply reaches onGetMembers with clean set and replaces the lists
		// built from the database.
		ServiceManager.getInstance().getIOrganizeService().reqGetOrganizeUserList(mOrgId, 1, this);
		ServiceManager.getInstance().getIFriendService().registNotifier(IFriendService.NOTIFY_ID_FULL_SYNC, mNotifier);
		registerForContextMenu(eListView.getRefreshableView());
		eListView.setOnItemClickListener(mOnItemClickListener);
		eListView.setOnRefreshListener(mOnRefreshListener2);
		// Pull-to-refresh is disabled, so the empty refresh listener is never triggered.
		eListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}
	
	@Override
	protected void setCreater(int id) {
		mCreaterEntry.setUserId(id);
		if(id == 0){
			mCreaterEntry.setUserNickName(getActivity().getString(R.string.str_admin));
		} else if(ServiceManager.getInstance().getIAuthService().getSelfId() == id) {
			mCreaterEntry = ServiceManager.getInstance().getIAuthService().getSelfInfo();
		} else {
			UserEntity tmp = ServiceManager.getInstance().getIFriendService().getUserInfo(id);
			if(null != tmp) {
				mCreaterEntry = tmp;
			} else {
				mCreaterEntry.setUserNickName(String.valueOf(id));
			}
		}
		mGroupMemberAdapter.setCreater(mCreaterEntry);
	}

	// Requests user info in batches of at most 50 ids
	private void getUserName(List<String> list) {
		// Worked sizes: 30 ids make one call; exactly 50 go through the loop as one call, leaving
		// nothing over; 120 ids make calls of 50, 50 and 20.
		List<String> listTemp = new ArrayList<String>();
		if(null == list || list.isEmpty()) {
			return;
		} else if(list.size() < 50) {
			ServiceManager.getInstance().getIFriendService().getUserInfoByBatch(list, true);
		} else {
			for (String string : list) {
				listTemp.add(string);
				if(listTemp.size() == 50) {
					ServiceManager.getInstance().getIFriendService().getUserInfoByBatch(listTemp, true);
					// A new list is started instead of clearing, so the list already handed to the
					// service is left untouched.
					listTemp = new ArrayList<String>();
				}
			}
			if(listTemp.size() > 0) {
				ServiceManager.getInstance().getIFriendService().getUserInfoByBatch(listTemp, true);
			}
		}
	}
	
	PullToRefreshBase.OnRefreshListener2 mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<View>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
			
		}
	};
	
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> v, View view, int position, long arg) {
			// Click positions are one ahead of adapter indexes, hence the minus one.
			UserEntity u = (UserEntity) mGroupMemberAdapter.getItem(position - 1);
			u.setSelected(!u.isSelected());
			if (null != u) {
				try {
					// Clicking our own entry opens nothing. The contact screen is resolved by
					// class name, and a lookup or start failure is only logged.
					if (u.getUserId() != ServiceManager.getInstance().getIAuthService().getSelfId()) {
						startActivity(new Intent(getActivity(), Class.forName("com.lanmenix.coreBusi.contact.ContactInfoActivity")).putExtra("USER", u));
					}
				} catch (Exception e) {
					LogUtil.d(TAG, "onItemClick e->" + e.toString());
				}
			}
		}
	};
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		UserEntity userEntity = (UserEntity) mGroupMemberAdapter.getItem(info.position - 1);

		// Only the creator gets the delete item, and never on the creator's own row.
		if(isCreater() && userEntity.getUserId() != getCreater()) {
			menu.add(0, 1, 0, R.string.org_del_member);
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		UserEntity userEntity = (UserEntity) mGroupMemberAdapter.getItem(info.position - 1);
		// The result arrives in callback under FUNC_ID_OGZ_MEM_DEL, where the member is removed
		// locally.
		ServiceManager.getInstance().getIOrganizeService().reqDeleteOrganizeUser(mEntry.getId(), userEntity.getUserId(), 3, this);
		return true;
	}

	private boolean isCreater() {
		return mEntry != null && ServiceManager.getInstance().getIAuthService().getSelfId() == mEntry.getCreater();
	}

	@Override
	public void onDestroy() {
		ServiceManager.getInstance().getIOrganizeService().cleanCallBack(this);
		ServiceManager.getInstance().getIFriendService().unRegistNotifier(IFriendService.NOTIFY_ID_FULL_SYNC, mNotifier);
		super.onDestroy();
	}

	@Override
	public void callback(Object object, int serviceId, int funcId, final int errorDesc) {
		// Ignores other services and any reply that arrives after the fragment is no longer valid.
		if(serviceId != IOrganizeService.SERVICE_ID_ORGANIZE || isInvalid()) {
			return;
		}
		if(funcId == IOrganizeService.FUNC_ID_OGZ_MEM_INNER) {
			if(0 == errorDesc) {
				@SuppressWarnings("unchecked")
				Pair<Integer, List<Integer>> pair = (Pair<Integer, List<Integer>>) object;
				// Page 1 clears the current lists before adding; any other page appends.
				if(1 == pair.first) {
					onGetMembers(pair.first, pair.second, true);
				} else {
					onGetMembers(pair.first, pair.second, false);
				}
			} else {
				showGetMemberError();
			}
		} else if(funcId == IOrganizeService.FUNC_ID_OGZ_MEM_DEL){
			if(0 == errorDesc) {
				@SuppressWarnings("unchecked")
				Pair<Integer, Integer> pair = (Pair<Integer, Integer>) object;
				final int uid = pair.second;
				// Boxing the id makes this remove the element equal to uid rather than the element
				// at index uid.
				mMembers.remove(Integer.valueOf(uid));
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The loop stops right after the removal, so iteration never continues
						// over the changed list.
						for (UserEntity entry : mMemberEntrys) {
							if(entry.getUserId() == uid) {
								mMemberEntrys.remove(entry);
								break;
							}
						}
						notifyShow(mMemberEntrys);
					}
				});
			} else {
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						showAlertConfirmTip(ResourceUtil.getErrorString(errorDesc), null);
					}
				});
			}
		}
	}
	
	private void showGetMemberError(){
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				eListView.onRefreshComplete();
				tvTip.setText(R.string.load_org_member_error);
			}
		});
	}
	
	private void onGetMembers(final int page, final Object object, final boolean clean) {
		this.page = page;
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				eListView.onRefreshComplete();
				if(clean) {
					mMembers.clear();
					mMemberEntrys.clear();
				}
				@SuppressWarnings("unchecked")
				List<Integer> result = (List<Integer>) object;
				mMembers.addAll(result);
				List<String> list = checkUserName(result);
				getUserName(list);
				notifyShow(mMemberEntrys);
				// The tip is hidden after any successful page, even an empty one.
				tvTip.setVisibility(View.GONE);
			}
		});
	}

	private JBusiNotifier mNotifier = new JBusiNotifier() {
		@Override
		public void notify(Object object, int serviceId, int notifyId) {
			// Runs on the notifier's thread: the cache and creator are updated first, and only the
			// list rebuild moves to the UI thread.
			if(IFriendService.NOTIFY_ID_FULL_SYNC == notifyId && !isInvalid()) {
				@SuppressWarnings("unchecked")
				List<UserEntity> list = (List<UserEntity>) object;
				for (UserEntity userEntity : list) {
					mUserNameChach.put(userEntity.getUserId(), userEntity);
				}
				// The creator entry is replaced only when the synced users include the creator's
				// id.
				UserEntity entry = mUserNameChach.get(getCreater());
				if(null != entry) {
					mCreaterEntry = entry;
					mGroupMemberAdapter.setCreater(mCreaterEntry);
				}
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// checkUserName appends, so the list is cleared before rebuilding from
						// every id in mMembers; the ids it returns are not requested again here.
						mMemberEntrys.clear();
						checkUserName(mMembers);
						notifyShow(mMemberEntrys);
					}
				});
			}
		}
	};

	/**
	 * Resolves each id against friends, then the name cache, appending found entries to
	 * mMemberEntrys without clearing it and returning the unresolved ids as strings. Example: ids
	 * [7, 8] with 7 a friend and 8 unknown append 7's entry and return ["8"].
	 */
	private List<String> checkUserName(List<Integer> result) {
		List<String> list = new ArrayList<String>();
		for (Integer integer : result) {
			UserEntity entry = findUser(integer);
			if(null != entry) {
				mMemberEntrys.add(entry);
			} else {
				entry = mUserNameChach.get(integer);
				if(null != entry) {
					mMemberEntrys.add(entry);
				} else {
					list.add(String.valueOf(integer));
				}
			}
		}
		return list;
	}

	/**
	 * Linear scan over the loaded friends; the first matching user id wins.
	 */
	private UserEntity findUser(Integer integer) {
		for (UserEntity entity : mFriends) {
			if(integer.intValue() == entity.getUserId()) {
				return entity;
			}
		}
		return null;
	}

	@Override
	public void doDone() {
		// The title's confirm action only closes the activity on this screen.
		getActivity().finish();
	}
}
