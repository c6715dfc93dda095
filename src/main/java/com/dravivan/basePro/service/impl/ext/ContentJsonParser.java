/*
 * Turns a JSON response into a list of TopOrganizeContent records, or returns null when the
 * response is missing or reports failure.
 */
package com.dravivan.basePro.service.impl.ext;

import android.text.TextUtils;

import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentJsonParser {

    public static List<TopOrganizeContent> praserContent(JSONObject resp) {
        List<TopOrganizeContent> contentList = null;
        if (resp == null || TextUtils.isEmpty(resp.toString())) {
            LogUtil.d("praserContent resp is null");
            return null;
        }
        LogUtil.d("praserContent resp " + resp);

        JSONObject data = resp.optJSONObject("data"); //第一层的data
        // optInt yields 0 when "ret" is absent, so a reply without it counts as success as long as
        // "data" is present.
        int res = resp.optInt("ret"); // 正确0
        if (res != 0 || data == null) {
            LogUtil.d("reason =" + (data == null ? null : data.optString("reason")));
            return null;
        }

        // From here a list is always returned; a missing or empty "arts" array gives an empty list
        // rather than null.
        contentList = new ArrayList<>();
        Long t = data.optLong("t");
        // 第二层的arts
        JSONArray arts = data.optJSONArray("arts");
        for (int i = 0; arts != null && i < arts.length(); i++) {
            JSONObject object = arts.optJSONObject(i);
            TopOrganizeContent content = new TopOrganizeContent();
            content.setContentId(object.optString("a"));
            content.setName(object.optString("b"));
            content.setOrgnizeId(object.optString("c"));
            content.setOrgnizeName(object.optString("d"));
            content.setLogoId(object.optString("e"));
            content.setLinkUrl(object.optString("f"));
            content.setSortIndex(object.optInt("g"));
            content.setTimeStamp(object.optLong("h"));
            content.setReadCount(object.optInt("i"));
            // Every item gets the same sortTime, the "t" value of the enclosing data object;
            // through the opt getters, absent string keys become empty strings and absent numbers
            // become 0.
            content.setSortTime(t);
            contentList.add(content);
        }
        return contentList;
    }


}
