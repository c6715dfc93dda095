/*
 * Turns a JSON response into PersonOrganizeContent items. The top-level "b" gives every item the
 * same syncTimestamp, and each element of the "a" array fills one item. sortTime is the current
 * time plus the element index, so descending order puts later elements first. Example: time T and
 * three elements give T, T+1 and T+2, and sorting lists the third element first.
 */
package com.dravivan.basePro.service.person;

import android.text.TextUtils;

import com.lanmenix.util.DateUtil;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonTopContentJsonParser {

    /**
     * Returns null for empty input; throws JSONException for malformed JSON or a missing "a"
     * array.
     */
    public static List<PersonOrganizeContent> praserContent(String json) throws JSONException {

        if (TextUtils.isEmpty(json)) {
            LogUtil.d("praserContent resp is null");
            return null;
        }

        JSONObject obj = new JSONObject(json);
        JSONArray jsonArray = obj.getJSONArray("a");
        long time = DateUtil.currentTime();
        PersonOrganizeContent content;
        List<PersonOrganizeContent> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            content = new PersonOrganizeContent();
            content.setSyncTimestamp(obj.optLong("b"));
            // Each element must be a JSON object; for any other entry optJSONObject returns null
            // and the next call throws.
            JSONObject object = jsonArray.optJSONObject(i);
            content.setContentId(object.optString("n"));
            content.setName(object.optString("b"));
            content.setLogoId(object.optString("c"));
            content.setPubTime(object.optLong("d"));
            content.setLinkUrl(object.optString("e"));
            content.setType(object.optInt("f"));
            content.setReadCount (object.optInt("g"));
            content.setSource(object.optInt("h"));
            content.setPice(object.optInt("m"));
            content.setSortTime(time + i);
            content.setVip(object.optInt("v"));
            content.setOrgId(object.optString("z"));
            content.setOrgName(object.optString("p"));
            content.setViewType(object.optInt("v"));
            list.add(content);
        }

        return list;
    }
}
