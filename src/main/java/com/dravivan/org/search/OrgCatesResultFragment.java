/*
 * Shows organizations found by category in a pull-to-refresh list, with a second-level and
 * third-level category picker above it. Choosing an entry in either picker, or passing a new root
 * id to setRootCateId, resets the page to PAGE_START and asks the organize service for that page;
 * a pull-up asks for the next page with the same ids. Results come back through callback, which
 * moves to the UI thread. There it replaces the list for the first page or appends later pages,
 * and it allows pull-up only when a full page of ONE_PAGE entries arrived. All three request paths
 * and the callback share mRootCateid, mCurrentSubCate, mCurrentThCate and mCurrentPage.
 */
package com.dravivan.org.search;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.basePro.service.Interface.IOrganizeService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.database.simple.OrgCate;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.org.OrgDetailActivity;
import com.dravivan.org.R;
import com.lanmenix.android.SimpleAdapter;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class OrgCatesResultFragment extends BaseFragment implements JBusiCallback {
	/**
	 * Page size checked in callback: a reply with exactly this many entries is taken to mean more
	 * pages may follow.
	 */
	private static final int ONE_PAGE = 20;

	// 当前选择的一级目录
	OrgCate mRootCate;

	/**
	 * Starts at -1, so a setRootCateId call with any other id passes its change check and sends a
	 * search.
	 */
	int mRootCateid = -1;

	// 分类选择UI
	CatesView mSubCateSpinner;

	OrgCateHListAdapter mSubAdapter;

	OrgCateHListAdapter mThAdapter;

	LayoutInflater mInflater;

	/**
	 * Selected second-level category; null is sent to the service as id 0.
	 */
	private OrgCate mCurrentSubCate;

	/**
	 * Selected third-level category; null is sent to the service as id 0.
	 */
	private OrgCate mCurrentThCate;

	private PullToRefreshListView mOrgList;

	private OrgListAdapter mOrgdapter;

	/**
	 * Page last loaded, overwritten by the page number the service returns in callback; pull-up
	 * asks for mCurrentPage + 1.
	 */
	private int mCurrentPage = PAGE_START;

	private static final int PAGE_START = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		View rootView = inflater.inflate(
				R.layout.org_browser_result_fragement, container, false);

		mSubCateSpinner = (CatesView) ResourceUtil.findViewById(rootView, R.id.cates);
		mSubAdapter = new OrgCateHListAdapter(getActivity());

		mRootCate = findRootCate(mRootCateid);

		mSubCateSpinner.setSubAdapter(mSubAdapter);
		mSubCateSpinner.setSubSelection(0);

		// Fills the second-level picker with an "all" entry of id 0, followed by the root
		// category's children, if it has any.
		addCate(mRootCate, mSubAdapter);

		mSubCateSpinner
				.setSubOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						OrgCate cate = (OrgCate) mSubAdapter.getItem(position);

						// 默认选择第一项
						mSubCateSpinner.setThSelection(0);
						// 添加次级菜单
						addCate(cate, mThAdapter);
						mSubCateSpinner.setThSelection(0);

						// A count of 1 means only the "all" entry exists because the chosen item
						// has no children, so the third-level picker is turned off.
						if (1 == mThAdapter.getCount()) {
							mSubCateSpinner.setThEnable(false);
							mThAdapter.setEnable(false);
						} else {
							mSubCateSpinner.setThEnable(true);
							mThAdapter.setEnable(true);
						}

						// Changing the second level resets mCurrentThCate, so later pull-up loads
						// send no third-level id until a new third-level item is selected.
						mCurrentSubCate = cate;
						mCurrentThCate = null;

						// A new second-level choice always restarts from the first page and sends
						// 0 as the third-level id.
						mCurrentPage = PAGE_START;

						ServiceManager
								.getInstance()
								.getIOrganizeService()
								.searchWithCate(
										mCurrentPage,
										mRootCateid,
										(null == mCurrentSubCate ? 0
												: mCurrentSubCate.getCateId()),
										0, OrgCatesResultFragment.this);

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}

				});

		mThAdapter = new OrgCateHListAdapter(getActivity());

		mSubCateSpinner.setThAdapter(mThAdapter);
		mSubCateSpinner.setThSelection(0);
		// 添加次级菜单
		addCate(null, mThAdapter);
		mSubCateSpinner
				.setThOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						OrgCate cate = (OrgCate) mThAdapter.getItem(position);
						// Keeps the current second-level choice and sends both levels' ids,
						// starting again from the first page.
						mCurrentPage = PAGE_START;
						mCurrentThCate = cate;
						ServiceManager
								.getInstance()
								.getIOrganizeService()
								.searchWithCate(
										mCurrentPage,
										mRootCateid,
										(null == mCurrentSubCate ? 0
												: mCurrentSubCate.getCateId()),
										(null == mCurrentThCate ? 0
												: mCurrentThCate.getCateId()),
										OrgCatesResultFragment.this);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		mOrgList = (PullToRefreshListView) ResourceUtil.findViewById(rootView, R.id.org_list);
		mOrgdapter = new OrgListAdapter(getActivity());
		mOrgList.setAdapter(mOrgdapter);
		mOrgList.setShowIndicator(false);
		// Pull-up stays off until callback receives a full page.
		mOrgList.setMode(PullToRefreshBase.Mode.DISABLED);
		mOrgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions reported by the refreshable list are one ahead of adapter indices,
				// hence position - 1.
				OrganizeEntry orgEntry = (OrganizeEntry) mOrgdapter
						.getItem(position - 1);
				OrgDetailActivity.actionLuanch(getActivity(),
						orgEntry.getId());
			}
		});
		mOrgList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// Left empty because the only modes set in this class are DISABLED and PULL_FROM_END,
			// so pull-down never fires.
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> pullToRefreshBase) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> pullToRefreshBase) {
				// Asks for the page after the last one loaded; callback appends the reply because
				// its page number is not PAGE_START.
				ServiceManager
						.getInstance()
						.getIOrganizeService()
						.searchWithCate(
								(mCurrentPage + 1),
								mRootCateid,
								mCurrentSubCate == null ?0 : mCurrentSubCate.getCateId(),
										mCurrentThCate == null ?0 :mCurrentThCate.getCateId(),
										OrgCatesResultFragment.this);

			}
			
		});
		return rootView;
	}

	public void setRootCateId(int cateId) {
		// A repeated call with the same id does nothing, so no duplicate search goes out.
		if (mRootCateid != cateId) {
			// 添加一级菜单
			mRootCateid = cateId;
			mRootCate = findRootCate(cateId);
			mCurrentSubCate = null;
			mCurrentThCate = null;
			// 无子目录
			if (null != mRootCate && 0 == mRootCate.getSubCates().size()) {
			}
			mCurrentPage = PAGE_START;
			// Searches the whole root category, with 0 and 0 for the lower levels, from the first
			// page before the second-level list is rebuilt.
			ServiceManager.getInstance().getIOrganizeService()
					.searchWithCate(mCurrentPage, mRootCateid, 0, 0, this);
			// Relies on onCreateView having run, since mSubCateSpinner and mSubAdapter are created
			// there.
			mSubCateSpinner.setSubSelection(0);
			addCate(mRootCate, mSubAdapter);
		}
	}

	private OrgCate findRootCate(int cateId) {
		return null;
	}

	@Override
	public void callback(Object object, int serviceId, int funcId, int errorDesc) {
		// When isInvalid reports true the reply is dropped before any view is touched.
		if (isInvalid()) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Only search-by-category replies from the organize service are handled here.
				if (IOrganizeService.SERVICE_ID_ORGANIZE == serviceId
						&& IOrganizeService.FUNC_ID_OGZ_SEARCHWITH_CATE == funcId) {
					// Stops the refresh indicator whether the request succeeded or failed.
					mOrgList.onRefreshComplete();
					if (0 == errorDesc) {
						@SuppressWarnings("unchecked")
						Pair<Integer, List<OrganizeEntry>> data = (Pair<Integer, List<OrganizeEntry>>) object;
						// The page in the reply becomes current, e.g. a reply for page 3 makes the
						// next pull-up request page 4.
						mCurrentPage = data.first;
						// The first page replaces the list contents, and later pages are added to
						// the end.
						if (PAGE_START == mCurrentPage){
							mOrgdapter.setData(data.second);
						} else{
							LogUtil.d("data.second.size=" + data.second.size());
							mOrgdapter.getData().addAll(data.second);
							mOrgdapter.notifyDataSetChanged();
						}
						// Exactly 20 entries turns pull-up on; 19 or fewer means the last page was
						// reached, so pull-up is turned off.
						if (ONE_PAGE == data.second.size()) {
							mOrgList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						} else {
							mOrgList.setMode(PullToRefreshBase.Mode.DISABLED);
						}
					} else {
						showErrorToast(errorDesc);
					}
				}
			}
		});
	}

	/**
	 * Rebuilds an adapter's list with a leading "all" entry of id 0, so position 0 means no filter
	 * at that level and the list is never empty; a null category or one without children gives
	 * just that entry.
	 */
	private void addCate(OrgCate cate, OrgCateHListAdapter adapter) {
		List<OrgCate> listCate = new ArrayList<OrgCate>();
		listCate.add(0, new OrgCate(0, getString(R.string.all)));
		if (null != cate && !cate.getSubCates().isEmpty()) {
			listCate.addAll(cate.getSubCates());
		}
		adapter.setData(listCate);
	}

	// 分类列表适配器
	class OrgCateHListAdapter extends SimpleAdapter {
		class ViewHolder implements SimpleAdapter.ISimpleViewHolder {
			ImageView select;
			TextView textView;
			View bottom_line;
			View view;
		}

		/**
		 * Set by the second-level listener to match whether the third-level picker is enabled.
		 */
		private boolean enable = true;

		public OrgCateHListAdapter(Context context) {
			super(context);
		}

		@Override
		protected int getViewStyle() {
			return R.layout.cates_listview_item;
		}

		@Override
		protected void updateView(SimpleAdapter.ISimpleViewHolder h, int location) {
			OrgCateHListAdapter.ViewHolder holder = (ViewHolder) h;
			OrgCate cate = (OrgCate) getItem(location);

			holder.textView.setText(cate.getCateName());

			// Both picker adapters compare against the same getSelectPosition of mSubCateSpinner
			// to decide which row is highlighted.
			if (location == mSubCateSpinner.getSelectPosition()) {
				holder.bottom_line
						.setBackgroundResource(R.color.color_address);
				holder.textView.setTextColor(getResources().getColor(
						R.color.color_address));
				holder.select.setVisibility(View.VISIBLE);

			} else {
				holder.textView.setTextColor(getResources().getColor(
						R.color.color_666666));
				holder.bottom_line.setBackgroundResource(R.color.text_hit);
				holder.select.setVisibility(View.GONE);
			}
			// Hides the divider under the last row only, e.g. with 4 entries, location 3.
			if ((getCount() - 1) == (location)) {
				holder.bottom_line.setVisibility(View.GONE);
			} else {
				holder.bottom_line.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected SimpleAdapter.ISimpleViewHolder getViewHolder(View view) {
			OrgCateHListAdapter.ViewHolder holder = new OrgCateHListAdapter.ViewHolder();

			holder.textView = (TextView) ResourceUtil.findViewById(view,
					R.id.title);
			holder.bottom_line = ResourceUtil
					.findViewById(view, R.id.view);
			holder.select = (ImageView) ResourceUtil.findViewById(view, R.id.select_gou);
			holder.view = view;
			return holder;
		}

		public void setEnable(boolean enable) {
			this.enable = enable;
		}

		public boolean isEnable() {
			return enable;
		}
	}

	class OrgListAdapter extends SimpleAdapter {
		class ViewHolder implements SimpleAdapter.ISimpleViewHolder {
			ImageView imgHead;

			TextView tvNick;

			TextView tvSubCount;

			TextView tvContentCount;
		}

		/**
		 * Redraws the list when a logo download finishes, so rows waiting on that logo update.
		 */
		MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {

			@Override
			public void onFileDownload(MediaFileHelper.UiParams obj) {
				notifyDataSetChanged();
			}
		};
		private MediaFileHelper mediaFileHelper;

		public OrgListAdapter(Context context) {
			super(context);
			mediaFileHelper = new MediaFileHelper(context);
			mediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
		}

		@Override
		protected int getViewStyle() {
			return R.layout.cate_search_org_list_item;
		}

		@Override
		protected void updateView(SimpleAdapter.ISimpleViewHolder h, int location) {
			ViewHolder holder = (ViewHolder) h;
			OrganizeEntry orgItem = (OrganizeEntry) getItem(location);

			// Logo loading goes through mediaFileHelper, with org_default_logo as the fallback
			// drawable; the download callback above refreshes the list.
			mediaFileHelper.showImgRoundDownload(orgItem.getLogoId(),
					holder.imgHead, location, R.drawable.org_default_logo, true);

			holder.tvNick.setText(orgItem.getName());
			holder.tvSubCount.setText(getString(R.string.lab_sub, orgItem
					.getSubCount()));
			holder.tvContentCount.setText(getString(R.string.lab_content, orgItem
					.getContentCount()));
			// Hidden for a zero count and shown otherwise, so recycled rows stay consistent.
			if (0 == orgItem.getContentCount()) {
				holder.tvContentCount.setVisibility(View.GONE);
			} else {
				holder.tvContentCount.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected SimpleAdapter.ISimpleViewHolder getViewHolder(View view) {
			ViewHolder vHolder = new ViewHolder();
			vHolder.imgHead = (ImageView) ResourceUtil.findViewById(view,
					R.id.img_head);
			vHolder.tvNick = (TextView) ResourceUtil.findViewById(view,
					R.id.tv_nick);
			vHolder.tvSubCount = (TextView) ResourceUtil.findViewById(view,
					R.id.tv_sub_count);
			vHolder.tvContentCount = (TextView) ResourceUtil.findViewById(view,
					R.id.tv_content_count);
			return vHolder;
		}

	}
}
