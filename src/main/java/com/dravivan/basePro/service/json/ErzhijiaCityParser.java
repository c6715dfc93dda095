/*
 * Turns city-search and organization responses into entities: Gson maps the whole search body, and
 * org.json reads the result code and the organization batch. The three static methods share no
 * state and need no call order. Each org.json method checks for an empty response, logs with the
 * class-name tag, and falls back to a default value instead of throwing.
 */
package com.dravivan.basePro.service.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dravivan.basePro.service.entity.SearchCityServiceEntry;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 城市搜索相关JSON解析
 */
public class ErzhijiaCityParser {
    private static final String TAG = ErzhijiaCityParser.class.getSimpleName();

    /**
     * 解析搜索城市
     * @param body
     * @return
     */
    public static SearchCityServiceEntry parserOrgServiceEntry(String body)
    {
        // A new Gson is built on each call; Gson returns null for a null or empty body and throws
        // JsonSyntaxException on malformed JSON, which is not caught here.
        Gson gson = new Gson();
        return gson.fromJson(body, SearchCityServiceEntry.class);
    }


    //检查Result
    public static int parserCheckResult(String resp)
    {
        // 1 is returned when the response is empty or is not a JSON object; a parsed object
        // without "result" yields 0, because optInt defaults to 0.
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
                // The list is created before parsing, so a valid object without "a" gives an empty
                // list, while any JSONException sets it back to null.
                list = new ArrayList<OrganizeEntry>();
                JSONArray jsonArray = new JSONObject(resp).optJSONArray("a");
                if(null != jsonArray){
                    for(int i = 0 ; i < jsonArray.length() ; i ++){
                        JSONObject object = jsonArray.getJSONObject(i);
                        OrganizeEntry entry = new OrganizeEntry();
                        entry.setId(object.optString("z"));
                        entry.setName(object.optString("a"));
                        // Logo id comes from "l" and type from "k", unlike ErzhijiaParser, which
                        // reads "i" and "d".
                        entry.setLogoId(object.optString("l"));
                        entry.setType(object.optInt("k"));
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
