/*
 * Shows departments and their members as a pull-to-refresh expandable list, and lets the user pick
 * a member for the hosting DepartmentPicker activity. loadData fills the shared departments list
 * from the local department table, filtered by the current enterprise id kept in shared
 * preferences. An empty result sends one sync request per resume. A sync-complete notification
 * from the department service then reloads on the main thread. Clicking a member toggles its
 * selection and passes its name and id, or null, to the activity.
 */
package com.lanmenix.coreBusi.contact;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.service.Interface.IDepartmentService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.database.department.DepartmentTable;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.entity.department.DepartmentEntity;
import com.dravivan.basePro.service.entity.department.DepartmentSyncEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.HandlerUtil;
import com.dravivan.component.HeadView;
import com.lanmenix.coreBusi.R;

import java.util.ArrayList;
import java.util.List;

public class DepartmentPickerFragment extends BaseFragment implements
		JBusiNotifier, ExpandableListView.OnChildClickListener, JBusiCallback {
	/**
	 * Created in onCreateView; loadData and RefreshTask both call onRefreshComplete on it to stop
	 * the pull indicator.
	 */
	private PullToRefreshExpandableListView listDepartment;

	/**
	 * Member last selected through onChildClick, cleared to null when that member is clicked
	 * again; it is deselected when a different member is chosen.
	 */
	private UserEntity lastUser;

	/**
	 * Backing list read directly by the adapter; loadData clears and refills it in place, so the
	 * adapter always sees the current contents.
	 */
	private List<DepartmentEntity> departments = new ArrayList<DepartmentEntity>();

	private DepartmentPickerAdapter adapter = null;

	private boolean isSelectedOne = false;

	// set when loadData has asked for a sync since the last resume, so the reload at that sync's
	// end does not ask again
	private boolean isSynced;

	public DepartmentPickerFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Notifiers are registered only between resume and pause, so reloads happen only while
		// visible. Resetting isSynced allows each resume one sync request if the table is empty.
		ServiceManager.getInstance().getIDepartmentService()
				.registNotifier(IDepartmentService.FUNC_ID_DEPARTMENT_AND_EMPLOYEE_SYNC_COMPLETE, this);
		ServiceManager.getInstance().getIDepartmentService().registNotifier(1, this);
		isSynced = false;
		loadData();
	}

	@Override
	public void onPause() {
		super.onPause();
		ServiceManager.getInstance().getIDepartmentService()
				.unRegistNotifier(IDepartmentService.FUNC_ID_DEPARTMENT_AND_EMPLOYEE_SYNC_COMPLETE, this);
		ServiceManager.getInstance().getIDepartmentService().unRegistNotifier(1, this);
	}

	/**
	 * The preference key is the self id plus a suffix, e.g. user 42 reads
	 * "42SHARE_CURRENT_ENTERPRISE_ID", with an empty string as default when nothing is stored.
	 */
	private void loadData() {
		departments.clear();
		int userId = ServiceManager.getInstance().getIAuthService().getSelfId();
		DepartmentTable.getInstance().queryDepartments(
				departments,
				getShareCurEnterprise().getString(
						userId + "SHARE_CURRENT_ENTERPRISE_ID", ""));
		// Example: first resume with an empty table sets isSynced, shows progress and syncs; the
		// completion notify calls loadData again, and if the table is still empty no second
		// request is sent, so the list stays empty.
		if (departments.isEmpty() && !isSynced) {
			isSynced = true;
			showProgress(R.string.load_wait);
			syncDepartments(false);
		}
		// Needed on every call because the list was just cleared and refilled.
		adapter.notifyDataSetChanged();
		listDepartment.onRefreshComplete();
	}

	/**
	 * Uses the same enterprise id that loadData filters by, so synced rows match the later query.
	 * Errors arrive in callback and completion arrives through notify.
	 */
	private void syncDepartments(boolean forceSyncDepartmentEmployees) {
		DepartmentSyncEntity entity = new DepartmentSyncEntity();
		entity.setSyncTime(0L);
		int userId = ServiceManager.getInstance().getIAuthService().getSelfId();
		entity.setEnterpriseId(getShareCurEnterprise().getString(
				userId + "SHARE_CURRENT_ENTERPRISE_ID", ""));
		ServiceManager.getInstance().getIDepartmentService()
				.reqDepartmentSync(entity, this);
	}

	/**
	 * Opened through the service manager's context, so it does not depend on this fragment being
	 * attached.
	 */
	private SharedPreferences getShareCurEnterprise() {
		return ServiceManager.getInstance().getContext()
				.getSharedPreferences("EZJ_SHARE_FILE_CURRENT_ENTERPRISE",
						Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_department, container,
				false);
		listDepartment = (PullToRefreshExpandableListView) view
				.findViewById(R.id.expand_department);
		// 修改下拉刷新提示label
		listDepartment.getLoadingLayoutProxy().setPullLabel(
				getResources().getString(R.string.pull_2_refresh_dept)); // 下拉将要刷新时显示的提示
		listDepartment.getLoadingLayoutProxy().setReleaseLabel(
				getResources().getString(R.string.relese_refresh_dept)); // 当前下拉可以刷新时显示的提示
		listDepartment.getLoadingLayoutProxy().setRefreshingLabel(
				getResources().getString(R.string.refresh_dept_ing)); // 刷新时显示的提示
		// A pull starts RefreshTask; the reload itself happens later, when the sync-complete
		// notify arrives.
		listDepartment
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						// 刷新任务
						new RefreshTask().execute();
					}

				});

		// Must exist before loadData runs, since loadData calls notifyDataSetChanged on it;
		// onResume comes after onCreateView in the fragment lifecycle.
		adapter = new DepartmentPickerAdapter();
		listDepartment.getRefreshableView().setAdapter(adapter);
		listDepartment.getRefreshableView().setOnChildClickListener(this);
		return view;
	}

	/**
	 * 异步刷新任务
	 */
	class RefreshTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			// Sends the sync request off the main thread, then sleeps one second so the refresh
			// indicator stays visible at least that long.
			syncDepartments(true);
			try {
				// 休眠1秒
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			listDepartment.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	@Override
	public void callback(final Object object, final int serviceId,
			final int funcId, final int errorDesc) {
		// getActivity is null once the fragment is detached; the result is then dropped.
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (funcId) {
				// A non-zero errorDesc means the request failed, so the progress dialog from
				// loadData is closed and an error toast is shown; success is handled by the notify
				// path.
				case 40:
					if (errorDesc != 0) {
						dismissProgress();
						showErrorToast(errorDesc);
					}
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onDestroyView() {
		// Only notify id 1 is removed here; onPause has already removed both registrations.
		ServiceManager.getInstance().getIDepartmentService()
				.unRegistNotifier(1, this);
		super.onDestroyView();
	}

	@Override
	public void notify(final Object object, int serviceId, int notifyId) {

		// Only the department service's two notify ids trigger a reload. The Runnable is posted to
		// the main handler because the list and adapter must change on the UI thread.
		if (serviceId == IDepartmentService.SERVICE_ID_DEPARTMENT
				&& (notifyId == IDepartmentService.FUNC_ID_DEPARTMENT_AND_EMPLOYEE_SYNC_COMPLETE || notifyId == 1)) {
			if (!isInvalid()) {
				HandlerUtil.getMainHandler().post(new Runnable() {

					@Override
					public void run() {
						dismissProgress();
						loadData();
					}
				});
			}
		}
	}

	/**
	 * Groups are departments and children are each department's getStuffs members, both read
	 * straight from departments.
	 */
	class DepartmentPickerAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return departments.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return departments.get(groupPosition).getStuffs().size();
		}

		@Override
		public DepartmentEntity getGroup(int groupPosition) {
			return departments.get(groupPosition);
		}

		@Override
		public UserEntity getChild(int groupPosition, int childPosition) {
			return departments.get(groupPosition).getStuffs().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Example: group 2, child 3 gives 23.
			return groupPosition * 10 + childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			DepartmentHolder holder = null;
			// Recycled views carry their holder in the tag, so findViewById runs only on inflate.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.department_item, null);
				holder = new DepartmentHolder();
				holder.tvDepartmentName = (TextView) convertView
						.findViewById(R.id.tv_department_name);
				holder.tvDivider = (TextView) convertView
						.findViewById(R.id.tv_divider);
				convertView.setTag(holder);
			} else {
				holder = (DepartmentHolder) convertView.getTag();
			}
			holder.tvDepartmentName.setText(getGroup(groupPosition)
					.getDepartmentName());
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// The label, label text and invite badge are hidden and the choose icon shown once at
			// inflate, since they are the same for every row; per-member state is set below.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.department_stuff_item, null);
				convertView
						.setBackgroundResource(R.drawable.white_gray_drawable);
				holder.divider = convertView.findViewById(R.id.tv_divider);
				holder.lable = (LinearLayout) convertView
						.findViewById(R.id.lin_lable);
				holder.lable.setVisibility(View.GONE);
				holder.txtLable = (TextView) convertView
						.findViewById(R.id.txt_lable);
				holder.txtLable.setVisibility(View.GONE);
				holder.textView = (TextView) convertView.findViewById(R.id.name);
				holder.choose = (ImageView) convertView.findViewById(R.id.choose);
				holder.choose.setVisibility(View.VISIBLE);
				holder.invite = (TextView) convertView
						.findViewById(R.id.tv_invite_unread);
				holder.invite.setVisibility(View.GONE);
				holder.headView = (HeadView) convertView
						.findViewById(R.id.head_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			UserEntity user = getChild(groupPosition, childPosition);
			// The icon reflects the selection flag stored on the entity itself, which onChildClick
			// toggles.
			if (user.isSelected()) {
				holder.choose.setBackgroundResource(R.drawable.icon_choosed);
			} else {
				holder.choose.setBackgroundResource(R.drawable.icon_choose_default);
			}
			holder.textView.setText(user.getUserNickName());
			holder.headView.updateHead(user.getUserId(),
					user.getUserNickName(), false, false);
			// Stores the member's id under a keyed tag, separate from the holder tag.
			convertView.setTag(R.id.delet_friend_id_tag, user.getUserId());
			return convertView;
		}

		/** 子item,true为可点击,false为不可点击 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		private class ViewHolder {
			TextView textView;
			HeadView headView;
			ImageView choose;
			View divider;
			LinearLayout lable;
			TextView txtLable;
			TextView invite;
		}

		class DepartmentHolder {
			TextView tvDepartmentName;
			TextView tvDivider;
		}

	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Example: clicking unselected member A while B is lastUser selects A, deselects B, sends
		// A's name and id, and makes A lastUser. Clicking A again deselects it, clears lastUser
		// and sends null. Returns true to consume the click.
		UserEntity u = adapter.getChild(groupPosition, childPosition);
		if (!u.isSelected()) {
			u.setSelected(true);
			if (lastUser != null) {
				lastUser.setSelected(false);
			}
			Bundle bundle = new Bundle();
			bundle.putString("username", u.getUserNickName());
			bundle.putInt("userid", u.getUserId());
			((DepartmentPicker) getActivity()).setArgument(bundle);
			adapter.notifyDataSetChanged();
			lastUser = u;
		} else {
			u.setSelected(false);
			lastUser = null;
			((DepartmentPicker) getActivity()).setArgument(null);
			adapter.notifyDataSetChanged();
		}
		return true;
	}

}
