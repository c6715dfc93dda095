/*
 * Thin wrappers over org.json that build a one-member JSON object or read one member from JSON
 * text. Each method except removeEscape catches JSONException, prints the stack trace and returns
 * a fallback instead of throwing, so callers must check the result.
 */
package com.dravivan.basePro.service.earhome.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * 将 指定节点和value生成JSON
     *
     * @param nodeName 节点名
     * @param value 内容
     * @return json节点数据对象
     */
    public static String toJson(String nodeName, int value) {
        // E.g. toJson("n", 5) returns {"n":5}. If put throws, the object is still empty and the
        // method returns "{}".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(nodeName, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 将 指定节点和value生成JSON
     *
     * @param nodeName 节点名
     * @param value 内容
     * @return json节点数据对象
     */
    public static String toJson(String nodeName, String value) {
        JSONObject jsonObject = new JSONObject();
        try {
            // With Android's org.json, a null value removes the key, so toJson("n", null) returns
            // "{}".
            jsonObject.put(nodeName, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 将 指定节点和value生成JSON
     *
     * @param nodeName 节点名
     * @param value 内容
     * @return json节点数据对象
     */
    public static String toJson(String nodeName, long value) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(nodeName, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * @param json 接收的json数据
     * @param nodeName 要读取的节点名
     * @return 节点下的值
     */
    public static Integer parseInt(String json, String nodeName) {
        // optInt gives 0 for a missing or non-numeric member, so null means only that the text
        // itself failed to parse.
        Integer resultInt = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            resultInt = jsonObject.optInt(nodeName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultInt;
    }

    /**
     * @param json 接收的json数据
     * @param nodeName 要读取的节点名
     * @return 节点下的值
     */
    public static String parseString(String json, String nodeName) {
        String resultString = null;
        // Null or empty text skips parsing and returns null. A missing member gives optString's
        // empty string, not null.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                resultString = jsonObject.optString(nodeName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultString;
    }

    public static Long parseLong(String json, String nodeName) {
        // Same contract as parseInt: a missing member gives 0, and null comes only from text that
        // cannot be parsed.
        Long resultLong = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            resultLong = jsonObject.optLong(nodeName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultLong;
    }

    /**
     * @param json 接收的json格式的数据
     * @param nodeName 要读取的节点名
     * @return JSONObject对象
     */
    public static JSONObject parseObject(String json, String nodeName) {
        JSONObject resultObject = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Null when the member is absent or is not an object, and also when the text cannot be
            // parsed.
            resultObject = jsonObject.optJSONObject(nodeName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultObject;
    }

    /**
     * @param json 接收的json格式的数据
     * @param nodeName 要读取的数组节点名
     * @return JSONArray 对象
     */
    public static JSONArray parseArray(String json, String nodeName) {
        JSONArray resultJsonArray = null;
        // As in parseString, empty input returns null at once. A member that is absent or is not
        // an array also gives null.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                resultJsonArray = jsonObject.optJSONArray(nodeName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultJsonArray;
    }

    /**
     * 去掉json数据的转义符,用于处理多层json间解析报错问题
     */
    public static String removeEscape(String jsonStr) {
        // Drops every backslash, then the quotes around any {, [, } or ], so a JSON value carried
        // as a string becomes nested JSON. E.g. {"k":"{\"x\":1}"} first loses its backslashes,
        // then "{ and }" collapse, which gives {"k":{"x":1}}. Backslashes and such quote pairs
        // inside ordinary strings are removed too.
        return jsonStr.replace("\\","").
                replace("\"{", "{").replace("}\"","}").
                replace("\"[","[") .replace("]\"","]");
    }
}
