/*
 * Shows the user's gifts in a pull-to-refresh grid and, depending on the "type" extra, either
 * opens a gift's detail page or sends a gift to the "uid" extra. Each resume clears the adapter
 * and requests the first page. The service answers through callback, which on success runs
 * checkPage and then appends the entities through GridAdapter.setData. page and prePage are shared
 * by checkPage and the two pull handlers: a full page of 40 advances page, and a pull-up when
 * nothing advanced restarts from page one. Sending goes to PayDialogActivity for a result, then to
 * sendGift, whose reply lands in the same callback.
 */
package com.dravivan.pay.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dravivan.basePro.BaseActivity;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.pay.PresentsEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.TitleModule;
import com.dravivan.pay.R;
import com.lanmenix.android.SimpleAdapter;
import com.lanmenix.util.DialogUtil;

import java.util.ArrayList;

public class PresentsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<GridView>,JBusiCallback{

	/**
	 * Values for the "type" extra. onCreate falls back to TYPE_DETAIL when the extra is absent,
	 * and only TYPE_GIVE closes the screen after a successful send.
	 */
	public static final int TYPE_GIVE=1;
	public static final int TYPE_DETAIL=2;
	
	final String TAG="<PresentsActivity>";
	//标题
	private TitleModule titleModule;
	//下拉刷新
	private PullToRefreshGridView pullToRefreshGridView;
	private GridAdapter mAdapter;
	//请求的页数
	private int page=1;
	//请求前的页数
	private int prePage=1;
	/**
	 * PAGE_ONE_SIZE is the item count that checkPage treats as a full page; a shorter list means
	 * there is nothing further to load.
	 */
	private final int PAGE_ONE=1;
	private final int PAGE_ONE_SIZE=40;
	//购买
	private Button btnShop;
	//没有礼物提示
	private TextView nullHint;
	//礼品界面是详情还是赠送
	private int type;
	//赠送给谁
	private int uid;
	/**
	 * Request code for PayDialogActivity; onActivityResult acts on it only when the result is
	 * RESULT_OK.
	 */
	private final int REQUEST_GIVE=1;
	//当前支付的礼品
	private PresentsEntity currentPurseEntity=null;
	
	/**
	 * Launches with no recipient, so uid reads back as -1 in onCreate.
	 */
	public static void actionLuanch(Activity activity,int type){
		activity.startActivity(new Intent(activity,PresentsActivity.class).putExtra("type", type));
	}
	
