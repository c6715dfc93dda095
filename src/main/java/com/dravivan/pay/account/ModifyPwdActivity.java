/*
 * Runs a six-digit wallet password screen as a small state machine: currentType picks the hint,
 * title and button state, and each completed entry from the SecurityPasswordEditText moves it to
 * the next state. Setting goes from TYPE_SET to TYPE_AGAIN, while modifying starts at TYPE_MODIFY
 * to capture the old password before those same two steps. When both new entries match, the
 * complement button calls openPurse if no old password was captured, or modifyPursePwd otherwise.
 * callback then shows the service result on the UI thread.
 */
package com.dravivan.pay.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivan.basePro.BaseActivity;
import com.dravivan.basePro.DialogHelper;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.TitleModule;
import com.dravivan.pay.R;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ModifyPwdActivity extends BaseActivity
	implements SecurityPasswordEditText.SecurityEditCompleListener,
		 View.OnClickListener, JBusiCallback {

	private final String TAG = ModifyPwdActivity.class.getSimpleName();
	
	/**
	 * Screen states held in currentType; TYPE_AGAIN_COMPLETE is the only state that sets the
	 * complement button enabled, and it is reached once the repeated entry is full.
	 */
	public static final int TYPE_SET = 0;
	public static final int TYPE_MODIFY = 1;
	public static final int TYPE_AGAIN = 2;
	public static final int TYPE_AGAIN_COMPLETE = 3;
	ViewHolder viewHolder;
	
	private TitleModule titleModule;
	private int currentType;
	/**
	 * oldPwd stays null in the set flow, and that null is what makes onClick call openPurse
	 * instead of modifyPursePwd.
	 */
	private String oldPwd = null;
	private String newPwd = null;
	/**
	 * Result of the latest comparison against newPwd; onClick refuses to submit while it is false.
	 */
	private boolean isTwicePwdSame = false;
	
	
    /**
     * Both launchers put the requested state under the "type" extra that onCreate reads.
     */
    public static void actionLuanch(Activity c, int type) {
        c.startActivity(new Intent(c.getBaseContext(), ModifyPwdActivity.class)
		.putExtra("type", type));
    }
 
    public static void actionLuanch(Context c, int type) {
		c.startActivity(new Intent(c.getApplicationContext(), ModifyPwdActivity.class)
		.putExtra("type", type));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd_layout);
		initTitle();
		viewHolder = new ViewHolder(this);
		viewHolder.findViewHolderId();
		
		// A missing extra falls back to TYPE_SET, the first-time setup flow.
		int type = getIntent().getIntExtra("type", TYPE_SET);
		switchLoadMode(type);
	}


	
	private void initTitle(){
		
		titleModule = new TitleModule(findViewById(R.id.title_container));
		titleModule.setActionTitle(getString(R.string.purse_pwd_set));
		titleModule.showActionLeftIcon(true);
		titleModule.setLeftEvent(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * TYPE_AGAIN_COMPLETE does not clear the edit box, so the full repeated entry stays visible
	 * while the button becomes usable; TYPE_AGAIN keeps whichever title the previous state set.
	 */
	private void switchLoadMode(int type){
		currentType = type;
		
		if(type == TYPE_SET){
			viewHolder.editText.clearSecurityEdit();
			viewHolder.hint.setText(getString(R.string.purse_pwd_set_hint));
			titleModule.setActionTitle(getString(R.string.purse_pwd_set));
			viewHolder.complement.setVisibility(View.GONE);
			viewHolder.forgetPwd.setVisibility(View.GONE);
		}else if(type == TYPE_MODIFY){
			viewHolder.editText.clearSecurityEdit();
			viewHolder.hint.setText(getString(R.string.purse_pwd_input_hint));
			viewHolder.complement.setVisibility(View.GONE);
			viewHolder.forgetPwd.setVisibility(View.VISIBLE);
			titleModule.setActionTitle(getString(R.string.purse_pwd_modify));
		}else if(type == TYPE_AGAIN){
			viewHolder.editText.clearSecurityEdit();
			viewHolder.hint.setText(getString(R.string.purse_pwd_again_hint));
			viewHolder.complement.setVisibility(View.VISIBLE);
			// The repeat step shows the button, but dimmed and disabled until the second entry is
			// complete.
			viewHolder.complement.setTextColor(getResources().getColor(R.color.alpha_white));
			viewHolder.complement.setEnabled(false);
			viewHolder.forgetPwd.setVisibility(View.GONE);
		}else if(type == TYPE_AGAIN_COMPLETE){
			viewHolder.complement.setVisibility(View.VISIBLE);
			viewHolder.complement.setTextColor(getResources().getColor(R.color.white));
			viewHolder.complement.setEnabled(true);
			viewHolder.forgetPwd.setVisibility(View.GONE);
		}
		
		
	}
	
	/**
	 * Trace for a modify: in TYPE_MODIFY the entry is stored as oldPwd and the state becomes
	 * TYPE_SET; the next entry becomes newPwd and moves to TYPE_AGAIN; the third switches to
	 * TYPE_AGAIN_COMPLETE and is compared with newPwd. A further full entry in TYPE_AGAIN_COMPLETE
	 * only recompares and re-enables the button.
	 */
	@Override
	public void onNumCompleted(String num) {
		
		if(currentType == TYPE_AGAIN_COMPLETE){
			//再次输入/认证
			
			//6位密码输入完成
			updateResultOfPwdEquals(num);
			switchLoadMode(TYPE_AGAIN_COMPLETE);
			
		}else if(currentType == TYPE_SET){
			//设置
			
			newPwd = num;
			switchLoadMode(TYPE_AGAIN);
		}else if(currentType == TYPE_MODIFY){
			//修改
			oldPwd = num;
			switchLoadMode(TYPE_SET);
		}else{
			//输入第二次改变状态
			switchLoadMode(TYPE_AGAIN_COMPLETE);
			
			updateResultOfPwdEquals(num);
		}
	}
	
	/**
	 * Compares against newPwd, which an earlier entry in TYPE_SET stored.
	 */
	private void updateResultOfPwdEquals(String num){
		if(newPwd.equals(num)){
			isTwicePwdSame = true;
		}else{
			isTwicePwdSame = false;
		}
	}

	@Override
	public void onClickDeleteBtn(int len) {
		
		// Deleting from a completed repeat entry dims and disables the button again; the next
		// completed entry re-enables it through onNumCompleted.
		if(6 == len && currentType == TYPE_AGAIN_COMPLETE){
			viewHolder.complement.setTextColor(getResources().getColor(R.color.alpha_white));
			viewHolder.complement.setEnabled(false);
		}
	}

	@Override
	public void onClick(View view) {
		
		LogUtil.d(TAG, "( " + isTwicePwdSame + " )");
		
		// On a mismatch the flow restarts at TYPE_SET while keeping oldPwd, so a modify only asks
		// for the new password twice again.
		if(!isTwicePwdSame){
			//密码不一致
			new DialogHelper().showTip(this, getString(R.string.purse_pwd_not_same));
			switchLoadMode(TYPE_SET);
			return;
		}
		
		if(oldPwd == null){
			ServiceManager.getInstance().getIPayService().openPurse(newPwd, this);
		}else{
			//修改密码
			ServiceManager.getInstance().getIPayService().modifyPursePwd(oldPwd, newPwd, this);
		}
	}

	@Override
	public void callback(Object object, int serviceId, final int funcId, final int errorDesc) {
		
		// Results are handled on the UI thread because each branch shows dialogs or changes views;
		// funcId and errorDesc are final so the Runnable can read them.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				switch (funcId) {
				// In both handled cases errorDesc 0 shows the success dialog, and any other value
				// is shown as text from ResourceUtil.getErrorString.
				case 2490375:
					if(errorDesc == 0){
						//设置成功
						DialogUtil.showSuccessDialog(ModifyPwdActivity.this, 
								ModifyPwdActivity.this.getString(R.string.purse_pwd_set_ok), false);
					}else{
						DialogUtil.showTip(ModifyPwdActivity.this, ResourceUtil.getErrorString(errorDesc));
					}
					break;
				case 2490376:
					if(errorDesc == 0){
						//修改成功
						DialogUtil.showSuccessDialog(ModifyPwdActivity.this, 
								ModifyPwdActivity.this.getString(R.string.purse_pwd_modify_ok), false);
					}else{
						
						// For this error code the captured passwords are dropped and the screen
						// returns to TYPE_MODIFY, so the user starts again from the old password.
						if(errorDesc == 70){
							DialogUtil.showTip(ModifyPwdActivity.this, ResourceUtil.getErrorString(errorDesc));
							//密码错误
							oldPwd = null;
							newPwd = null;
							switchLoadMode(TYPE_MODIFY);
						}else{
							DialogUtil.showTip(ModifyPwdActivity.this, ResourceUtil.getErrorString(errorDesc));
						}
						
						
					}
					
					break;
				default:
					break;
				}
			}
		});
		
		
	}

	/**
	 * Opens the forgot-password screen; it is attached to forgetPwd, which only TYPE_MODIFY makes
	 * visible.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			ForgetPassWordActivity.actionLuanch(ModifyPwdActivity.this);
		}
	};
	
	class ViewHolder{
		
		private Activity context;
		TextView forgetPwd;
		SecurityPasswordEditText editText;
		Button complement;
		TextView hint;
		
		public ViewHolder(Activity context){
			this.context = context;
		}
		
		/**
		 * Must run after setContentView because it looks views up in the activity. It registers
		 * this activity for completed entries, deletions and the button, and opens the keyboard.
		 */
		public void findViewHolderId(){
			hint = (TextView)context.findViewById(R.id.tx_input_hint);
			editText = (SecurityPasswordEditText)context.findViewById(R.id.edit_tx);
			editText.setSecurityEditCompleListener(ModifyPwdActivity.this);
			showSoftKeyboard(editText.getSecurityEdit());
			complement = (Button)context.findViewById(R.id.btn_complement);
			complement.setOnClickListener(ModifyPwdActivity.this);
			
			forgetPwd = (TextView)context.findViewById(R.id.forget_pwd);
			forgetPwd.setOnClickListener(onClickListener);
		}
	}
	
	/**
	 * 显示软件盘
	 * @param et
	 */
    private void showSoftKeyboard(final EditText et){
    	
    	et.requestFocus();
    	// The Timer waits 300 ms and then calls showSoftInput from the Timer's own thread;
    	// requestFocus runs first, on the caller's thread.
    	Timer timer = new Timer(); 
		timer.schedule(new TimerTask() {
		@Override 
		public void run() { 
			InputMethodManager inputManager = 
		    (InputMethodManager)et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		    inputManager.showSoftInput(et, 0);
		}
		}, 300); 
    }
}
