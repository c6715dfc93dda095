package com.dravivan.basePro.module.audioToWord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Reads the text out of a dictation result of the speech recognizer.
 */
public class JsonParser {

    /**
     * @method parseIatResult
     * @Description 听写结果：依次取每个词"ws"的第一个候选"cw"的"w"
     * 
     * @param json 听写结果
     * @return 识别出的文字，结果无法解析时为空串
     */
    public static String parseIatResult(String json) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONObject joResult = new JSONObject(new JSONTokener(json));
            JSONArray words = joResult.optJSONArray("ws");
            if (words == null) {
                return "";
            }
            for (int i = 0; i < words.length(); i++) {
                // Words without candidates are skipped, and only the first candidate of each word
                // counts.
                JSONArray items = words.getJSONObject(i).optJSONArray("cw");
                if (items != null && items.length() > 0) {
                    ret.append(items.getJSONObject(0).optString("w"));
                }
            }
        } catch (JSONException e) {
            // A parse error partway returns the words read before it. Only a failure at the top
            // level gives an empty string.
            e.printStackTrace();
        }
        return ret.toString();
    }
}
