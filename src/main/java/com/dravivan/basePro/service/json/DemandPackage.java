/*
 * Builds the JSON request bodies for the demand service as strings, each from a fresh JSONObject
 * with one-letter keys. On a JSONException a builder logs it and returns "" instead of throwing,
 * so an empty string tells the caller the build failed.
 */
package com.dravivan.basePro.service.json;

import com.dravivan.basePro.module.file.FileParam;
import com.lanmenix.util.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 日程json封装类
 */
public class DemandPackage {

    public static final String TAG = AttendancePackage.class.getSimpleName();

    /**
     * 发送日程协议包体
     */
    public static String getDemandBody(String enterPriseId, int demandType,
        String description, int handler, List<FileParam> fileParams) {
        String body;
        try {
            JSONObject msg = new JSONObject();

            // Keys are enterprise id "e", demand type "c", description "d" and handler "u", with
            // "s" added only as described below.
            msg.put("e", enterPriseId);
            msg.put("c", demandType);
            msg.put("d", description);
            msg.put("u", handler);

            // "s" is omitted for a null or empty list. Null entries are skipped, so a list holding
            // only nulls still sends an empty "s" array.
            if (fileParams != null && !fileParams.isEmpty()) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < fileParams.size(); i++) {
                    FileParam sf = fileParams.get(i);
                    if (sf != null) {
                        JSONObject item = new JSONObject();
                        // Each attachment carries type "t", duration "l" and id "a", the same
                        // shape the parsers in this package read back.
                        item.put("t", sf.getFileType());
                        item.put("l", sf.getDuration());
                        item.put("a", sf.getFileId());
                        array.put(item);
                    }
                }
                msg.put("s", array);
            }
            body = msg.toString();
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "getDemandBody exp:" + e.toString());
            body = "";
        }
        return body;
    }

    /**
     * 发送处理协议包体
     */
    public static String getDemandHandleBody(String enterPriseId, String demandId, int handleResult) {
        // Sends enterprise "e", demand id "b" and result "r" in one flat object.
        String body;
        try {
            JSONObject msg = new JSONObject();

            msg.put("e", enterPriseId);
            msg.put("b", demandId);
            msg.put("r", handleResult);

            body = msg.toString();
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "getDemandHandleBody exp:" + e.toString());
            body = "";
        }
        return body;
    }

    /**
     * 发送未处理批量协议包体
     */
    public static String getDemandUnhandleBatchBody(List<String> demandIds) {
        // demandIds must be non-null, because only JSONException is caught. For ids "x1" and "x2"
        // the body is {"a":[{"b":"x1"},{"b":"x2"}]}, and an empty list gives {"a":[]}.
        String body;
        try {
            JSONObject msg = new JSONObject();
            JSONArray array = new JSONArray();
            for (int i = 0; i < demandIds.size(); i++) {
                JSONObject item = new JSONObject();
                item.put("b", demandIds.get(i));
                array.put(item);
            }

            msg.put("a", array);
            body = msg.toString();
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "getDemandUnhandleBatchBody exp:" + e.toString());
            body = "";
        }
        return body;
    }

}
