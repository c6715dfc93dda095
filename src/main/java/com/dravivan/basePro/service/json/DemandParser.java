/*
 * Turns replies and pushes of the demand service into entry objects. Each method parses one string
 * with org.json and returns a new entry, or null for empty input or any parse failure, so no entry
 * is returned after an error. These methods read with getString, getInt and getLong, which throw
 * on a missing key, so a missing required field fails the whole message. Optional fields are
 * guarded with isNull, which is true both for an absent key and for an explicit JSON null.
 */
package com.dravivan.basePro.service.json;

import android.text.TextUtils;

import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.entity.department.DemandEntry;
import com.dravivan.basePro.service.entity.department.DemandHandleEntry;
import com.dravivan.basePro.service.entity.department.DemandHandlePushEntry;
import com.dravivan.basePro.service.entity.department.DemandPushEntry;
import com.dravivan.basePro.service.entity.department.DemandUnandleBatchEntry;
import com.dravivan.basePro.service.entity.department.DemandUnhandlePushEntry;
import com.lanmenix.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日程请求解析类
 */
public class DemandParser {

    private static final String TAG = OrganizeParser.class.getSimpleName();

    /**
     * 发送协议返回
     */
    public static DemandEntry parseDemand(String resp) {

        // The demand id "b" is required. The time "f" is set only when present and non-null;
        // otherwise the entry keeps whatever value DemandEntry starts with.
        DemandEntry dataEntry = null;
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parseDemand resp is null");
        } else {

            dataEntry = new DemandEntry();
            try {
                JSONObject respJson = new JSONObject(resp);

                dataEntry.setDemandId(respJson.getString("b"));
                if (!respJson.isNull("f")) {
                    dataEntry.setLunchTime(respJson.getLong("f"));
                }
            } catch (JSONException e) {
                LogUtil.printInfo(TAG, "parseDemand exp:" + e.toString());
                dataEntry = null;
            }
        }
        return dataEntry;
    }

    /**
     * 处理日程请求返回
     */
    public static DemandHandleEntry parseDemandHandle(String resp) {

        // Only the handle time "t" is read, and it is optional, so any well-formed JSON object,
        // even {}, yields a non-null entry.
        DemandHandleEntry dataEntry = null;
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parseDemandHandle resp is null");
        } else {

            dataEntry = new DemandHandleEntry();
            try {
                JSONObject respJson = new JSONObject(resp);

                if (!respJson.isNull("t")) {
                    dataEntry.setHandleTime(respJson.getLong("t"));
                }
            } catch (JSONException e) {
                LogUtil.printInfo(TAG, "parseDemandHandle exp:" + e.toString());
                dataEntry = null;
            }
        }
        return dataEntry;
    }

    /**
     * 解析日程推送
     */
    public synchronized static DemandPushEntry parseDemandPush(String resp) {

        // This is the only synchronized method here. It requires id "b", enterprise "e", type "c",
        // description "d" and originator "i", while time "f" and attachments "s" are optional.
        DemandPushEntry dataEntry = null;
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parseDemandPush resp is null");
        } else {

            dataEntry = new DemandPushEntry();
            try {
                JSONObject respJson = new JSONObject(resp);

                dataEntry.setDemandId(respJson.getString("b"));
                dataEntry.setEnterPriseId(respJson.getString("e"));
                dataEntry.setDemandType(respJson.getInt("c"));
                dataEntry.setDesc(respJson.getString("d"));
                dataEntry.setOriginator(respJson.getInt("i"));

                if (!respJson.isNull("f")) {
                    dataEntry.setLunchTime(respJson.getLong("f"));
                }

                if (!respJson.isNull("s")) {
                    JSONArray jsonArray = respJson.getJSONArray("s");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // The cast throws ClassCastException for a non-object element. The catch
                        // takes any Exception, so this and the number parsing below both end in a
                        // null result.
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                        FileParam fileParam = new FileParam();
                        // The file type is read as a string and then parsed, so a non-numeric "t"
                        // throws NumberFormatException and discards the whole push.
                        fileParam.setFileType(Integer.parseInt(jsonObject.getString("t")));
                        fileParam.setDuration(jsonObject.getInt("l"));
                        fileParam.setFileId(jsonObject.getString("a"));
                        dataEntry.getAttaths().add(fileParam);
                    }
                }
            } catch (Exception e) {
                LogUtil.printInfo(TAG, "parseDemandPush exp:" + e.toString());
                dataEntry = null;
            }
        }
        return dataEntry;
    }

    /**
     * 解析已处理的日程通知
     */
    public static DemandHandlePushEntry parseDemandHandledPush(String resp) {

        // All four fields are required: id "b", result "r", handle time "h" and enterprise "e". A
        // missing one returns null. The handle time key here is "h", not the "t" used by
        // parseDemandHandle.
        DemandHandlePushEntry dataEntry = null;
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parseDemandHandledPush resp is null");
        } else {

            dataEntry = new DemandHandlePushEntry();
            try {
                JSONObject respJson = new JSONObject(resp);

                dataEntry.setDemandId(respJson.getString("b"));
                dataEntry.setHandleResult(respJson.getInt("r"));
                dataEntry.setHandleTime(respJson.getLong("h"));
                dataEntry.setEnterpriseId(respJson.getString("e"));
            } catch (Exception e) {
                LogUtil.printInfo(TAG, "parseDemandHandledPush exp:" + e.toString());
                dataEntry = null;
            }
        }
        return dataEntry;
    }

    /**
     * 解析未处理的日程推送
     */
    public static DemandUnhandlePushEntry parseDemandUnhandlePush(String resp) {

        DemandUnhandlePushEntry dataEntry = null;
        // Empty input returns null without logging, unlike the other methods. Both enterprise "e"
        // and the "a" list are optional, so {} gives an entry with no ids.
        if (!TextUtils.isEmpty(resp)) {

            dataEntry = new DemandUnhandlePushEntry();
            try {
                JSONObject respJson = new JSONObject(resp);

                if (!respJson.isNull("e")) {
                    dataEntry.setEnterPriseId(respJson.getString("e"));
                }

                if (!respJson.isNull("a")) {
                    JSONArray jsonArray = respJson.getJSONArray("a");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        // Only "b" is read from each element. add with the loop index keeps the
                        // order of "a" when the list starts empty.
                        dataEntry.getDemandUnhandle().add(i, jsonObject.getString("b"));
                    }
                }
            } catch (Exception e) {
                LogUtil.printInfo(TAG, "parseDemandUnhandlePush exp:" + e.toString());
                dataEntry = null;
            }
        }
        return dataEntry;
    }

    /**
     * 解析未处理日程的批量返回
     */
    public static DemandUnandleBatchEntry parseDemandUnhandleBatch(String resp) {

        // Each element of "a" becomes a ChildEntry appended in order. A missing b, c, d, i, f or g
        // in any one child, a non-object element or a non-numeric file type makes the whole batch
        // null, not just that child.
        DemandUnandleBatchEntry dataEntry = null;
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parseDemandUnhandleBatch resp is null");
        } else {

            dataEntry = new DemandUnandleBatchEntry();
            try {
                JSONObject respJson = new JSONObject(resp);

                if (!respJson.isNull("a")) {
                    JSONArray jsonArray = respJson.getJSONArray("a");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        DemandUnandleBatchEntry.ChildEntry childEntry =
                            new DemandUnandleBatchEntry.ChildEntry();
                        childEntry.setDemandId(jsonObject.getString("b"));
                        childEntry.setDemandType(jsonObject.getInt("c"));
                        childEntry.setContentDesc(jsonObject.getString("d"));
                        childEntry.setOriginator(jsonObject.getInt("i"));
                        childEntry.setLaunchTime(jsonObject.getLong("f"));
                        childEntry.setHandler(jsonObject.getInt("g"));

                        // Enterprise "e" and attachments "s" are optional for each child.
                        if(!jsonObject.isNull("e")) {
                            childEntry.setEnterpriseId(jsonObject.getString("e"));
                        }

                        if(!jsonObject.isNull("s")){
                            JSONArray jsonArrayFile = jsonObject.getJSONArray("s");
                            for(int j = 0;j < jsonArrayFile.length(); j++){
                                JSONObject jsonObjectFile = (JSONObject) jsonArrayFile.get(j);

                                FileParam fileParam = new FileParam();
                                fileParam.setFileType(Integer.parseInt(jsonObjectFile.getString("t")));
                                fileParam.setDuration(jsonObjectFile.getInt("l"));
                                fileParam.setFileId(jsonObjectFile.getString("a"));
                                childEntry.getAttaths().add(fileParam);
                            }
                        }
                        dataEntry.getDemandUnhandle().add(childEntry);
                    }
                }
            } catch (Exception e) {
                LogUtil.printInfo(TAG, "parseDemandUnhandleBatch exp:" + e.toString());
                dataEntry = null;
            }
        }
        return dataEntry;
    }

}
