/*
 * Wraps and unwraps third-party message payloads in a JSON envelope. createP2p and createP2e put
 * the body under "d" next to product "e" (and, for peer messages, sender "f" and recipient "s"),
 * and parseE2p and parseP2p read these fields back. The build methods return null, not "", when a
 * JSONException occurs. Every public method is synchronized on the class, so calls run one at a
 * time.
 */
package com.dravivan.basePro.service.json;

import android.text.TextUtils;

import com.dravivan.basePro.service.entity.ThPartMessageEntry;
import com.lanmenix.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ThPartMessagePackage {
    private static final String TAG = ThPartMessagePackage.class
            .getSimpleName();

    /**
     * Embeds a body that looks like a JSON object as a nested object instead of an escaped string.
     * For example, {"k":1} becomes "d":{"k":1}, while "hi" stays "d":"hi". If the text starts with
     * "{" but fails to parse, it falls back to the raw string.
     */
    private static Object bodyValue(String body) {
        if (body != null && body.trim().startsWith("{")) {
            try {
                return new JSONObject(body);
            } catch (JSONException e) {
                LogUtil.d(TAG, "bodyValue exp:" + e.toString());
            }
        }
        return body;
    }

    public synchronized static String createP2p(int from, int to,
                                                String productId, String body) {
        JSONObject jObject = new JSONObject();
        String s = null;
        try {
            jObject.put("f", from);
            jObject.put("s", to);
            jObject.put("e", productId);
            jObject.put("d", bodyValue(body));
            s = jObject.toString();

        } catch (JSONException e) {
            LogUtil.d(TAG, "createP2p exp:" + e.toString());
        }
        return s;
    }

    public synchronized static String createP2e(String productId, String body) {
        JSONObject jObject = new JSONObject();
        String s = null;
        try {
            jObject.put("e", productId);
            jObject.put("d", bodyValue(body));
            s = jObject.toString();

        } catch (JSONException e) {
            LogUtil.d(TAG, "createP2e exp:" + e.toString());
        }
        return s;
    }

    /**
     * Returns null for a null, empty or unparsable response. A missing "d" gives "", and an object
     * under "d" comes back as its JSON text.
     */
    public synchronized static String parseE2p(String resp) {
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parseE2p resp is null");
            return null;
        }
        String body = null;
        try {
            JSONObject mJsonObject = new JSONObject(resp);
            body = mJsonObject.optString("d");
        } catch (Exception e) {
            LogUtil.printInfo(TAG, "parseE2p exp:" + e.toString());
        }

        return body;

    }

    /**
     * Returns null for an empty or unparsable response. Missing numeric fields read as 0 and
     * missing text fields read as "".
     */
    public synchronized static ThPartMessageEntry parseP2p(String resp) {
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parseP2p resp is null");
            return null;
        }
        ThPartMessageEntry mRespEntry = null;
        try {
            mRespEntry = new ThPartMessageEntry();
            JSONObject mJsonObject = new JSONObject(resp);
            mRespEntry.setFromid(mJsonObject.optInt("f"));
            // The recipient is read from "t", or from "s" (as createP2p writes it) when "t" is
            // absent.
            mRespEntry.setToId(mJsonObject.has("t") ? mJsonObject.optInt("t")
                    : mJsonObject.optInt("s"));
            mRespEntry.setProductId(mJsonObject.optString("e"));
            mRespEntry.setBody(mJsonObject.optString("d"));

        } catch (Exception e) {
            LogUtil.printInfo(TAG, "parseP2p exp:" + e.toString());
            mRespEntry = null;
        }

        return mRespEntry;

    }

}
