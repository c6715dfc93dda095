/*
 * Stand-in for the old WeChat SDK's WXAPIFactory (the SDK is not served). WeChat is not installed
 * here: registering fails and no request reaches a handler. An answer is handed to the handler's
 * onResp when the intent carries one as the String extra EXTRA_ERR_CODE (the stand-in's own name,
 * e.g. the launcher's -Dapp.extras=wx_errcode=0); without it nothing is handled.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

    /** The answer's error code (a BaseResp.ErrCode), as text. */
    public static final String EXTRA_ERR_CODE = "wx_errcode";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                String code = intent.getStringExtra(EXTRA_ERR_CODE);
                if (code == null) {
                    return false;
                }
                BaseResp resp = new BaseResp() {
                };
                resp.errCode = Integer.parseInt(code);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