	public static void actionLuanch(Activity activity,int uid,int type){
		activity.startActivity(new Intent(activity,PresentsActivity.class).putExtra("uid", uid).putExtra("type", type));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_presents_layout);	
		initTitle();
		type=getIntent().getIntExtra("type", TYPE_DETAIL);
		// -1 marks a launch without a recipient; the value goes unchanged to sendGift.
		uid=getIntent().getIntExtra("uid", -1);
		btnShop=(Button)findViewById(R.id.btn_shop);
		btnShop.setOnClickListener(this);
		nullHint=(TextView)findViewById(R.id.null_hint);
		pullToRefreshGridView=(PullToRefreshGridView)findViewById(R.id.my_presents_list);
		pullToRefreshGridView.setShowIndicator(false);
		// BOTH enables pull-down (restart from page one) and pull-up (next page) on the same grid.
		pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshGridView.setOnRefreshListener(this);
		mAdapter=new GridAdapter(this);
		GridView gridView=pullToRefreshGridView.getRefreshableView();
		gridView.setOnItemClickListener(onItemClickListener);
		gridView.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The clear must come before the reload because setData appends. Without it, each return
		// to the screen would show the gifts twice.
		mAdapter.clearData();
		loadDataOfOnePage();
	}
	
	private void loadDataOfOnePage(){
		// Any progress dialog still open is closed first so only one is shown; callback closes
		// this one when the reply arrives.
		this.dismissProgress();
		page=PAGE_ONE;
		prePage=PAGE_ONE;
        showProgress(getString(R.string.load_wait));
        ServiceManager.getInstance().getIShopingService().getGiftList(PAGE_ONE, PAGE_ONE,this);
	}
	
	
	private void initTitle(){
		titleModule=new TitleModule(findViewById(R.id.title_container));
		titleModule.setActionTitle(getString(R.string.my_presents));
		titleModule.showActionLeftIcon(true);
		titleModule.setLeftEvent(this);
		titleModule.setActionRightText(getString(R.string.present_history));
		titleModule.setRightEvent(this);
	}


	@Override
	public void onClick(View view) {
		int id=view.getId();
		if(id==R.id.left_img_event_layout){
			finish();
		}else if(id==R.id.right_txt_event_layout){
			// The menu's item views are handled by mSubUserListener, which opens HistoryActivity
			// with 2 for the first item and 1 for the second.
			DialogUtil.showMenuDialog(this,new DialogUtil.DialogParams(mSubUserListener,this.getResources().getStringArray(R.array.historyArray)), true);
		}else if(id==R.id.btn_shop){
			CampusDetailActivity.actionLunch(this, null, 5);
		}
	}
	
	View.OnClickListener mSubUserListener=new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id=view.getId();
			if(id==R.id.item1){
				HistoryActivity.actionLuanch(PresentsActivity.this,2);
			}else if(id==R.id.item2){
				HistoryActivity.actionLuanch(PresentsActivity.this,1);
			}else if(id==R.id.item3){
			}
		}
	};
	
	@Override
	public void callback(Object object, int serviceID, int funcID, final int errorcode) {
		// Only replies from service 39 are handled. The work is posted with runOnUiThread because
		// the views and adapter must be touched on the main thread.
		if(serviceID==39){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					switch(funcID){
					// For this reply, checkPage runs before setData, so page already points past a
					// full page when the next pull-up fires. The progress dialog and the refresh
					// indicator close whether or not the request failed.
					case 2555911:
						if(errorcode!=0){
							DialogUtil.showTip(PresentsActivity.this, ResourceUtil.getErrorString(errorcode));
						}else{
							ArrayList<PresentsEntity> entityList=(ArrayList<PresentsEntity>) object;
							checkPage(entityList);
							mAdapter.setData(entityList);
						}
						dismissProgress();
						pullToRefreshGridView.onRefreshComplete();
						break;
					// For the send reply, the returned list is appended to the grid, and only a
					// TYPE_GIVE screen closes after the success tip.
					case 2555912:
						if(errorcode!=0){
							DialogUtil.showTip(PresentsActivity.this, ResourceUtil.getErrorString(errorcode));
						}else{
							ArrayList<PresentsEntity> entityList=(ArrayList<PresentsEntity>) object;
							mAdapter.setData(entityList);
							DialogUtil.showTip(PresentsActivity.this, getString(R.string.present_send_success));
							if(type==TYPE_GIVE){
								finish();
							}
						}
						break;
						
					}
				}
			});
		}
	}
	
	//从服务器端获取数据
	private void updateUi(){
		mAdapter.clearData();
		ServiceManager.getInstance().getIShopingService().getGiftList(PAGE_ONE, PAGE_ONE,this);
	}
	
	/**
	 * Worked example: with page 1 and 40 items, prePage becomes 1 and page becomes 2, so the next
	 * pull-up asks for page 2. If that returns 25 items, prePage becomes 2 and page stays 2, so a
	 * further pull-up sees them equal and restarts. A null list counts as short.
	 */
	private void checkPage(ArrayList<PresentsEntity> dateList){
		prePage=page;
		if(dateList==null||dateList.size()<PAGE_ONE_SIZE){return;}
		page++;
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		mAdapter.clearData();
		page=PAGE_ONE;
		prePage=PAGE_ONE;
		ServiceManager.getInstance().getIShopingService().getGiftList(PAGE_ONE, PAGE_ONE,this);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		if(prePage==page){//表示没有可加载的数据了
			// When checkPage did not advance, the list is reloaded from the start instead of
			// asking for the same page again.
			mAdapter.clearData();
			page=PAGE_ONE;
			prePage=PAGE_ONE;
			ServiceManager.getInstance().getIShopingService().getGiftList(PAGE_ONE, PAGE_ONE,this);
		}else{
			// page was advanced by checkPage, so this asks for the next page, and its items are
			// appended to those already shown.
			ServiceManager.getInstance().getIShopingService().getGiftList(PAGE_ONE, page,this);
		}
	}
	
	
	AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {			
			PresentsEntity entity=(PresentsEntity) mAdapter.getItem(position);
			// In detail mode the gift id goes to CampusDetailActivity. Otherwise the entity is
			// remembered, so onActivityResult knows which gift to send once payment is confirmed.
			if(type==TYPE_DETAIL){			
				CampusDetailActivity.actionLunch(PresentsActivity.this,String.valueOf(entity.getPresentsId()), 6);
			}else{
				currentPurseEntity=entity;
				PayDialogActivity.actionLuanchForResult(PresentsActivity.this, 0,entity.getPresentsName(), entity.getPresentsPrice(), entity.getPresentsImageId(),entity.getPresentsAmount(),REQUEST_GIVE);
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			switch(requestCode){
			case REQUEST_GIVE:
				// The chosen amount defaults to 1 when the extra is missing. currentPurseEntity
				// must already be set by the item click that started this request.
				int num=data.getIntExtra("amount", 1);
				ServiceManager.getInstance().getIShopingService().sendGift(currentPurseEntity.getPresentsId(), num, uid,this);
				break;
			}
		}
	}
	
	class GridAdapter extends SimpleAdapter{
		
		ArrayList<PresentsEntity> data=new ArrayList<PresentsEntity>();
		
		protected MediaFileHelper mediaFileHelper;
		
		public GridAdapter(Context context) {
			super(context);
			mediaFileHelper=new MediaFileHelper(context);
			// Each finished image download redraws the grid, so rows still showing the loading
			// picture pick up their image.
			mediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
			// One FileParam is shared by all rows; updateView overwrites its file id just before
			// each download call.
			fileParam=new FileParam();
			fileParam.setFileType(1);
		}
		
		private FileParam fileParam;
		
		private MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback=new MediaFileHelper.FileDownLoadCallback() {
			
			@Override
			public void onFileDownload(MediaFileHelper.UiParams uiParams) {
				notifyDataSetChanged();
			}
		};
		
		public void clearData(){
			data.clear();
		}
		
		/**
		 * Appends rather than replaces, so callers clear first when reloading. A null list only
		 * refreshes the empty hint. A non-null list first resets the helper's download errors,
		 * then updates the hint and notifies the grid.
		 */
		public void setData(ArrayList<PresentsEntity> dataList){
			if(dataList==null){
				isNullHintShouldGone();
			}else{
				mediaFileHelper.cleanDownError();
				data.addAll(dataList);
				isNullHintShouldGone();
				this.notifyDataSetChanged();
			}
		}
		
		@Override
		public int getCount() {
			return data==null?0:data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		protected int getViewStyle() {
			return R.layout.item_single_present;
		}

		@Override
		protected void updateView(ISimpleViewHolder abstractViewHolder, int position) {
			ViewHolder holder=(ViewHolder)abstractViewHolder;
			PresentsEntity entity=(PresentsEntity) getItem(position);
			holder.presentName.setText(entity.getPresentsName());
			holder.presentNum.setText(getString(R.string.present_num)+entity.getPresentsAmount());
			// The shared fileParam gets this row's image id right before the helper is asked to
			// show it in the row's ImageView, with R.drawable.pic_loading passed along.
			fileParam.setFileId(entity.getPresentsImageId());
			mediaFileHelper.showFileParamDownload(fileParam, holder.presentImage, position,R.drawable.pic_loading, true);
		}

		@Override
		protected ISimpleViewHolder getViewHolder(View convertView) {
			ViewHolder holder = new ViewHolder();
			holder.presentName=(TextView)ResourceUtil.findViewById(convertView, R.id.present_name);
			holder.presentImage=(ImageView)ResourceUtil.findViewById(convertView, R.id.present_image);
			holder.presentNum2=(TextView)ResourceUtil.findViewById(convertView, R.id.present_num_2);
			holder.presentNum=(TextView)ResourceUtil.findViewById(convertView, R.id.present_num);
			return holder;
		}
		
		/**
		 * Runs after data changes so the hint matches the new size: an empty list hides the grid
		 * and shows nullHint, otherwise the reverse.
		 */
		private void isNullHintShouldGone(){
			if(data.size()==0){			
				nullHint.setVisibility(View.VISIBLE);
				pullToRefreshGridView.setVisibility(View.GONE);
			}else{
				nullHint.setVisibility(View.GONE);
				pullToRefreshGridView.setVisibility(View.VISIBLE);
			}
		}
		
		class ViewHolder implements ISimpleViewHolder{
			
			TextView presentName;
			
			ImageView presentImage;
			
			TextView presentNum2;
			
			TextView presentNum;
		}
		
	}
}
