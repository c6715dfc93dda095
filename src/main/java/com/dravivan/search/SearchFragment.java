/*
 * Searches organisations by name and shows paged results in a list that loads more on a pull from
 * the end, and in style 1 also a flow of recommended organisations as tappable tags. Typing two or
 * more characters resets paging, increments searchSeq and requests page 1. Service callbacks are
 * forwarded as messages to mHandle, which merges the results into mList and updates the views.
 * Each search request carries the searchSeq that was current when it was sent, and the handler
 * drops replies whose number no longer matches, so a late reply for an older keyword cannot mix
 * into newer results.
 */
package com.dravivan.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.basePro.service.Interface.IOrganizeService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.ChatBox;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.FlowLayout;
import com.dravivan.component.SelecteAbleFlowLayout;
import com.dravivan.org.OrgDetailActivity;
import com.dravivan.org.R;
import com.dravivan.org.search.OrgBrowserCateActivity;
import com.dravivan.org.search.SearchOrgListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private EditText etCondition;
	private PullToRefreshListView listResult;
	List<OrganizeEntry> mList = new ArrayList<OrganizeEntry>();
	private List<ChatBox> boxes = new ArrayList<ChatBox>();

	/**
	 * page is the next page to request, and prePage is its value before the last checkPage; equal
	 * values mean the last reply was not a full page.
	 */
	private int page = 1;
	private int prePage = 1;
	private final int PAGE_ONE = 1;
	private String searchKey = "";
	/**
	 * Incremented for each new keyword and compared against replies to reject stale ones.
	 */
	private int searchSeq = 0;
	private View.OnClickListener mOnclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.tv_cate_name){
				// The tag holds the organisation id set in addReOrgs.
				OrgDetailActivity.actionLuanch(getActivity(), (String) v.getTag());
			}else if(v.getId() == R.id.search_more){
				OrgBrowserCateActivity.actionLuanch(getActivity());
			}
			
		}
	};
	private JBusiCallback jBusiCallback = new JBusiCallback() {

		@Override
		public void callback(Object object, int serviceId, int funcId,
				int errorDesc) {
			// Replies that arrive after the fragment is no longer valid are ignored.
			if (isInvalid()) {
				return;
			}

			// organize service
			if (serviceId != IOrganizeService.SERVICE_ID_ORGANIZE) {
				return;
			}
			// Search replies from loadOrgData only reach here when its own check failed. arg2
			// stays 0 on this path.
			if (funcId == IOrganizeService.FUNC_ID_OGZ_SEARCH) {
				Message msg = mHandle.obtainMessage(UPDATE_DATA);
				msg.arg1 = errorDesc;
				msg.obj = object;
				msg.sendToTarget();
			} else if (funcId == IOrganizeService.FUNC_ID_OGZ_SEARCH_DB) {
				Message msg = mHandle.obtainMessage(UPDATE_DB_DATA);
				msg.arg1 = errorDesc;
				msg.obj = object;
				msg.sendToTarget();
			} else  if (funcId == IOrganizeService.FUNC_ID_OGZ_GET_RECOMMOND_ORG) {
				// The recommended list is posted only on success; a failed request leaves the flow
				// layout as it was.
				if (errorDesc == 0) {
					Message msg = mHandle.obtainMessage(UPDATE_RE_DATA);
					msg.arg1 = errorDesc;
					msg.obj = object;
					msg.sendToTarget();
				}
			}
		}
	};
	
	/**
	 * Message codes: 10000 for search results, 10001 for database results, 10010 for recommended
	 * organisations.
	 */
	private static final int UPDATE_DATA = 10000;
	private static final int UPDATE_DB_DATA = UPDATE_DATA + 1;
	private static final int UPDATE_RE_DATA = UPDATE_DATA + 10;
	Handler mHandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_DATA:
				// A reply needs both success and a matching sequence. For example, "ab" is sent
				// with seq 1, then "abc" with seq 2, so a late reply for seq 1 is ignored.
				if (msg.arg1 == 0 && msg.arg2 == searchSeq) {
					@SuppressWarnings("unchecked")
					Pair<Integer, List<OrganizeEntry>> pair = (Pair<Integer, List<OrganizeEntry>>) msg.obj;
					checkPage(pair.second);
					addData(mList, pair.second);
					if(mList != null && !mList.isEmpty()){
						listResult.setVisibility(View.VISIBLE);
						orgAdapter.setData(mList);
						orgAdapter.notifyDataSetChanged();
					}else{
						listResult.setVisibility(View.GONE);
					}
				}
				// The refresh is completed for every reply so the loading indicator stops even on
				// stale or failed results.
				listResult.onRefreshComplete(); // 关闭刷新事件
				break;
			case UPDATE_DB_DATA:// db data
				@SuppressWarnings("unchecked")
				Pair<Integer, List<OrganizeEntry>> pair = (Pair<Integer, List<OrganizeEntry>>) msg.obj;
				// Database results replace mList's content, but the adapter is not notified here.
				mList.clear();
				addData(mList, pair.second);
				break;
			case UPDATE_RE_DATA:// 推荐的部门
				@SuppressWarnings("unchecked")
				Pair<Integer, List<OrganizeEntry>> pair2 = (Pair<Integer, List<OrganizeEntry>>)msg.obj;
				
				addReOrgs(pair2.second);

			default:
				break;
			}
		}
	};
	SelecteAbleFlowLayout mSelecteAbleFlowLayout;
	private boolean isRecommondMode;
	SearchOrgListAdapter  orgAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private LayoutInflater mInflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		View v = inflater.inflate(R.layout.fragment_search_org, container,
				false);
		// The style is read from the host activity's intent with the same key that
		// SearchActivity's launcher writes.
		int style = getActivity().getIntent().getIntExtra(SearchActivity.KEY_STYLE, 0);
		View searchHit = v.findViewById(R.id.search_hit);
		if(SearchActivity.STYLE_EXT_SEARCH == style){
			// recommand
			searchHit.setVisibility(View.VISIBLE);
			v.setBackgroundColor(getResources().getColor(R.color.white));
			mSelecteAbleFlowLayout = ResourceUtil.findViewById(v, R.id.recommand_orgs);
			TextView searchMore = (TextView) v.findViewById(R.id.search_more);
			searchMore.setOnClickListener(mOnclickListener);
			// In recommend style, background taps do nothing; otherwise a tap on the background
			// closes the screen through onClick.
			v.findViewById(R.id.bg).setOnClickListener(null); 
			showRecommand();
		}else{
			v.findViewById(R.id.bg).setOnClickListener(this);
			searchHit.setVisibility(View.GONE);
		}
		
		v.findViewById(R.id.tv_cancel).setOnClickListener(this);
		etCondition = (EditText) v.findViewById(R.id.et_condition);
		etCondition.setHint(R.string.search_org_hint);
		etCondition.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {// 向参数s从开始处及所有后续位置插入count个字符（将被替换为before个字符）
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {// before表示：在参数s中从start开始count（将被插入的旧字符）个字符将由after（插入的新字符）个字符取代

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fewer than two trimmed characters only clear searchKey, so a pull-up does
				// nothing, and the shown results stay. With two or more, clearMlist resets page to
				// 1 before loadOrgData reads it.
				if (s.toString().trim().length() < 2) {
					searchKey = "";
				} else {
					clearMlist(s.toString().trim());
					loadOrgData(s.toString().trim(), page);
				}
			}
		});
		listResult = (PullToRefreshListView) v.findViewById(R.id.lv_result);
		listResult.setShowIndicator(false);
		// Only a pull at the end of the list loads more; onPullDownToRefresh does nothing.
		listResult.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listResult.setOnRefreshListener(this);
		orgAdapter = new SearchOrgListAdapter(getActivity(), listResult.getRefreshableView());
		listResult.setAdapter(orgAdapter);
		listResult.setVisibility(View.GONE);
		listResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// One is subtracted because the list reports its first data row at position 1,
				// which maps to adapter item 0.
				OrganizeEntry entry = (OrganizeEntry) orgAdapter.getItem(position - 1);
				OrgDetailActivity.actionLuanch(getActivity(), entry.getId()); 
			}
		});
		return v;
	}

	protected void showRecommand() {
		// Uses the service's cached recommendations if there are any; otherwise requests them, and
		// the reply comes back through jBusiCallback as UPDATE_RE_DATA.
		List<OrganizeEntry> list = ServiceManager.getInstance()
				.getIOrganizeService().getRecommendOrg();
		if (list == null || list.size() == 0) {
			ServiceManager
					.getInstance()
					.getIOrganizeService()
					.reqGetRecommendOrg(
							Integer.parseInt(getString(R.string.product_id)),
							jBusiCallback);
		} else {
			addData(mList, list);
			isRecommondMode = true;

			addReOrgs(mList);

		}
	}

	private void addReOrgs(List<OrganizeEntry> list) {
		mSelecteAbleFlowLayout.removeAllViews();
		if(list.size() > 0){
			int maxViewCount = list.size();
			// The cap of 10 tags applies only when ProductConfig.isKCBExt() is true; otherwise
			// every entry gets a tag.
			if(maxViewCount > 10 && ProductConfig.isKCBExt()){
				maxViewCount = 10;// max view 10
			}
			for (int i = 0; i < maxViewCount; i++) {
				View view = mInflater.inflate(R.layout.org_browser_th_cate_item, null);
				TextView tv = ResourceUtil.findViewById(view, R.id.tv_cate_name);
				OrganizeEntry entry = list.get(i);
				tv.setText(entry.getName());
				// The id stored as the tag is what mOnclickListener passes on to open the
				// organisation's detail.
				tv.setTag(entry.getId());
				FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.topMargin = dp2px(9);
				layoutParams.leftMargin= dp2px(9); 
				mSelecteAbleFlowLayout.addView(tv, layoutParams); 
				tv.setOnClickListener(mOnclickListener);
			}
			mSelecteAbleFlowLayout.setVisibility(View.VISIBLE);
		}else{
			mSelecteAbleFlowLayout.setVisibility(View.GONE);
		}
		
	}

	private void clearMlist(String keyWord) {
		prePage = 1;
		page = 1;
		searchKey = keyWord;
		searchSeq++;
		mList.clear();
	}

	private void loadOrgData(String keyWord, int page) {
		// Capturing the sequence now ties the reply to this keyword; the callback sends it as
		// arg2.
		final int seq = searchSeq;
		ServiceManager
				.getInstance()
				.getIOrganizeService()
				.searchOrgByName(keyWord, page, new JBusiCallback() {
					@Override
					public void callback(Object object, int serviceId, int funcId,
							int errorDesc) {
						if (!isInvalid() && serviceId == IOrganizeService.SERVICE_ID_ORGANIZE && funcId == IOrganizeService.FUNC_ID_OGZ_SEARCH) {
							mHandle.obtainMessage(UPDATE_DATA, errorDesc, seq, object).sendToTarget();
						} else {
							// Replies that are not valid search results for this fragment go to
							// the shared callback's routing.
							jBusiCallback.callback(object, serviceId, funcId, errorDesc);
						}
					}
				});
	}

	private void checkPage(List<OrganizeEntry> list) {
		prePage = page;
		// A page of 20 or more entries counts as full. A reply with 20 entries on page 1 leaves
		// prePage 1 and page 2, while a reply with 7 leaves both at 1.
		if (list != null && list.size() >= 20)
			page++;
	}
	private void addData(List<OrganizeEntry> mList,
			List<OrganizeEntry> entries) {
		if (entries == null || entries.isEmpty()) {
			return;
		}

		for (OrganizeEntry entry : entries) {
			// contains relies on OrganizeEntry.equals, so reloading a page does not add the same
			// entries twice.
			if (!mList.contains(entry))
				mList.add(entry);
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_cancel) {
			getActivity().finish();
		} else {
			// Reached from the background tap, which is only wired outside recommend style; the
			// keyboard is hidden before the screen closes.
			hideSoftKeyboard();
			getActivity().finish();
			// 点击空白处，隐藏输入键盘
		}
	}

	@Override
	public void onDestroy() {
		boxes.clear();
		super.onDestroy();
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (searchKey.equals("")) {
			listResult.onRefreshComplete(); // 关闭刷新事件
		} else {
			// Equal values mean the last page was short, so page 1 is requested again and addData
			// skips entries already listed. Otherwise, for example after a full page 1, page 2 is
			// requested.
			if (prePage == page) {
				loadOrgData(searchKey, 1);
			} else {
				loadOrgData(searchKey, page);
			}
		}
	}
}
