/*
 * Shows the members of one organization in a pull-to-refresh list, each row with name, title and
 * detail line, and lets the creator remove members while any user can open a member's detail page
 * or leave a message. doLoad reads the organization id from the host activity's intent, seeds
 * member ids from the local database, and updateMemberView then sorts those ids into rows ready to
 * show, ids that need a title request and ids that need a name request. Service callbacks and
 * notifiers fill the title cache mMberNameChach and the friend cache mUserNameChach, then rerun
 * updateMemberView on the UI thread, so each arrival rebuilds the visible rows. The notifiers
 * registered in doLoad are unregistered, and the service callbacks cleared, in onDestroy.
 */
package com.dravivan.org;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dravivan.basePro.service.Interface.IFriendService;
import com.dravivan.basePro.service.Interface.IOrganizeService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.ReqTimeLogService;
import com.dravivan.basePro.service.database.org.OrganizeTable;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.entity.orgnaize.ApplyEntry;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeMemberEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.HandlerUtil;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.HeadView;
import com.dravivan.component.TitleModule;
import com.dravivan.pay.account.VipDetailActivity;
import com.lanmenix.android.SimpleAdapter;
import com.lanmenix.coreBusi.talk.ChatUI;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrgMemberShowTitleFragment extends BaseFragment implements
		JBusiCallback {
	protected static final String TAG = OrgMemberShowTitleFragment.class
			.getSimpleName();
	/**
	 * Starts as the loading text; it is hidden once a member page arrives, or straight after
	 * doLoad if rows were already built from the database.
	 */
	protected TextView tvTip;//用于显示加载中及无结果提示;
	protected PullToRefreshListView eListView;
	protected String mOrgId;// 组织ID

	/**
	 * Rows handed to the adapter; updateMemberView clears and rebuilds this list on every pass, so
	 * it only holds members whose display name is known.
	 */
	protected List<OrganizeMemberEntry> mMemberEntrys = new ArrayList<OrganizeMemberEntry>();
	/**
	 * Keyed by user id; an id found here is not requested again by getUserTitle, so this map
	 * decides which members still need a title request.
	 */
	protected Map<Integer, OrganizeMemberEntry> mMberNameChach = new HashMap<Integer, OrganizeMemberEntry>();// 姓名缓存

	private OrganizeEntry mEntry;// 组织
	private OrgMemberAdapter mOrgMemberAdapter;
	/**
	 * Friends keyed by user id, used to fill in a member's name when the title entry has none.
	 */
	private Map<Integer, UserEntity> mUserNameChach = new HashMap<Integer, UserEntity>();// 姓名缓存
	protected List<UserEntity> mFriends = new ArrayList<UserEntity>();// 好友列表

	private TitleModule titleSecond;// 标题栏

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// doLoad runs before the list and tip are shown so that rows built from the database are
		// already in the adapter on first display.
		View view = inflater.inflate(R.layout.fragment_org_member_entry_list,
				container, false);

		this.tvTip = (TextView) view.findViewById(R.id.tv_tip);
		tvTip.setText(R.string.load_group_member_ing);
		tvTip.setOnClickListener(this.mOnClickListener);
		this.eListView = (PullToRefreshListView) view.findViewById(R.id.list);
		this.eListView.setOnItemClickListener(this.mOnItemClickListener);
		this.mOrgMemberAdapter = new OrgMemberAdapter(getActivity());
		this.eListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		this.eListView.setAdapter(this.mOrgMemberAdapter);
		this.eListView.setShowIndicator(false);
		// Long-press on the inner ListView opens the context menu built in onCreateContextMenu.
		registerForContextMenu(this.eListView.getRefreshableView());
		this.eListView.setOnItemClickListener(mOnItemClickListener);
		this.eListView.setOnRefreshListener(this.mOnRefreshListener2);
		doLoad();
		if (!this.mMemberEntrys.isEmpty()) {
			this.tvTip.setVisibility(View.GONE);
		}
		initTitleView(view);
		return view;
	}

	private void initTitleView(View view) {
		titleSecond = new TitleModule(view.findViewById(R.id.title_container));
		titleSecond.setActionLeftIcon(R.drawable.icon_back);
		titleSecond.setLeftEvent(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});
		titleSecond.setActionTitle(getString(R.string.org_members));
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
		}
	};

	/**
	 * loadFirend runs first so that the friend cache is ready when updateMemberView looks up names
	 * at the end of this method.
	 */
	protected void doLoad() {
		loadFirend();
		this.mOrgId = getActivity().getIntent()
				.getStringExtra("EXTRA_ORG_ID");
		this.orgCreaterId = getActivity().getIntent().getIntExtra(
				"EXTRA_ORG_CREATER", 0);
		// Can return null; isCreater then answers false, so the delete option is never offered.
		this.mEntry = OrganizeTable.getInstance().queryOrgainze(mOrgId);
		// Resets every per-organization collection before reseeding, so a repeated doLoad does not
		// keep ids from an earlier load.
		this.mMembers.clear();
		mNoNameList.clear();
		this.mMberNameChach.clear();

		List<OrganizeMemberEntry> dbMembers = ServiceManager.getInstance()
				.getIOrganizeService()
				.loadMemberFromDB(this.mOrgId, OrgMemberShowTitleFragment.this);

		// Only database entries with a non-empty title go into the cache; the rest stay as bare
		// ids, so updateMemberView will request their titles from the server.
		if (dbMembers != null && !dbMembers.isEmpty()) {
			for (OrganizeMemberEntry entry : dbMembers) {
				this.mMembers.add(entry.getUserId());
				if (!TextUtils.isEmpty(entry.getTitle())) {
					mMberNameChach.put(entry.getUserId(), entry);
				}
			}
		} else if (!ReqTimeLogService.getInstance()
				.needReq((byte) 32,
						(byte) 21,
						String.valueOf(this.mOrgId))) {
			ServiceManager.getInstance().getIOrganizeService()
					.reqGetOrganizeUserList(mOrgId, 0, this);
		}

		// Friend full-sync and member-delete pushes both go to mNotifier, which tells them apart
		// by notify id.
		ServiceManager.getInstance().getIFriendService()
				.registNotifier(IFriendService.NOTIFY_ID_FULL_SYNC, mNotifier);
		ServiceManager.getInstance()
				.getIOrganizeService()
				.registNotifier(
						IOrganizeService.FUNC_ID_OGZ_MEM_DEL_PUSH,
						mNotifier);
		updateMemberView();
	}

	protected void loadFirend() {
		this.mFriends.clear();
		ServiceManager.getInstance().getIFriendService()
				.loadUsersFromDb(this.mFriends);

		for (UserEntity userEntity : this.mFriends) {
			this.mUserNameChach.put(userEntity.getUserId(), userEntity);
		}
	}

	/**
	 * Upper bound on user ids per title request.
	 */
	private static final int MAX_GET_TITLE_COUNT = 15;

	/**
	 * Lists with fewer than 15 ids go out in one request; longer ones are cut into consecutive
	 * chunks of 15 with a final shorter chunk. For example, 32 ids give requests of 15, 15 and 2,
	 * while exactly 15 ids take the chunking branch and yield one request of 15 with no leftover.
	 * Each chunk gets a fresh list, so a request never shares its list with the next one.
	 */
	private void getUserTitle(List<Integer> list) {
		List<Integer> listTemp = new ArrayList<Integer>();
		if (null == list || list.isEmpty()) {
			return;
		} else if (list.size() < MAX_GET_TITLE_COUNT) {
			ServiceManager.getInstance().getIOrganizeService()
					.reqGetOrgMemberTitle(mOrgId, list, this);
		} else {
			for (Integer string : list) {
				listTemp.add(string);
				if (listTemp.size() == MAX_GET_TITLE_COUNT) {
					ServiceManager.getInstance().getIOrganizeService()
							.reqGetOrgMemberTitle(mOrgId, listTemp, this);
					listTemp = new ArrayList<Integer>();
				}
			}
			if (listTemp.size() > 0) {
				ServiceManager.getInstance().getIOrganizeService()
						.reqGetOrgMemberTitle(mOrgId, listTemp, this);
			}
		}
	}

	/**
	 * Same chunking as getUserTitle with a bound of 50 ids: 120 ids give batches of 50, 50 and 20,
	 * and fewer than 50 go out as one batch.
	 */
	private void getUserName(List<String> list) {
		List<String> listTemp = new ArrayList<String>();
		if (null == list || list.isEmpty()) {
			return;
		} else if (list.size() < 50) {
			ServiceManager.getInstance().getIFriendService()
					.getUserInfoByBatch(list, true);
		} else {
			for (String string : list) {
				listTemp.add(string);
				if (listTemp.size() == 50) {
					ServiceManager.getInstance().getIFriendService()
							.getUserInfoByBatch(listTemp, true);
					listTemp = new ArrayList<String>();
				}
			}
			if (listTemp.size() > 0) {
				ServiceManager.getInstance().getIFriendService()
						.getUserInfoByBatch(listTemp, true);
			}
		}
	}

	// 显示上下文菜单
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The position from the refreshable ListView counts the pull-to-refresh header row, so one
		// is subtracted to get the adapter index.
		final OrganizeMemberEntry entry = (OrganizeMemberEntry) this.mOrgMemberAdapter
				.getItem(info.position - 1);

		// The delete item appears only when the current user created the organization and the
		// pressed member is not the creator id passed in the intent.
		if (isCreater()
				&& entry.getUserId() != OrgMemberShowTitleFragment.this
						.getCreater()) {
			menu.add(0, 1, 0,
					R.string.org_del_member);
		}

	}

	/**
	 * Read from the intent extra in doLoad; defaults to 0 when the extra is absent.
	 */
	private int orgCreaterId;

	/**
	 * Compares the logged-in user id with the creator stored on the organization record, not with
	 * orgCreaterId.
	 */
	private boolean isCreater() {
		return this.mEntry != null
				&& ServiceManager.getInstance().getIAuthService().getSelfId() == this.mEntry
						.getCreater();
	}

	protected int getCreater() {
		return this.orgCreaterId;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// 获取当前选中的条目
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// Same header offset as in onCreateContextMenu; the delete request goes out with this
		// fragment as callback, and its result arrives under FUNC_ID_OGZ_MEM_DEL.
		final OrganizeMemberEntry entry = (OrganizeMemberEntry) this.mOrgMemberAdapter
				.getItem(info.position - 1);
		ServiceManager
				.getInstance()
				.getIOrganizeService()
				.reqDeleteOrganizeUser(this.mEntry.getId(),
						entry.getUserId(), 3, this);

		return true;

	}

	/**
	 * Offers the same delete action as the context menu, through a one-item menu dialog; it always
	 * returns true, so a long press is consumed even when no dialog is shown.
	 */
	private AdapterView.OnItemLongClickListener onItemLongClick = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			final OrganizeMemberEntry entry = (OrganizeMemberEntry) mOrgMemberAdapter
					.getItem(position - 1);
			if (isCreater() && entry.getUserId() != getCreater()) {
				String[] items = new String[] { getString(R.string.org_del_member) };
				DialogUtil.showYMenuDialog(getActivity(), new DialogUtil.DialogParams(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (v.getId() == R.id.item1) {
									ServiceManager
											.getInstance()
											.getIOrganizeService()
											.reqDeleteOrganizeUser(
													mEntry.getId(),
													entry.getUserId(),
													3,
													OrgMemberShowTitleFragment.this);
								}
							}
						}, items), true);
			}
			return true;
		}
	};

	@Override
	public void onDestroy() {
		ServiceManager.getInstance().getIFriendService()
				.unRegistNotifier(IFriendService.NOTIFY_ID_FULL_SYNC, mNotifier);
		ServiceManager
				.getInstance()
				.getIOrganizeService()
				.unRegistNotifier(
						IOrganizeService.FUNC_ID_OGZ_MEM_DEL_PUSH,
						mNotifier);
		// Clearing the callbacks keeps organize-service results from reaching this fragment after
		// it is destroyed.
		ServiceManager.getInstance().getIOrganizeService()
				.cleanCallBack(this);
		super.onDestroy();
	}

	@Override
	public void callback(final Object object, int serviceId, int funcId,
			int errorDesc) {
		// Results from services other than the organize service are handled only for a successful
		// base user query, which opens a chat with that user.
		if (serviceId != IOrganizeService.SERVICE_ID_ORGANIZE) {
			if (funcId == IFriendService.FUNC_ID_QUERY_BASE && errorDesc == 0) {
				final UserEntity user = (UserEntity) object;
				if (user != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ChatUI.actionLuanch(getActivity(),
									user.getUserId(), user.getUserNickName());
						}
					});
				}
			}
			return;
		}
		if (this.isInvalid()) {
			return;
		}
		// A member-page result carries the page number and the user ids; page 1, which pull-down
		// refresh requests, replaces the current list, while any other page is appended.
		if (funcId == IOrganizeService.FUNC_ID_OGZ_MEM_INNER) {
			if (errorDesc == 0) {
				@SuppressWarnings("unchecked")
				Pair<Integer, List<Integer>> pair = (Pair<Integer, List<Integer>>) object;
				if (1 == pair.first) {

					onGetMembers(pair.first, pair.second, true);
				} else {
					onGetMembers(pair.first, pair.second, false);
				}

			} else {
				showGetMemberError();
			}
		} else if (IOrganizeService.FUNC_ID_OGZ_MEMBER_TITLE == funcId) {
			if (errorDesc == 0) {
				@SuppressWarnings("unchecked")
				Pair<String, List<OrganizeMemberEntry>> p = (Pair<String, List<OrganizeMemberEntry>>) object;
				// Titles are applied only when the result belongs to the organization shown, so a
				// late result for another organization is dropped.
				if (p.first.equals(this.mOrgId)) {
					List<OrganizeMemberEntry> list = p.second;
					if (list == null) {
						return;
					}

					// Cached entries are keyed by user id; a later title for the same user
					// replaces the earlier one, and updateMemberView then moves these users into
					// the shown rows.
					for (OrganizeMemberEntry entry : list) {
						this.mMberNameChach.put(entry.getUserId(), entry);
					}
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateMemberView();
						}
					});

				}
			} else {
				showGetMemberError();
			}
		} else if (IOrganizeService.FUNC_ID_OGZ_MEM_DEL == funcId) {
			if (errorDesc == 0) {
				// The second element of the pair is the removed user's id.
				Pair pair = (Pair) object;
				final int uid = (Integer) pair.second;
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						onOrgDel(uid);
					}
				});
			} else {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						showAlertConfirmTip(
								ResourceUtil.getErrorString(errorDesc), null);
					}
				});
			}

		} else if (errorDesc == 0
				&& IOrganizeService.FUNC_ID_OGZ_MEMBER_DETAIL == funcId) {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					@SuppressWarnings("unchecked")
					Pair<Integer, String> p = (Pair<Integer, String>) object;
					// Joins the cached subject head of the user with the detail text returned and
					// shows it in a confirm dialog.
					String strAll = mMberNameChach.get(p.first)
							.getSubject_head() + p.second;
					showAlertConfirmTip(strAll, null);
				}
			});
		} else {
			// Any other function id, and a failed member-detail result, end up here, showing the
			// error string for the code.
			HandlerUtil.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					showTip(ResourceUtil.getErrorString(errorDesc));
				}
			});
		}
	}

	/**
	 * Removes the user from the id list and the shown rows, so later rebuilds do not bring the row
	 * back.
	 */
	private void onOrgDel(int uid) {
		this.mMembers.remove(Integer.valueOf(uid));
		for (OrganizeMemberEntry entry : this.mMemberEntrys) {
			if (entry.getUserId() == uid) {
				mMemberEntrys.remove(entry);
				// Leaving the loop right after the removal keeps the for-each iterator from
				// running over a list that has just been changed.
				break;
			}
		}
		this.mOrgMemberAdapter.setData(mMemberEntrys);
	}

	private void showGetMemberError() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				eListView.onRefreshComplete();
				tvTip.setText(R.string.load_org_member_error);
			}
		});
	}

	/**
	 * Runs entirely on the UI thread, so the member collections are only changed there in this
	 * path.
	 */
	private void onGetMembers(final int page, final Object object,
			final boolean clean) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				eListView.onRefreshComplete();
				// On a clean reload every cache is dropped, so titles and names are fetched again
				// for all ids.
				if (clean) {
					mMembers.clear();
					mNoNameList.clear();
					mMberNameChach.clear();
					mMemberEntrys.clear();
				}
				@SuppressWarnings("unchecked")
				List<Integer> result = (List<Integer>) object;
				mMembers.addAll(result);
				updateMemberView();
				tvTip.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Member user ids in display order, the input to every updateMemberView pass.
	 */
	private ArrayList<Integer> mMembers = new ArrayList<Integer>();

	/**
	 * Filled by checkUserTitle with ids whose entry has no usable name and no friend record; sent
	 * to getUserName as strings.
	 */
	private List<String> mNoNameList = new ArrayList<String>();

	/**
	 * Each id goes one of four ways. Id 0 is skipped. An id with a cached entry and a usable name
	 * becomes a row. An id with an entry but no usable name becomes a row if a friend record
	 * supplies the nickname, otherwise it goes to mNoNameList. An id with no cached entry is
	 * returned for a title request. For example, ids [0, 7, 9] with only 7 cached by a usable name
	 * produce one row and return [9].
	 */
	private List<Integer> checkUserTitle(List<Integer> result) {
		List<Integer> list = new ArrayList<Integer>();
		for (Integer integer : result) {
			if (integer == 0) {
				continue;
			}

			OrganizeMemberEntry entry = findUser(integer);
			if (entry != null) {
				if (meberDataReady(entry)) {
					mMemberEntrys.add(entry);
				} else {
					UserEntity user = this.mUserNameChach.get(integer);
					if (user != null) {
						entry.setName(user.getUserNickName());
						mMemberEntrys.add(entry);
						continue;
					}
					mNoNameList.add(String.valueOf(integer));
				}
			} else {
				list.add(integer);
			}
		}
		return list;

	}

	/**
	 * A name equal to the literal below counts as not ready, the same as an empty one, so the
	 * friend nickname or a name request is tried instead.
	 */
	private boolean meberDataReady(OrganizeMemberEntry entry) {
		return entry != null && !TextUtils.isEmpty(entry.getName())
				&& !"委员".equals(entry.getName());
	}

	private OrganizeMemberEntry findUser(Integer integer) {
		return this.mMberNameChach.get(integer);
	}

	/**
	 * Both lists are cleared first because checkUserTitle only appends to them; without this, each
	 * rebuild would duplicate rows.
	 */
	private void updateMemberView() {
		mMemberEntrys.clear();
		mNoNameList.clear();
		List<Integer> list = checkUserTitle(this.mMembers);
		getUserTitle(list);
		getUserName(mNoNameList);
		this.mOrgMemberAdapter.setData(mMemberEntrys);
	}

	PullToRefreshBase.OnRefreshListener2 mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<View>() {
		public void onPullDownToRefresh(
				PullToRefreshBase<View> refreshView) {
			// Pull-down always reloads page 1, which the member-page callback treats as a clean
			// reload.
			ServiceManager.getInstance().getIOrganizeService()
					.reqGetOrganizeUserList(mOrgId, 1, OrgMemberShowTitleFragment.this);
		}

		public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
		}
	};

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> v, View arg1, int groupPosition,
				long arg3) {
			// Header offset again; tapping opens the member's detail page with the member's URL,
			// user id and organization id.
			OrganizeMemberEntry u = (OrganizeMemberEntry) mOrgMemberAdapter
					.getItem(groupPosition - 1);
			OrgContentDetailActivitiy.actionLuanch(getActivity(), u.getUrl(),
					u.getUserId(), OrgMemberShowTitleFragment.this.mOrgId, OrgContentDetailActivitiy.TYPE_MEMBER);
		}
	};

	private JBusiNotifier mNotifier = new JBusiNotifier() {
		@Override
		public void notify(Object object, int serviceId, int notifyId) {
			// A delete push carries an ApplyEntry whose user id is removed from the list on the UI
			// thread.
			if (serviceId == IOrganizeService.SERVICE_ID_ORGANIZE && IOrganizeService.FUNC_ID_OGZ_MEM_DEL_PUSH == notifyId) {
				if (!OrgMemberShowTitleFragment.this.isInvalid()) {

					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ApplyEntry entity = (ApplyEntry) object;
							onOrgDel(entity.getUserId());
						}
					});

				}
			} else if (IFriendService.NOTIFY_ID_FULL_SYNC == notifyId
					&& !OrgMemberShowTitleFragment.this.isInvalid()) {
				// The friend list is merged into the name cache off the UI thread and the rows are
				// rebuilt on it, so members waiting for a name can now appear.
				@SuppressWarnings("unchecked")
				List<UserEntity> list = (List<UserEntity>) object;
				if (list != null) {
					for (UserEntity userEntity : list) {
						mUserNameChach.put(userEntity.getUserId(), userEntity);
					}
				}
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateMemberView();
					}
				});
			}
		}
	};

	/**
	 * 文件下载完成后刷新界面
	 */
	private MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {
		@Override
		public void onFileDownload(MediaFileHelper.UiParams obj) {
			mOrgMemberAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Each row shows head image, name, title (or a no-label text), subject head (or a no-detail
	 * text) and a leave-message button.
	 */
	class OrgMemberAdapter extends SimpleAdapter {
		private MediaFileHelper mediaFileHelper;

		public OrgMemberAdapter(Context context) {
			super(context);
			mediaFileHelper = new MediaFileHelper(context);
			mediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
		}

		class ViewHolder implements SimpleAdapter.ISimpleViewHolder {
			HeadView head;
			TextView name;
			TextView title;
			TextView sub;
			TextView leaveMsg;
		}

		@Override
		protected int getViewStyle() {
			return R.layout.item_org_member;
		}

		@Override
		protected void updateView(SimpleAdapter.ISimpleViewHolder h, int location) {
			ViewHolder holder = (ViewHolder) h;
			OrganizeMemberEntry entry = (OrganizeMemberEntry) getItem(location);

			holder.head.updateHead(entry.getUserId(), entry.getName(), false,
					false);
			holder.name.setText(entry.getName());
			holder.title
					.setText(TextUtils.isEmpty(entry.getTitle()) ? getString(R.string.org_mber_no_label)
							: entry.getTitle());
			if (TextUtils.isEmpty(entry.getSubject_head())) {
				holder.sub.setText(R.string.org_mber_no_detail);
			} else {
				holder.sub.setText(entry.getSubject_head());
			}

			// The row's adapter index is stored on the button, since the one shared listener needs
			// it to find the entry.
			holder.leaveMsg.setTag(location);
			holder.leaveMsg.setOnClickListener(mLeaveMsgBtnOnClickListener);
		}

		@Override
		protected SimpleAdapter.ISimpleViewHolder getViewHolder(View v) {
			ViewHolder holder = new ViewHolder();
			holder.head = (HeadView) v.findViewById(R.id.iv_org_mber_head);
			holder.name = (TextView) v.findViewById(R.id.tv_org_mber_name);
			holder.title = (TextView) v.findViewById(R.id.tv_org_mber_title);
			holder.sub = (TextView) v.findViewById(R.id.tv_org_mber_info);
			holder.leaveMsg = (TextView) v.findViewById(R.id.btn_leave_msg);
			return holder;
		}

	}

	View.OnClickListener mLeaveMsgBtnOnClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			// The tag holds the adapter index itself, so no header offset applies here.
			int position = (Integer) view.getTag();
			OrganizeMemberEntry entry = (OrganizeMemberEntry) mOrgMemberAdapter
					.getItem(position);
			// Leaving a message is refused for one's own entry and when checkAhth fails; both show
			// their own message before returning.
			if (isSelfComment(entry.getUserId())) {
				return;
			}

			if (!checkAhth()) {
				return;
			}

			Activity ack = getActivity();
			if (null != ack) {
				try {
					// The target activity is looked up by class name; if it is not found, the
					// error is logged and nothing opens.
					Intent intent = new Intent(ack, Class
							.forName("com.dravivan.mainPro.ui.pub.MyPublishActivity"));
					intent.putExtra("PUB_TYPE", 100);
					intent.putExtra("uid", entry.getUserId());
					intent.putExtra("orgid", mOrgId);
					startActivity(intent);
				} catch (ClassNotFoundException e) {
					LogUtil.e("catch", e);
				}
			}
		}
	};

	/**
	 * True only when the organization record exists and bit value 4 is set in its actor flags.
	 */
	private boolean isUser() {
		return mEntry != null
				&& 4 == (mEntry.getActor() & 4);
	}

	private boolean isSelfComment(int uid) {
		if (ServiceManager.getInstance().getIAuthService().getSelfId() == uid
				&& getActivity() != null) {
			DialogUtil.showTip(getActivity(),
					getString(R.string.leavemsg_no_comment_self));
			return true;
		}
		return false;
	}

	/**
	 * Checks run in order: the product flag passes at once; no activity fails; an organization
	 * that allows publishing passes. Otherwise the user's VIP end time decides: 0 prompts to buy
	 * VIP, a past time prompts about the lapsed VIP, and a valid VIP still needs an organization
	 * record marked VIP. For example, an end time in the future with an organization where isVip
	 * is true passes, while the same end time with isVip false shows the organization-VIP dialog
	 * and fails.
	 */
	private boolean checkAhth() {
		if (ProductConfig.isKCBFuture()) {
			return true;
		}
		if (getActivity() == null) {
			return false;
		}
		// The organization record is read again from the table here rather than taken from the
		// field set in doLoad.
		OrganizeEntry mEntry = OrganizeTable.getInstance().queryOrgainze(
				mOrgId);

		if (mEntry != null && mEntry.canPub()) {
			return true;
		}

		// check vip
		long time = ServiceManager.getInstance().getIAuthService()
				.getSelfInfo().getVipEndTime();
		if (time == 0) {
			// 非VIP
			DialogUtil.showTwoButtonDialog(getActivity(),
					new DialogUtil.DialogParams(null,
							getString(R.string.leavemsg_no_vip_permission),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (v.getId() == R.id.dialog_sure_btn) {
										VipDetailActivity.actionLuanch(getActivity());
									}
								}
							}));
		} else if (time < DateUtil.currentTime()) {
			// kcb vip
			DialogUtil.showTwoButtonDialog(getActivity(),
					new DialogUtil.DialogParams(null,
							getString(R.string.leavemsg_no_kcbvip_permission),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (v.getId() == R.id.dialog_sure_btn) {
										VipDetailActivity.actionLuanch(getActivity());
									}
								}
							}));
		} else if (mEntry == null) {
			DialogUtil.showOneButtonDialog(getActivity(),
					new DialogUtil.DialogParams(null,
							getString(R.string.leavemsg_no_orgvip_permission),
							null, new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface arg0) {
								}
							}));
		} else if (!mEntry.isVip()) {
			DialogUtil.showOneButtonDialog(getActivity(),
					new DialogUtil.DialogParams(null,
							getString(R.string.leavemsg_no_orgvip_permission),
							null, new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface arg0) {
								}
							}));
		} else {
			return true;
		}
		return false;
	}
}
