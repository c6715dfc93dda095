/*
 * Pulls the "data" string out of a shop URL response, returning null and logging when the response
 * is null, has empty text, or reading that field throws.
 */
package com.dravivan.basePro.module.jhttp;

import android.text.TextUtils;

import com.lanmenix.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JHttpPraser {

    private static final String TAG  = JHttpPraser.class.getSimpleName();

    public static String praserShopUrl(JSONObject resp){

        String url = null;
        if(resp != null && !TextUtils.isEmpty(resp.toString())){
            try {
                url = resp.getString("data");
            } catch (JSONException e) {
                LogUtil.d(TAG,"praserShopUrl exp:"+e.toString());
            }
        }else{
            LogUtil.d(TAG,"praserShopUrl resp is null");
        }

        return url;
    }
}
