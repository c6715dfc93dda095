/*
 * Edits the signed-in user's signature text, with a live count against a 36-character limit. The
 * field starts from the signature in the auth service's self entity; the right title action strips
 * line breaks and, if text remains, sends it through the friend service's modifySignature with
 * this activity as callback. A FUNC_ID_MODIFY_EXTRA reply with error 0 writes the sent text into
 * the self entity and ConfigTable and closes the screen, and any other result leaves it open.
 */
package com.lanmenix.coreBusi.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.basePro.service.Interface.IFriendService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.database.ConfigTable;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.component.TitleModule;
import com.lanmenix.coreBusi.R;

public class PersonalNicName extends SecondaryActivity implements OnClickListener,JBusiCallback,JBusiNotifier {
	
	private static final String EXTRA_TITLE = "EXTRA_TITLE";
	
    /**
     * Checked twice: the LengthFilter stops input past 36 characters, and EditBasicInfo checks the
     * length again after removing newlines.
     */
    private static final int MAX_SIGNATURE_LEN = 36;        
    
	/**
	 * The bar title comes from the caller; PersonalInfoActivity passes its user_info_note string.
	 */
	public static void actionLuanch(Activity lanch ,String title){
		Intent intent = new Intent(lanch.getBaseContext(),PersonalNicName.class);
		intent.putExtra(EXTRA_TITLE,title);
		lanch.startActivity(intent);
	}  
    
    private TitleModule titleModule;
    private EditText detailText;
    private TextView fontNumText;
    
    /**
     * Holds the text last sent, so the success handler stores exactly that text rather than
     * whatever the field shows later.
     */
    private String userdetailText;
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_personal_detail_edit);
		titleModule = new TitleModule(findViewById(R.id.title_container));
		titleModule.setActionTitle(getIntent().getStringExtra(EXTRA_TITLE));
		titleModule.showActionLeftIcon(true);
		titleModule.setLeftEvent(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		titleModule.setActionRightText(getString(R.string.app_comple));
		titleModule.setRightEvent(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				EditBasicInfo();
			}
		});
		initCompenent();
		initData();
		
		
		
	}
	   

	private void initCompenent()
	{
		detailText = (EditText) findViewById(R.id.info_detail_edit);
		fontNumText = (TextView) findViewById(R.id.fontNum);
		
		InputFilter[] filters = {new InputFilter.LengthFilter(MAX_SIGNATURE_LEN)};
        detailText.setFilters(filters);

        detailText.addTextChangedListener(new TextWatcher() {
        	private CharSequence temp;  
        	private int selectionStart ;  
        	private int selectionEnd ;  
            
		    public void onTextChanged(CharSequence s, int start, int before, int count) {  
		    }  
		   
		    public void beforeTextChanged(CharSequence s, int start, int count,  
		            int after) {  
		    }  
		   
		    public void afterTextChanged(Editable s) {  
		    	int number = s.length();  
		    	// The counter reads used/limit, for example "12/36".
		    	fontNumText.setText(number + "/" + MAX_SIGNATURE_LEN);
		    }  
		});
	}
	
	
	private synchronized void initData()
	{
		int siglen =0;
		String sig = getSignature();
		if (TextUtils.isEmpty(sig))
        {
			detailText.setHint(getResources().getString(R.string.user_info_detail_nick));
        }
        else
        {
        	siglen = sig.length();
            detailText.setText(sig);
            // Puts the cursor after the preloaded text.
            detailText.setSelection(detailText.length());
        }
		// An empty signature leaves siglen at 0, so the counter starts at "0/36".
		fontNumText.setText(siglen + "/" + MAX_SIGNATURE_LEN);
		ServiceManager.getInstance().getIFriendService().registNotifier(IFriendService.FUNC_ID_MODIFY_EXTRA, this);
	}

	@Override
	public void onClick(View v)
	{
		
	}
	
	
    private void EditBasicInfo()
    {
		// Newlines are removed first, so "ab\ncd" is sent as "abcd"; a result of length 0 sends
		// nothing and shows no message.
		userdetailText = detailText.getText().toString().replace("\n", "");
		if ((userdetailText.length() > 0) && (userdetailText.length() <=MAX_SIGNATURE_LEN))
		{
			ServiceManager.getInstance().getIFriendService().modifySignature(ServiceManager.getInstance().getIAuthService().getSelfId(), userdetailText,this);
		}
    }
    
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater();
		return true;
	}


	@Override
	public void notify(Object object, int serviceId, int funcId)
	{
		
	}


	@Override
	public void callback(Object object, int serviceId, int funcId, int errorMsg)
	{
		// Replies from any other service are ignored.
		if (serviceId != IFriendService.SERVICE_ID)
        {
            return;
        }
        switch (funcId)
        {
            case IFriendService.FUNC_ID_MODIFY_EXTRA:
    			// The reply is handled on the UI thread because the handler may close the
    			// activity.
    			runOnUiThread(new Runnable()
    			{
    				@Override
    				public void run()
    				{
    					showToast(object,errorMsg);
    				}
    			});
                break;
        }
	}

	private void showToast(Object ret, int erroCode)
	{
		// No toast is shown: success stores the text and closes, failure leaves the text for
		// another attempt.
		if (erroCode == 0)
		{
			ServiceManager.getInstance().getIAuthService().getSelfInfo().setSignature(userdetailText);
			ConfigTable.getInstance().updateSignature(userdetailText);
			finish();
		}
	}

	
	/**
	 * Runs the same save as the right title button.
	 */
	public void onTitleRightClick(View v)
	{
		EditBasicInfo();
	}
	/**
	 * 获取签名
	 */
	private String getSignature()
	{
		return ServiceManager.getInstance().getIAuthService().getSelfInfo().getSignature();
	}
    
}
