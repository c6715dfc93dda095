/*
 * Wraps one shared AsyncHttpClient in an eagerly built singleton and issues JSON GET requests
 * whose results go to a JHttpCallback. getShopUrl builds its address from Resource constants and
 * passes the HTTP status on, while getUrl takes any URL and maps results to 0 or
 * ErrorCode.HTTP_SEND_ERROR.
 */
package com.dravivan.basePro.module.jhttp;

import android.text.TextUtils;

import com.dravivan.basePro.service.ErrorCode;
import com.dravivan.basePro.service.Resource;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class JHttpUtil {

    private  AsyncHttpClient httpClient;

    List<JHttpCallback> listener = new ArrayList<>();

    private JHttpUtil(){
        httpClient = new AsyncHttpClient();
        // Allows at most one connection, with a 5 second connect timeout, for every request made
        // through this instance.
        httpClient.setMaxConnections(1);
        httpClient.setConnectTimeout(5000);
    }

    private static JHttpUtil instance = new JHttpUtil();

    public static synchronized JHttpUtil getInstance(){
        return instance;
    }

    public void getShopUrl(String id,final JHttpCallback callback){
        String urlCurrent = "http://"+Resource.WEB_SERVER_IP+":"+Resource.WEB_SERVER_PORT+Resource.SHOP_REQUEST_URL;
        if(TextUtils.isEmpty(urlCurrent)){
            callback.callback(null,-1);
        }else {
            // The header is added to the shared client, so it is also sent on every later request
            // from either method.
            httpClient.addHeader("ua","android");
            // The id becomes a query parameter only when non-empty, e.g. id "42" gives the shop
            // URL followed by "?id=42".
            if(!TextUtils.isEmpty(id))
                urlCurrent = urlCurrent+"?id="+id;
            httpClient.get(urlCurrent, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // The callback gets the raw HTTP status, e.g. 200 on success, and the same
                    // status on failure.
                    callback.callback(response,statusCode);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    callback.callback(errorResponse,statusCode);
                }

                // A failure whose body is not JSON reaches the callback with a null object.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    callback.callback(null,statusCode);
                }
            });
        }
    }

    /**
     * Unlike getShopUrl, reports 0 on success and ErrorCode.HTTP_SEND_ERROR for an empty url or
     * any failure, with the status only logged.
     */
    public void getUrl(String url,final JHttpCallback callback){

        if(TextUtils.isEmpty(url)){
            callback.callback(null, ErrorCode.HTTP_SEND_ERROR);
        }else {
            httpClient.addHeader("ua","android");
            httpClient.get(url, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    LogUtil.d("statusCode="+statusCode);
                    callback.callback(response,0);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    LogUtil.d("statusCode1="+statusCode);
                    callback.callback(errorResponse, ErrorCode.HTTP_SEND_ERROR);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    LogUtil.d("statusCode2="+statusCode);
                    super.onFailure(statusCode, headers, responseString, throwable);
                    callback.callback(null, ErrorCode.HTTP_SEND_ERROR);
                }
            });
        }
    }
}
