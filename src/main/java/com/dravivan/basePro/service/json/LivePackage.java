/*
 * Builds JSON request bodies for the live and on-demand video calls: paged list queries, the
 * demand-video URL lookup, and pushing a room's title and cover. Each static method fills a
 * JSONObject with fixed key names and returns its string form. A JSONException is logged via
 * LogUtil.d and turns into an empty string. No state is kept between calls.
 */
package com.dravivan.basePro.service.json;

import android.text.TextUtils;

import com.lanmenix.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LivePackage {

    public static final String TAG = LivePackage.class.getSimpleName();

    /**
     * 获取点播列表
     *
     * @param key
     * @param flag
     * @param id
     * @param pagecount
     * @return
     */
    public static String getDemandListBody(String key, int flag, String id, int pagecount) {
        // Example: ("java", 0, null, 20) gives a body holding "keywords":"java", "flag":0, "id":""
        // and "count":20.
        String result = "";
        try {
            JSONObject body = new JSONObject();
            body.put("keywords", key);
            body.put("flag", flag);
            // A null or empty id is replaced by "", so "id" is always present; a null keyword, by
            // contrast, drops "keywords", because put with null removes the key.
            body.put("id", TextUtils.isEmpty(id) ? "" : id);
            body.put("count", pagecount);
            result = body.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "getDemandListBody exp:" + e.toString());
        }
        return result;
    }

    /**
     * 获取直播列表
     *
     * @param key
     * @param flag
     * @param id
     * @param pagecount
     * @return
     */
    public static String getLiveListBody(String key, int flag, String id, int pagecount, int status) {
        String result = "";
        try {
            JSONObject body = new JSONObject();
            body.put("keywords", key);
            // The only difference from the demand-list body is the extra "status" field.
            body.put("status", status);
            body.put("flag", flag);
            body.put("id", TextUtils.isEmpty(id) ? "" : id);
            body.put("count", pagecount);
            result = body.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "getListBody exp:" + e.toString());
        }
        return result;
    }

    /**
     * 获取点播视频
     * @param id
     * @return
     */
    public static String getDemandVideoUrlBody(String id) {
        String result = "";
        try {
            JSONObject body = new JSONObject();
            // A null id removes the key, so the body becomes "{}".
            body.put("id", id);
            result = body.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "getDemandVideoUrlBody exp:" + e.toString());
        }
        return result;
    }


    /**
     * 获取推送房间服务包体
     *
     * @param roomId
     * @param title
     * @param cover
     * @param forecastId
     * @return
     */
    public static String uploadRommBody(int roomId, String title, String cover, String forecastId) {
        String result = "";
        try {
            JSONObject body = new JSONObject();
            // The room id goes out as a number under "virt_room_id", and the forecast id as a
            // string under "forecast_id"; a null title, cover or forecast id drops that key.
            body.put("virt_room_id", roomId);
            body.put("title", title);
            body.put("cover", cover);
            body.put("forecast_id", forecastId);
            result = body.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "uploadRommBody exp:" + e.toString());
        }
        return result;
    }


}
