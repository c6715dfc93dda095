/*
 * Shows the user's purse (balance, password row and bound zhifubao account) and routes the
 * recharge, cash and bind or unbind actions to other screens. Every resume requests the purse
 * info. callback hands the result to ViewHolder.loadUiData, which sets currentType,
 * isZhifubaoAccountExist and the cached strings that the click handlers read later. Until a
 * non-null entity arrives, currentType stays TYPE_NOACCOUNT, and recharge, cash and binding all
 * open the prompt to set up the purse instead.
 */
package com.dravivan.pay.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivan.basePro.BaseActivity;
import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.pay.PurseEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.TitleModule;
import com.dravivan.pay.R;
import com.lanmenix.util.DialogUtil;

public class PurseActivity extends BaseActivity implements View.OnClickListener,JBusiCallback{
	
	/**
	 * These values are passed to ModifyPwdActivity and CashPwdDialogActivity and compared in the
	 * click handlers. loadUiData picks between them by whether the entity is null.
	 */
	public static final int TYPE_NOACCOUNT=0;
	public static final int TYPE_HASACCOUNT=1;
	
	/**
	 * 是否是第一次设置密码
	 */
	private int currentType=TYPE_NOACCOUNT;
	
	//标题
	private TitleModule titleModule;
	//ui
	private ViewHolder viewHolder;
	//是否已经有支付宝账户
	private boolean isZhifubaoAccountExist=false;
	
