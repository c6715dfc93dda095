/*
 * Builds the JSON request bodies for sharing posts, refreshing lists and commenting. Each static
 * method fills a new JSONObject with one-letter keys and returns its text. If a put throws
 * JSONException, the error is logged under TAG and the method returns "". Optional fields are
 * added only when their text is non-empty or their number passes a check, so the receiving side
 * must accept absent keys. Every refresh body encodes the direction in "t": 1 when isUpdate is
 * true and 2 otherwise.
 */
package com.dravivan.basePro.service.json;

import android.text.TextUtils;

import com.dravivan.basePro.module.file.FileParam;
import com.lanmenix.util.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CirclePackge {

    public final static String TAG = CirclePackge.class.getSimpleName();
    //请求参数
    public static String getShareReqBody(String title, String pContent, String fContent, String url,
                                         List<FileParam> files) {
        String body = "";
        try {
            JSONObject msg = new JSONObject();

            // The title is always put; under org.json a null title removes "c", so the body can
            // lack it.
            msg.put("c", title);

            if (!TextUtils.isEmpty(pContent)) {
                msg.put("p", pContent);
            }
            if (!TextUtils.isEmpty(fContent)) {
                msg.put("f", fContent);
            }
            if (!TextUtils.isEmpty(url)) {
                msg.put("h", url);
            }

            // A null or empty list leaves "s" out of the body entirely, since this branch adds
            // nothing.
            if(files == null || files.isEmpty()){

            }else{
                JSONArray array = new JSONArray();
                int count= files.size();
                for(int i=0; i<count; i++) {
                    FileParam sf = files.get(i);
                    // Null entries are skipped, so a list holding only nulls still produces "s" as
                    // an empty array.
                    if(sf == null){
                        continue;
                    }

                    JSONObject item = new JSONObject();
                    // Each file becomes an object with "t" type, "l" duration and "a" file id,
                    // appended in list order.
                    item.put("t", sf.getFileType());
                    item.put("l", sf.getDuration());
                    item.put("a", sf.getFileId());
                    array.put(item);
                }
                msg.put("s",array);
            }
            body = msg.toString();
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "getShareReqBody exp:" + e.toString());
        }
        return body;
    }

    /**
     * Example: getRefreshShareBody(1700L, true) gives a body with "f" 1700 and "t" 1; with false,
     * "t" becomes 2.
     */
    public static String getRefreshShareBody(long timeStamp, boolean isUpdate){
        String body = "";
        try {
            JSONObject msg = new JSONObject();
            msg.put("f", timeStamp);//时间戳
            msg.put("t", isUpdate?1:2);//查询方式--上拉/下拉刷新

            body = msg.toString();
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "getRefreshShareBody exp:" + e.toString());
        }

        return body;
    }

    public static String getRefreshShareBody(int type, int userId, int timeStamp, int rdCount, boolean isUpdate){

        String body = "";
        try {
            JSONObject msg = new JSONObject();
            msg.put("c", type);//类型
            // The user id is sent as a string, so 42 becomes "42", while the timestamp stays a
            // number.
            msg.put("i", String.valueOf(userId));//用户id
            msg.put("f", timeStamp);//时间戳
            // A negative rdCount, such as -1, leaves "n" out of the body.
            if(rdCount >= 0){
                msg.put("n", rdCount);//刷新条数
            }

            msg.put("t", isUpdate?1:2);//查询方式--上拉/下拉刷新

            body = msg.toString();
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "getRefreshShareBody exp:" + e.toString());
        }

        return body;
    }
    //点赞消息
    public static String getPariseBody(String fId, int userId){

        String body = "";
        try {
            JSONObject msg = new JSONObject();
            msg.put("f", fId);//说说id
            msg.put("s", userId);//用户id

            body = msg.toString();
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "getPariseBody exp:" + e.toString());
        }

        return body;
    }

    public static String getForwardBody(String kContent, String contents, String logoUrl, String humbUrl, int sourceId,
                                        String fid, String logoName){
        String body = "";

        try {
            JSONObject msg = new JSONObject();
            // Only the forward text "k" is optional here. The other six fields are always put, so
            // a null string among them drops its key.
            if(!TextUtils.isEmpty(kContent)) {
                msg.put("k", kContent);//转发内容
            }
            msg.put("c", contents);//说说原内容
            msg.put("l", logoUrl);//logo
            msg.put("h", humbUrl);//url
            msg.put("s", sourceId);// 来源
            msg.put("d", fid);// 来源编号
            msg.put("n", logoName);// 来源名称

            body = msg.toString();
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "getForwardBody exp:" + e.toString());
        }

        return body;
    }

    public static String getReportBody(String fid){

        String body = "";
        try {
            JSONObject msg = new JSONObject();
            msg.put("f", fid);//说说id

            body = msg.toString();
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "getReportBody exp:" + e.toString());
        }

        return body;
    }

    //刷新说说
    public static String getUserShareBody(int userId, long timeStamp, boolean isUpdate){
        String body = "";
        try {
            JSONObject msg = new JSONObject();
            msg.put("i", userId);//用户id
            // Here the timestamp is a string and the user id a number, the reverse of the typed
            // getRefreshShareBody overload.
            msg.put("f", String.valueOf(timeStamp));//时间戳
            msg.put("t", isUpdate?1:2);//查询方式--上拉/下拉刷新

            body = msg.toString();
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "getUserShareBody exp:" + e.toString());
        }

        return body;
    }


    //评论
    public static String getComentReqBody(String fid, String kContent, String pContent, int toUser) {
        String body = "";
        try {
            JSONObject msg = new JSONObject();

            msg.put("f", fid);//说说id
            msg.put("h", kContent);//评论标题
            if (!TextUtils.isEmpty(pContent)) {
                msg.put("c", pContent);//评论内容
            }
            // A toUser of 0 is treated as no reply target, so "a" is left out.
            if (toUser != 0) {
                msg.put("a", toUser);//回复ta
            }

            body = msg.toString();
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "getComentReqBody exp:" + e.toString());
        }

        return body;
    }

    /**
     *
     * 刷新评论
     */
    public static String getRefreshCommentBody(String fid, int timeStamp, int rdCount, boolean isUpdate){

        String body = "";
        try {
            JSONObject msg = new JSONObject();
            // The post id goes under "q" here rather than "f", since "f" holds the start position
            // in this body.
            msg.put("q", fid);//说说id
            msg.put("f", timeStamp);//起始位置
            if(rdCount >= 0){
                msg.put("n", rdCount);//结束位置
            }
            msg.put("t", isUpdate?1:2);//查询方式--上拉/下拉刷新

            body = msg.toString();
        } catch (JSONException e) {
            // This method and getReqCommentAddtion log through LogUtil.d instead of printInfo.
            LogUtil.d(TAG, "getRefreshCommentBody exp:" + e.toString());
        }

        return body;
    }

    /**
     *
     * 请求评论附加信息
     */
    public static String getReqCommentAddtion(String commentId){

        String body = "";
        try {
            JSONObject msg = new JSONObject();
            msg.put("m", commentId);//评论id

            body = msg.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "getReqCommentAddtion exp:" + e.toString());
        }

        return body;
    }
}
