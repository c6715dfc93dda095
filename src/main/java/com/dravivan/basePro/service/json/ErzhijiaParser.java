/*
 * Parses enterprise-service responses: the organization service, nearby shops and the news/events
 * feed through Gson, and the result code and organization batch through org.json. Gson methods map
 * a whole body onto an entity class in one call. The org.json methods read short single-letter
 * keys, log with the class-name tag, and fall back to defaults rather than throwing JSONException.
 * No state is shared between calls.
 */
package com.dravivan.basePro.service.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravivan.basePro.service.entity.NearbyShopServiceEntry;
import com.dravivan.basePro.service.entity.NewsEventsEntity;
import com.dravivan.basePro.service.entity.OrgServiceEntry;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.lanmenix.util.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 企业服务相关JSON解析
 */
public class ErzhijiaParser {
    private static final String TAG = ErzhijiaParser.class.getSimpleName();

    public static OrgServiceEntry parserOrgServiceEntry(String body)
    {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass captures OrgServiceEntry as a reflective Type; for this
        // non-generic class it resolves to the same type as OrgServiceEntry.class.
        Type type = new TypeToken<OrgServiceEntry>() {
        }.getType();
        return gson.fromJson(body, type);
    }

    /**
     * 解析附近商家
     * @param body
     * @return
     */
    public static NearbyShopServiceEntry parserNearbyShopEntry(String body)
    {
        // Gson returns null for a null or empty body; malformed JSON raises an uncaught
        // JsonSyntaxException.
        Gson gson = new Gson();
        return gson.fromJson(body, NearbyShopServiceEntry.class);
    }

    /**
     * 解析「企业动态」「热点资讯」「热门活动」
     * @param body
     * @return
     */
    public static NewsEventsEntity parserNewsEventsEntry(String body)
    {
        Gson gson = new Gson();
        return gson.fromJson(body, NewsEventsEntity.class);
    }


    //检查Result
    public static int parserCheckResult(String resp)
    {
        // Example: "" or "abc" returns 1, {"result":0} returns 0, and {} also returns 0, since
        // optInt falls back to 0.
        int result = 1;
        if (TextUtils.isEmpty(resp))
        {
            LogUtil.printInfo(TAG, "parserCheckResult resp is null");
        } else
        {
            try
            {
                result = new JSONObject(resp).optInt("result");
            } catch (JSONException e)
            {
                LogUtil.printInfo(TAG, "parserCheckResult exp:" + e.toString());
            }
        }
        return result;
    }

    public static List<OrganizeEntry> parseBatchGetOrgInfo(String resp)
    {
        List<OrganizeEntry> list = null;

        if(TextUtils.isEmpty(resp)){
            LogUtil.printInfo(TAG, "parseBatchGetOrgInfo resp is null");
        }else{
            try{
                // Allocated before parsing, so {} gives an empty list while a non-object element
                // in "a" makes getJSONObject throw and the method returns null.
                list = new ArrayList<OrganizeEntry>();
                JSONArray jsonArray = new JSONObject(resp).optJSONArray("a");
                if(null != jsonArray){
                    for(int i = 0 ; i < jsonArray.length() ; i ++){
                        JSONObject object = jsonArray.getJSONObject(i);
                        OrganizeEntry entry = new OrganizeEntry();
                        entry.setId(object.optString("z"));
                        entry.setName(object.optString("a"));
                        // This variant reads the logo id from "i" and the type from "d", whereas
                        // the city parser uses "l" and "k".
                        entry.setLogoId(object.optString("i"));
                        entry.setType(object.optInt("d"));
                        list.add(entry);
                    }
                }
            }catch (JSONException e){
                LogUtil.printInfo(TAG, "parseBatchGetOrgInfo exp:" + e.toString());
                list = null;
            }
        }
        return list;
    }
}
