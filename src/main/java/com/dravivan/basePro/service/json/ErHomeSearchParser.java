/*
 * Parses search responses: two methods map the whole JSON onto search entities with Gson, and two
 * read field "a" with org.json, once as a string array and once as a single string. The methods
 * are static and share no state.
 */
package com.dravivan.basePro.service.json;

import com.google.gson.Gson;
import com.dravivan.basePro.service.entity.HomeTotalSearchEntity;
import com.dravivan.basePro.service.entity.SearchResultEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErHomeSearchParser {
    //点击搜索框跳转到的搜索页-->搜索
    public static HomeTotalSearchEntity parserHomeTotalSearch(String param) {
        HomeTotalSearchEntity _entity;
        if(param == null) {
            _entity = null;
        }else{
            Gson gson = new Gson();
            _entity = gson.fromJson(param, HomeTotalSearchEntity.class);
            if(_entity == null) {
                _entity = null;
            }
        }
        return _entity;
    }

    public static SearchResultEntity parserWordsSearch(String param) {
        SearchResultEntity _entity;
        if(param == null) {
            _entity = null;
        }else{
            Gson gson = new Gson();
            _entity = gson.fromJson(param, SearchResultEntity.class);
            if(_entity == null) {
                _entity = null;
            }
        }
        return _entity;
    }

    public static String[] parserHotKeywords(String param) {
        // {"a":["java","kotlin"]} gives a two-element array; a missing or null "a" gives null
        // rather than an empty array, and so does any parse error.
        String[] _result = null;
        try {
            JSONObject _jsonO = new JSONObject(param);
            if(!_jsonO.isNull("a")){
                JSONArray _jsonA = _jsonO.getJSONArray("a");
                if(_jsonA != null){
                    _result = new String[_jsonA.length()];
                    for (int i = 0; i < _jsonA.length(); i++) {
                        // getString converts elements that are not strings, so a number 5 becomes
                        // "5".
                        _result[i] = _jsonA.getString(i);
                    }
                }
            }
        } catch (JSONException _e) {
            _e.printStackTrace();
            _result = null;
        }

        return _result;
    }

    public static String parserString(String param) {
        // Returns an empty string, not null, for null input, a missing or null "a", or unparseable
        // JSON.
        String _str = "";
        if (param == null) {

        } else {
            try {
                JSONObject _object = new JSONObject(param);
                if (!_object.isNull("a")) {
                    _str = _object.getString("a");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return _str;
    }

}
