/*
 * Home-page fragment that shows a pull-to-refresh list in one of two modes, hot articles or nearby
 * shops, under a header pager of top items with a row of page dots. Every service reply arrives in
 * mJBusiCallback, which caches the data in mList or mListNearbyShop and posts view updates to the
 * UI thread. onResume loads the top list from the local database, and a database reply that
 * arrives while mGroundChange is set then requests a fresh JSON list. The foreground listener sets
 * that flag again on each foreground or background switch. showHotArticle and showNearbyShop swap
 * the list adapter and set the flag that pull-down and item clicks branch on.
 */
package com.dravivan.mainPro.ui.login;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.MySimpleAdapter;
import com.dravivan.basePro.service.Interface.IPersonService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.NearbyShopServiceEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.service.person.PersonOrganizeContent;
import com.dravivan.mainPro.R;
import com.dravivan.org.OrgContentDetailActivitiy;
import com.dravivan.org.OrgDetailActivity;
import com.dravivan.org.SearchOrgContentActivity;
import com.dravivan.org.SearchOrgFragment;
import com.dravivan.org.homeadapter.FrontpageShopListAdapter;
import com.lanmenix.util.Foreground;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class Frontpage extends SearchOrgFragment implements View.OnClickListener {

	public LinearLayout mHotArticle;
	public TextView mHotText;
	public View mHotLine;
	public LinearLayout mShop;
	public TextView mShopText;
	public View mShopLine;
    public ViewPager topViewPager;
	/**
	 * Cached hot-article items. Only a non-empty reply replaces them, so an empty reply keeps the
	 * previous list on screen.
	 */
	List<PersonOrganizeContent> mList = new ArrayList<PersonOrganizeContent>();
	/**
	 * Starts true so the first database reply also triggers a network request. Any successful list
	 * reply clears it.
	 */
	private boolean mGroundChange = true;
	
	public MySimpleAdapter mShopAdapter;
	/**
	 * Current mode. Pull-down refresh and item clicks branch on it.
	 */
	public boolean showHotArticle = true;
	/**
	 * Never changed after this assignment, so every nearby-shop request asks for page 1.
	 */
	private int mPage = 1;
	private List<NearbyShopServiceEntry.Data> mListNearbyShop = new ArrayList<NearbyShopServiceEntry.Data>();
	private String mCityCode = "";
	
	private static final int ONE_PAGE = 10;
	private LinearLayout pointer;
	private RecTopAdapter recTopAdapter;
	
	/**
	 * One callback is shared by the database, refresh and nearby-shop requests, and it tells their
	 * replies apart by service and function id.
	 */
	JBusiCallback mJBusiCallback = new JBusiCallback() {
		
		@Override
		public void callback(Object object, int serviceId, int funcId, int errorDesc) {
			// This pair is handled as the nearby-shop reply and read as a list of
			// NearbyShopServiceEntry.Data. On success it replaces the cached shops and switches
			// the screen to shop mode; on failure it only ends the spinner. It returns either way,
			// so the person-service branch below never sees this reply.
			if(80 == serviceId && 5242884 == funcId){
				if(getActivity() == null) return ;
				if(errorDesc==0){
					List<NearbyShopServiceEntry.Data> _list = (List<NearbyShopServiceEntry.Data>)object;
					mListNearbyShop.clear();
					mListNearbyShop.addAll(_list);
					// Callbacks can arrive off the UI thread, so list and view updates are posted
					// to it; a reply after the fragment has detached is dropped above.
					getActivity().runOnUiThread(new Runnable() {
	                    public void run() {
	                		showNearbyShop();
	                		eListView.onRefreshComplete();
	                	}
				    });
					
				}else{
					getActivity().runOnUiThread(new Runnable() {
	                    public void run() {
	                    	eListView.onRefreshComplete();
	                	}
				    });
				}
				
				return;
			}
			
			// Replies from other services are ignored, and replies are dropped once getActivity
			// returns null.
			if(IPersonService.SERVICE_ID != serviceId) return ;
			if(getActivity() == null) return ;
			getActivity().runOnUiThread(new Runnable() {
	            public void run() {
	            	
	            	// Only the list functions are handled; other person-service replies leave the
	            	// views untouched.
	            	if(IPersonService.FUNC_ID_PERSON_GET_LIST == funcId || IPersonService.FUNC_ID_PERSON_TOP_LIST_DB == funcId || IPersonService.FUNC_ID_PERSON_GET_LIST == funcId){
	            		
	            		// This check comes before the error code, so even a failed database read
	            		// triggers the network request while the flag is set. The JSON reply comes
	            		// back through this same callback.
	            		if(IPersonService.FUNC_ID_PERSON_TOP_LIST_DB == funcId && mGroundChange )
	            		{
	            			ServiceManager.getInstance().getIPersonService().autoReqTopListJson(mList, mJBusiCallback);
	            		}
	            		
		                if(errorDesc==0) {
		                	// Clearing the flag stops later database replies from re-requesting
		                	// until the app changes foreground state again.
		                	mGroundChange = false;
		                	// Expected shape: index 0 holds the top-pager items and index 1 holds
		                	// the list items. A null or empty array keeps the cached list.
		                	List<PersonOrganizeContent>[] tmpList = (List<PersonOrganizeContent>[]) object;
		                	// Nothing is cached and nothing was received, so the tappable hint is
		                	// shown, and the return skips onRefreshComplete.
		                	if(mList.isEmpty() && (tmpList == null || tmpList.length == 0)){
		                		hit_text.setVisibility(View.VISIBLE);
		                		eListView.setVisibility(View.GONE);
		                		return;
		                	}else if(tmpList != null && tmpList.length != 0)
		                	{
		                		hit_text.setVisibility(View.GONE);
		                		eListView.setVisibility(View.VISIBLE);
		                		LogUtil.d("tmp0 size = " + tmpList[0].size());
		                		LogUtil.d("tmp1 size = " + tmpList[1].size());
		                		// mList is refilled in place rather than reassigned, so it stays
		                		// the same list passed to adapter.setData here and in
		                		// showHotArticle.
		                		mList.clear();
		                		mList.addAll(tmpList[1]);
		                		adapter.setData(mList);
		                		// Index 0 feeds the pager, and one dot is built per pager item.
		                		recTopAdapter.setData(tmpList[0]);
		                		initPoint(tmpList[0].size());
		                	}
		                }
		                
		                // Ends the spinner after both success and error replies.
		                eListView.onRefreshComplete();
	            	}
	            	
	            }
	        });
		}
	};
	
    protected PullToRefreshBase.OnRefreshListener2<ListView> pullListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
    	
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            if(showHotArticle)
            {
            	LogUtil.d("onPullDownToRefresh");
            	// Passes null instead of mList. The result comes back through mJBusiCallback.
            	ServiceManager.getInstance().getIPersonService().refreshReqTopListJson(null, mJBusiCallback);
            }else {
            	// In shop mode, pull-down re-requests nearby shops.
            	getNearbyShop(mCityCode, mPage);
			}
        }
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }
    };
    
	
	@Override
	protected int getLayoutId() {
		return R.layout.frontpage_layout;
	}

	@Override
	protected void initView(View containerView) {
		mShopAdapter = new FrontpageShopListAdapter(getActivity());
		// The header holds the top pager and its dots. It is added as a list header, so it scrolls
		// with the rows.
		View head = View.inflate(getActivity(), R.layout.frontpage_head_layout, null);
		topViewPager = (ViewPager) head.findViewById(R.id.head_pager);
		pointer = (LinearLayout) head.findViewById(R.id.pointer_container);
		recTopAdapter = new RecTopAdapter(getActivity());
		topViewPager.setAdapter(recTopAdapter);
		// Added before setAdapter, which older ListView versions require for header views.
		eListView.getRefreshableView().addHeaderView(head);
		
		eListView.setAdapter(adapter);
        eListView.setOnRefreshListener(pullListener);
        eListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        eListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long id) {
				
				if(showHotArticle)//热点
				{
					// The click position is shifted by two rows to reach the adapter index, one of
					// them being the pager header added above. For example, position 2 opens item
					// 0.
					PersonOrganizeContent urlEntry = (PersonOrganizeContent)adapter.getItem(position-2);
					OrgContentDetailActivitiy.actionLuanch(getActivity(), 
							urlEntry.getName(), 
							urlEntry.getLogoId(), 
							urlEntry.getLinkUrl(), 
							urlEntry.getOrgId(), 
							urlEntry.getOrgName(),
							true,
							2,
							urlEntry.getContentId());
				}else//身边的店
				{
					NearbyShopServiceEntry.Data _entry = (NearbyShopServiceEntry.Data) mShopAdapter.getItem(position-2);
					// Rows whose getZ value is null or empty open nothing. Otherwise that value is
					// passed to OrgDetailActivity.
					if(_entry.getZ()!=null && !_entry.getZ().equals(""))
					{
						OrgDetailActivity.actionLuanch(getActivity(), _entry.getZ());
					}
				}
				
			}
		});
        // When the layout provides the hint view, tapping it retries the hot-list request.
        if(hit_text != null){
        	hit_text.setText(R.string.click_refresh);
            hit_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ServiceManager.getInstance().getIPersonService().refreshReqTopListJson(null, mJBusiCallback);
				}
			});
        }
        
        // Either transition sets mGroundChange, so the next database reply after a switch also
        // refreshes from the network.
        Foreground.get().addListener(new Foreground.Listener(){

			@Override
			public void onBecameForeground() {
				LogUtil.d("onBecameForeground ");
				mGroundChange = true;
			}

			@Override
			public void onBecameBackground() {
				LogUtil.d("onBecameBackground ");
				mGroundChange = true;
			}});
        
		
	}

	@Override
	public void onClick(View v) {
		 
	}
	
	/**
	 * The first color goes to the hot tab text and the second to the shop tab. Only the hot tab's
	 * underline stays visible.
	 */
	public void setHotColor(int _colorHot, int _colorShohp)
	{
		mHotText.setTextColor(getResources().getColor(_colorHot));
		mHotLine.setVisibility(View.VISIBLE);
		mShopText.setTextColor(getResources().getColor(_colorShohp));
		mShopLine.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Mirror of setHotColor: the first color is for the shop tab, whose underline becomes the
	 * visible one.
	 */
	public void setShopColor(int _colorShohp, int _colorHot)
	{
		mShopText.setTextColor(getResources().getColor(_colorShohp));
		mShopLine.setVisibility(View.VISIBLE);
		mHotText.setTextColor(getResources().getColor(_colorHot));
		mHotLine.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Restores the hot-article adapter with the cached mList, so switching back needs no request.
	 */
	public void showHotArticle()
	{
		setHotColor(R.color.color_6ecaf5, R.color.color_666666);
		showHotArticle = true;
		eListView.setAdapter(adapter);
		adapter.setData(mList);
	}
	
	/**
	 * The nearby-shop reply calls this, so every successful shop reply switches the screen to shop
	 * mode.
	 */
	public void showNearbyShop()
	{
		setShopColor(R.color.color_6ecaf5, R.color.color_666666);
		showHotArticle = false;
		eListView.setAdapter(mShopAdapter);
		mShopAdapter.setData(mListNearbyShop);
		
	}
	
	/**
	 * Snaps the pager back to the first page of its current cycle. For example, index 13 with a
	 * page size of 5 gives 13 - 3 = 10.
	 */
	private void setTopCurrentPositionToStart(){
		int index = topViewPager.getCurrentItem();
		int startPosition = index - index % recTopAdapter.getPageSize();
		topViewPager.setCurrentItem(startPosition, true);
	}

	/**
	 * Rebuilds one dot per top item: the first is drawn as selected, and each later dot gets a 7
	 * dp left margin. A size of 0 hides the row and leaves the old dots in place.
	 */
	private void initPoint(int size) {
	   if(size == 0){
		   pointer.setVisibility(View.GONE);
		   return;
	   }
	   pointer.removeAllViews();
	   for (int i = 0; i < size; i++) {
		   ImageView pointerChild = new ImageView(getActivity());
		   LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		   if(i == 0){
			   pointerChild.setBackgroundResource(R.drawable.xuanzhong);
		   }else {
			   pointerChild.setBackgroundResource(R.drawable.weixuanzhong);
			   params.setMargins(dp2px(7),0,0,0);
		   }
		   pointerChild.setLayoutParams(params);
		   pointer.addView(pointerChild);
	   }
	   pointer.setVisibility(View.VISIBLE);
   }

   private void setPointerToPosition(LinearLayout pointer, int select){
	   // Maps a pager position onto a dot index by page size. For example, position 7 with a page
	   // size of 3 lights dot 1, and every other dot gets the unselected drawable.
	   int i = select % recTopAdapter.getPageSize();
	   if(pointer != null){
		   int count = pointer.getChildCount();
		   for (int i1 = 0; i1 < count; i1++) {
			   if(i1 == i){
				   pointer.getChildAt(i).setBackgroundResource(R.drawable.xuanzhong);
			   }else{
				   pointer.getChildAt(i1).setBackgroundResource(R.drawable.weixuanzhong);
			   }

		   }
	   }
   }
	
	@Override
	protected void showSearchView() {
		SearchOrgContentActivity.actionLuanch(getActivity());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads the top list from the database, and that reply may then start a
		// network refresh through mGroundChange.
		showTop();
	}
	
	protected void showTop()
	{
		LogUtil.d("showTop in");
		ServiceManager.getInstance().getIPersonService()
		.loadTopListDB(mJBusiCallback);
	}

	@Override
	protected void showRecommand() {
	}
	
	/**
	 * The reply arrives in the nearby-shop branch of mJBusiCallback.
	 */
	private void getNearbyShop(String _cityCode, int _page)
	{
		ServiceManager
		.getInstance()
		.getIErzhijiaService().reqNearbyShopServices(_cityCode,
				_page,
				mJBusiCallback);
	}

}