	/**
	 * Builds the Intent from the base context and adds no extras.
	 */
	public static void actionLuanch(Activity activity){
		Intent intent=new Intent(activity.getBaseContext(),PurseActivity.class);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_purse_layout);
		initTitle();
		initListener();
		viewHolder=new ViewHolder(this);
		viewHolder.findViewHolderId();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		
		loadData();
	}


	private void loadData(){
		// An earlier progress dialog is closed before a new one opens; callback closes this one
		// whatever the outcome.
		dismissProgress();
        showProgress(getString(R.string.load_wait));
        ServiceManager.getInstance().getIPayService().getPurseInfo(this);
	}
	
	private void initTitle(){
		titleModule=new TitleModule(findViewById(R.id.title_container));
		titleModule.setActionTitle(getString(R.string.purse_title));
		titleModule.showActionLeftIcon(true);
		titleModule.setLeftEvent(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// The right title text opens the purse history (see onClick).
		titleModule.setActionRightText(getString(R.string.history_purse));
		titleModule.setRightEvent(this);
	}
	
	private void initListener(){
		RelativeLayout layout1=(RelativeLayout)findViewById(R.id.layout1);
		layout1.setOnClickListener(this);
		//修改密码
		RelativeLayout layout2=(RelativeLayout)findViewById(R.id.layout2);
		layout2.setOnClickListener(this);
		//绑定支付宝
		RelativeLayout layout3=(RelativeLayout)findViewById(R.id.layout3);
		layout3.setOnClickListener(this);
		//充值
		Button btnRecharge=(Button)findViewById(R.id.btn_recharge);
		btnRecharge.setOnClickListener(mOnClickListener);
		//提现
		Button btnCash=(Button)findViewById(R.id.btn_cash);
		// When ProductConfig.isKCBExt() is true, the cash button is hidden and gets no listener.
		if(ProductConfig.isKCBExt()){
			btnCash.setVisibility(View.GONE);
		}else{
			btnCash.setOnClickListener(mOnClickListener);
		}
		
	}
	
	View.OnClickListener mOnClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id=view.getId();
			if(id==R.id.btn_recharge){
				if(currentType==TYPE_NOACCOUNT){
					hasNoPurseAccountDialog();
				}else{
					AccountRechargeActivity.actionLuanch(PurseActivity.this);
				}
			}else if(id==R.id.btn_cash){
				// Both values come from ViewHolder fields filled by the last successful load and
				// are null before that. The checks go in order: no purse, then no bound account,
				// then the cash screen receives the account and the letter-unit balance string.
				String zhifubaoAccount=viewHolder.getZhifubaoAccountString();
				String balance=viewHolder.getBalanceString();
				if(currentType==TYPE_NOACCOUNT){
					hasNoPurseAccountDialog();
				}else if(!isZhifubaoAccountExist){
					DialogUtil.showTwoButtonDialog(PurseActivity.this, new DialogUtil.DialogParams(null,getString(R.string.bind_zhifubao_now),new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							int id=view.getId();
							if(id==R.id.dialog_sure_btn){
								BindZhifubaoActivity.actionLuanch(PurseActivity.this);
							}
						}
					}));
				}else{
					AccountCashActivity.actionLuanch(PurseActivity.this,zhifubaoAccount,balance);
				}
			}
		}
	};

	@Override
	public void callback(final Object object, int serviceID, int funcID, final int errorcode) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only this reply is handled, and serviceID is not checked. An error leaves the
				// previous UI and state as they were, while success, including a null entity, goes
				// to loadUiData. The progress dialog closes in both cases.
				switch (funcID){
				case 2490379:
					if(errorcode!=0){
						DialogUtil.showTip(PurseActivity.this, ResourceUtil.getErrorString(errorcode));
					}else{
						//解析数据并显示
						final PurseEntity purseEntity=(PurseEntity)object;						
						viewHolder.loadUiData(TYPE_HASACCOUNT,purseEntity);						
					}
					dismissProgress();					
					break;
				}
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		int id=view.getId();
		if(id==R.id.layout1){
			// no action for this row
		}else if(id==R.id.layout2){
			ModifyPwdActivity.actionLuanch(PurseActivity.this, currentType);
		}else if(id==R.id.layout3){
			// With no bound account, a user without a purse gets the setup prompt and others go to
			// BindZhifubaoActivity. With an account, unbinding asks for confirmation and then
			// opens CashPwdDialogActivity.
			if(!isZhifubaoAccountExist){
				if(currentType==TYPE_NOACCOUNT){
					hasNoPurseAccountDialog();
				}else{
					BindZhifubaoActivity.actionLuanch(PurseActivity.this);
				}
			}else{
				DialogUtil.showTwoButtonDialog(PurseActivity.this, new DialogUtil.DialogParams(null,getString(R.string.unbind_zhifubao_need_sure),new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						int id=view.getId();
						if(id==R.id.dialog_sure_btn){
							CashPwdDialogActivity.actionLuanch(PurseActivity.this, TYPE_HASACCOUNT,null);
						}
					}
				}));
			}
		}else if(id==R.id.right_txt_event_layout){
			// Passes -1 as the HistoryActivity argument, where PresentsActivity passes 1 or 2.
			HistoryActivity.actionLuanch(PurseActivity.this,-1);
		}
	}
	
	/**
	 * Confirming opens ModifyPwdActivity with currentType. Every caller shows this prompt only
	 * while currentType is TYPE_NOACCOUNT.
	 */
	private void hasNoPurseAccountDialog(){
		DialogUtil.showTwoButtonDialog(PurseActivity.this, new DialogUtil.DialogParams(null,getString(R.string.open_purse_now),new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				int id=view.getId();
				if(id==R.id.dialog_sure_btn){
					ModifyPwdActivity.actionLuanch(PurseActivity.this, currentType);
				}
			}
		}));
	}
	
	class ViewHolder {
		
		TextView balance;
		
		TextView modifyPwdTitle;
		
		TextView zhifubaoAccount;
		
		TextView unbind;
		
		TextView zhifubaoAccountTitle;
		
		TextView openHint;
		
		/**
		 * Cached from the last loaded entity for the cash screen. A later load with a null entity
		 * does not reset these or isZhifubaoAccountExist.
		 */
		String zhifubaoAccountString=null;
		
		String balanceString=null;
		
		/**
		 * balanceString uses R.string.money_unit_china and is what the balance view shows.
		 * balanceString1 uses getPriceViewLimitForPurse with R.string.money_unit_letter and is
		 * what getBalanceString returns.
		 */
		String balanceString1=null;
		
		private Activity context;
		
		public ViewHolder (Activity context){
			this.context=context;
		}
		
		public void findViewHolderId(){
			balance=(TextView)context.findViewById(R.id.purse_balance);
			modifyPwdTitle=(TextView)context.findViewById(R.id.purse_modify_pwd_title);
			zhifubaoAccount=(TextView)context.findViewById(R.id.purse_zhifubao_account);
			unbind=(TextView)context.findViewById(R.id.purse_unbind_tx);
			zhifubaoAccountTitle=(TextView)context.findViewById(R.id.bind_zhifubao_title);
			openHint=(TextView)context.findViewById(R.id.purse_open_tx);
		}
		
		/**
		 * A null entity means no purse: currentType becomes TYPE_NOACCOUNT, the password row
		 * offers setting a password, and the balance shows 0. Otherwise the purse exists, and the
		 * zhifubao account counts as bound only when it is not null, empty or the literal text
		 * "null".
		 */
		public void loadUiData(int type,PurseEntity purseEntity){
			if(purseEntity==null){
				currentType=TYPE_NOACCOUNT;
				balance.setVisibility(View.VISIBLE);
				zhifubaoAccount.setVisibility(View.GONE);
				unbind.setVisibility(View.INVISIBLE);
				modifyPwdTitle.setText(getString(R.string.purse_pwd_set));
				openHint.setVisibility(View.VISIBLE);
				zhifubaoAccountTitle.setText(getString(R.string.bind_zhifubao));
				balance.setText(ResourceUtil.getPriceViewForPurse(PurseActivity.this,0,R.string.money_unit_china));
			}else if(purseEntity!=null){
				currentType=TYPE_HASACCOUNT;
				balanceString=ResourceUtil.getPriceViewForPurse(PurseActivity.this,purseEntity.getBalance(),R.string.money_unit_china);
				balanceString1=ResourceUtil.getPriceViewLimitForPurse(PurseActivity.this,purseEntity.getBalance(),R.string.money_unit_letter);
				balance.setVisibility(View.VISIBLE);
				balance.setText(balanceString);
				modifyPwdTitle.setText(getString(R.string.purse_pwd_modify));
				openHint.setVisibility(View.GONE);
				zhifubaoAccountString=purseEntity.getZhifubaoAccount();
				// For example, an account of "null" sets isZhifubaoAccountExist to false, hides
				// the account text and shows the bind title, so the cash button then prompts for
				// binding.
				if(zhifubaoAccountString==null||zhifubaoAccountString.equals("null")||zhifubaoAccountString.equals("")){
					isZhifubaoAccountExist=false;
					zhifubaoAccount.setVisibility(View.GONE);
					unbind.setVisibility(View.INVISIBLE);
					zhifubaoAccountTitle.setText(getString(R.string.bind_zhifubao));
				}else{
					isZhifubaoAccountExist=true;
					unbind.setVisibility(View.VISIBLE);
					zhifubaoAccount.setVisibility(View.VISIBLE);
					zhifubaoAccount.setText(zhifubaoAccountString);
					zhifubaoAccountTitle.setText(getString(R.string.zhifubao_account));
				}
				modifyPwdTitle.setText(getString(R.string.purse_pwd_modify));
			}
		}
		
		public String getZhifubaoAccountString(){
			return zhifubaoAccountString;
		}
		public String getBalanceString(){
			return balanceString1;
		}
	}
}
