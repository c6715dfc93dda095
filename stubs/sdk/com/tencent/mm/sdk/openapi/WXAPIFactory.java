/*
 * Stand-in for the old WeChat SDK's WXAPIFactory (the SDK is not served). WeChat is not installed
 * here: registering fails and no intent carries a WeChat request or answer, so no handler is called.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return false;
            }
        };
    }
}
