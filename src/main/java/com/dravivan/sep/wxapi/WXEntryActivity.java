/*
 * Receives callbacks from the WeChat SDK in a short-lived activity. onCreate creates the API
 * object, registers the app id, passes the launching intent to the SDK with this activity as
 * handler, and then finishes. onResp logs the call and maps the response error code to a string
 * resource that is shown as a long toast.
 */
package com.dravivan.sep.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.dravivan.org.R;
import com.lanmenix.util.LogUtil;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	api = WXAPIFactory.createWXAPI(this, APP_ID);
        
        setContentView(R.layout.send_to_wx);
        api.registerApp(APP_ID);
        // handleIntent reads the intent and calls back onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
        // finish runs as soon as handleIntent returns, so the layout set above never stays on
        // screen as a lasting page.
        finish();
    }
    
    private String buildTransaction(final String type) {
    	// With type "webpage" at 1000 ms this returns "webpage1000"; with null it returns just
    	// "1000".
    	return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

	@Override
	public void onReq(BaseReq req) {
	
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.print("YKBTAG", "onResp()" , true);
		int result = 0;
		
		// Three codes get their own message; any other errCode falls to the default, the unknown
		// string.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}
		
		Toast.makeText(getBaseContext(), result, Toast.LENGTH_LONG).show();
	}
}
