/*
 * Turns JSON strings from the circle service into entity objects or single values, covering
 * refresh replies, pushes for shares, likes, comments and deletions, publish replies and
 * collection lists. Each method parses one string on its own with org.json and reads fields by
 * one-letter keys. A key's meaning depends on the message and on the nesting level, so "f" or "t"
 * maps to different fields in different methods. Depending on the method, empty input is logged
 * and yields null, -1, 0, an empty list or an unchanged target, and parse failures are caught and
 * logged rather than thrown. The one shared helper is parserComment, which fills the common
 * comment fields for both the single comment push and the comment refresh list.
 */
package com.dravivan.basePro.service.json;

import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.circle.CollectionEntityItem;
import com.dravivan.basePro.service.entity.circle.Parise;
import com.dravivan.basePro.service.entity.circle.ShareCircleEntity;
import com.dravivan.basePro.service.entity.circle.ShareComment;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * json解析类
 * 不同服务的json解析单独放于一个类
 */
public class CircleParser {

    /**
     * Log tag used by every message this class writes.
     */
    private static final String TAG = CircleParser.class.getSimpleName();

    /********************************************************发**送****接***收****数***据****解****析*****************************************************************************/

    /**
     * 刷新质询/感应质询
     */
    public synchronized static List<ShareCircleEntity> parseRefreshRspJson(String str) {
        // Empty or null input returns null. Otherwise the result is null when the top-level "q"
        // array is missing or anything throws, an empty list when "q" is empty, and one
        // ShareCircleEntity per element in array order in all other cases.
        if (TextUtils.isEmpty(str)) {
            LogUtil.printInfo(TAG,  "parseRefreshRspJson resp is null");
            return null;
        } else {
            List<ShareCircleEntity> circleResults = null;
            try {
                JSONObject respJson = new JSONObject(str);
                // optJSONArray returns null both when "q" is absent and when it is not an array,
                // so either case leaves circleResults null rather than empty.
                JSONArray circleArray = respJson.optJSONArray("q");
                if (circleArray != null) {
                    circleResults = new ArrayList<ShareCircleEntity>();
                    for (int i = 0; i < circleArray.length(); i++) {
                        ShareCircleEntity circleEntity = new ShareCircleEntity();
                        // Adding the entity before its fields are set never exposes a half-filled
                        // entity, because any later exception nulls the whole list in the catch.
                        circleResults.add(circleEntity);
                        // optJSONObject gives null for a non-object element, and the next call
                        // then throws a NullPointerException, which the catch turns into a null
                        // result for the entire refresh.
                        JSONObject circleItem = circleArray.optJSONObject(i);
                        // Missing keys fall back to org.json defaults ("" for optString, 0 for
                        // optInt and optLong), so an absent field cannot be told apart from an
                        // empty or zero one.
                        circleEntity.setCircleId(circleItem.optString("d")) ;
                        circleEntity.setShareIndex(circleItem.optInt("x"));
                        circleEntity.setFlagDelete(circleItem.optInt("g"));
                        circleEntity.setFlagPariseme(circleItem.optInt("z"));
                        circleEntity.setTitle(circleItem.optString("c"));
                        circleEntity.setFlagContent(circleItem.optInt("b"));
                        circleEntity.setfContnet(circleItem.optString("f"));
                        circleEntity.setSponsorTime(circleItem.optLong("t"));
                        circleEntity.setSponsorUserId(circleItem.optInt("i"));
                        circleEntity.setLink(circleItem.optString("h"));
                        circleEntity.setFrom(circleItem.optInt("r"));
                        circleEntity.setFromNo(circleItem.optString("m"));
                        circleEntity.setFromName(circleItem.optString("w"));
                        circleEntity.setzCount(circleItem.optInt("n"));
                        circleEntity.setForwardTitle(circleItem.optString("k"));
                        // Attachments under "s" are optional. Each element becomes a FileParam
                        // with type "t", duration "l" and file id "a", appended to this entity's
                        // attachment list in array order; "t" here is not the outer sponsor time.
                        JSONArray attArray = circleItem.optJSONArray("s");
                        if(attArray != null) {
                            for (int j = 0; j < attArray.length(); j++) {
                                JSONObject attItemObj = attArray.optJSONObject(j);
                                FileParam fp = new FileParam();
                                fp.setFileType(attItemObj.optInt("t"));
                                fp.setDuration(attItemObj.optInt("l"));
                                fp.setFileId(attItemObj.optString("a"));
                                circleEntity.getAttaths().add(fp);
                            }
                        }
                        circleEntity.setCommentMaxIndex(circleItem.optInt("j"));
                        circleEntity.setLogo(circleItem.optString("l"));
                    }
                }
            } catch (Exception e) {
                LogUtil.printInfo(TAG, "parseRefreshRspJson exp:" + e.toString());
                circleResults = null;
            }
            return circleResults;
        }
    }

    /**
     * 感应质询
     */
    public synchronized static void parsePushShareListJson(String str, List<ShareCircleEntity> data) {
        // Appends parsed shares to the caller's list instead of returning one, and empty input
        // leaves data unchanged. Here "q" is the circle id and the array sits under "x", unlike
        // the refresh reply, where "q" is the array.
        if(TextUtils.isEmpty(str)) {
            LogUtil.printInfo(TAG, "parsePushShareListJson resp is null");
        } else {
            try {
                JSONObject respJson = new JSONObject(str);
                // getJSONArray throws when "x" is missing or not an array, so that case goes
                // straight to the catch and appends nothing.
                JSONArray shareArray = respJson.getJSONArray("x");
                if(shareArray != null) {
                    for(int i = 0; i < shareArray.length(); i++) {
                        JSONObject itemObj = shareArray.getJSONObject(i);
                        ShareCircleEntity entity = new ShareCircleEntity();
                        // The entity joins data before its fields are filled, so entries appended
                        // before an exception, including the one in progress, remain in the
                        // caller's list.
                        data.add(entity);
                        entity.setCircleId(itemObj.optString("q"));
                        entity.setSponsorUserId(itemObj.optInt("u"));
                        entity.setSponsorTime(itemObj.optLong("d"));
                        entity.setTitle(itemObj.optString("c"));
                        entity.setpContent(itemObj.optString("p"));
                        entity.setfContnet(itemObj.optString("f"));
                        entity.setLink(itemObj.optString("h"));
                        entity.setFrom(itemObj.optInt("b"));
                        entity.setzCount(itemObj.optInt("z"));
                        entity.setFromNo(itemObj.optString("i"));
                        entity.setFromName(itemObj.optString("n"));
                        entity.setSrcContentId(itemObj.optString("t"));
                        // The read status is not read from the message; every pushed share is set
                        // to unread here.
                        entity.setReadStatus(ShareCircleEntity.ReadStatus.STATUS_UNREAD);
                        // 附件
                        JSONArray attArray = itemObj.optJSONArray("s");
                        if(attArray != null) {
                            for (int j = 0; j < attArray.length(); j++) {
                                JSONObject attItemObj = attArray.optJSONObject(j);
                                FileParam fp = new FileParam();
                                fp.setFileType(attItemObj.optInt("t"));
                                fp.setDuration(attItemObj.optInt("l"));
                                fp.setFileId(attItemObj.optString("a"));
                                entity.getAttaths().add(fp);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.printInfo(TAG, "parsePushShareListJson exp:" + e.toString());
            }
        }
    }

    /**
     * 点赞推送
     */
    public synchronized static Parise parseParisePushJson(String str) {
        // Returns null for empty input or JSON that fails to parse. Otherwise it returns a Parise
        // with share id "f", type "t" and user id "i", each defaulting to "" or 0 when absent.
        if(TextUtils.isEmpty(str)) {
            LogUtil.printInfo(TAG, "parseParisePushJson resp is null");
        } else {
            try {
                Parise parise = new Parise();
                JSONObject respJson = new JSONObject(str);
                parise.setShareId(respJson.optString("f"));
                parise.setType(respJson.optInt("t"));
                parise.setUserId(respJson.optInt("i"));
                return parise;
            } catch (Exception e) {
                LogUtil.printInfo(TAG, "parseParisePushJson exp:" + e.toString());
            }
        }
        return null;
    }

    /**
     * Returns the "i" value, or -1 for empty or unparseable input. JSON that parses but lacks "i"
     * gives 0, so only -1 marks a failure.
     */
    public synchronized static int parseSharePushJson(String str) {
        if(TextUtils.isEmpty(str)) {
            LogUtil.printInfo(TAG, "parseSharePushJson resp is null");
        } else {
            try {
                JSONObject respJson = new JSONObject(str);
                return respJson.optInt("i");
            } catch (Exception e) {
                LogUtil.printInfo(TAG, "parseSharePushJson exp:" + e.toString());
            }
        }
        return -1;
    }


    /**
     * Returns the "f" string. Null means empty or malformed input, while "" means the JSON parsed
     * but carried no "f".
     */
    public synchronized static String parseShareDelPushJson(String str) {
        if(TextUtils.isEmpty(str)) {
            LogUtil.printInfo(TAG, "parseShareDelPushJson resp is null");
        } else {
            try {
                JSONObject respJson = new JSONObject(str);
                return respJson.optString("f");
            } catch (Exception e) {
                LogUtil.printInfo(TAG, "parseShareDelPushJson exp:" + e.toString());
            }
        }
        return null;
    }

    //解析FileParam
    public synchronized static FileParam parseFileParam(String result) {
        // Builds a FileParam holding only file id "f" and key "k"; type and duration are not read
        // here. Returns null for empty or malformed input.
        if(TextUtils.isEmpty(result)) {
            LogUtil.printInfo(TAG ,  "parseClass resp is null");
        } else {
            try {
                FileParam ffp = new FileParam();
                JSONObject respJson = new JSONObject(result);
                ffp.setFileId(respJson.optString("f"));
                ffp.setFileKey(respJson.optString("k"));
                return ffp;
            }catch (Exception e) {
                LogUtil.printInfo(TAG, "parseClass exp:" + e.toString());
            }

        }
        return null;
    }

    /**
     * 质询分享的评论
     */
    public synchronized static ShareComment commentPushJson(String str) {
        // The share id comes from the top-level "f", and parserComment reads the remaining comment
        // fields from the same object. Returns null for empty or malformed input.
        if(TextUtils.isEmpty(str)) {
            LogUtil.printInfo(TAG, "commentPushJson resp is null");
        } else {
            try {
                ShareComment comment = new ShareComment();
                JSONObject respJson = new JSONObject(str);
                comment.setShareId(respJson.optString("f"));
                parserComment(comment, respJson);
                return comment;
            } catch (Exception e) {
                LogUtil.printInfo(TAG, "commentPushJson exp:" + e.toString());
            }
        }
        return null;
    }

    /**
     * Fills the fields common to every comment from one JSON object: id "m", index "d", content
     * "h", more flag "g", timestamp "t", user id "i" and to-user "a". It sets neither share id nor
     * delete flag, which callers fill from their own keys, and absent keys give "" or 0.
     */
    private static void parserComment(ShareComment comment, JSONObject respJson) {
        comment.setCommentId(respJson.optString("m"));
        comment.setIndex(respJson.optInt("d"));
        comment.setContent(respJson.optString("h"));
        comment.setHaveMore(respJson.optInt("g"));
        comment.setTimestamp(respJson.optLong("t"));
        comment.setUserId(respJson.optInt("i"));
        comment.setToUser(respJson.optInt("a"));
    }

    /**
     * 质询分享的评论刷新
     */
    public synchronized static List<ShareComment> parseRefreshCommnentRspJson(String str) {
        // Returns null for empty input, a missing "c" array or any exception. Otherwise it returns
        // one ShareComment per element, each tagged with the reply's top-level share id.
        if (TextUtils.isEmpty(str)) {
            LogUtil.d(TAG, "parseRefreshCommnentRspJson resp is null");
            return null;
        } else {
            List<ShareComment> circleResults = null;
            try {
                JSONObject respJson = new JSONObject(str);
                // The share id is read once at the top level and copied into every comment,
                // because the items use "f" for something else.
                String shareId = respJson.optString("f");
                JSONArray circleArray = respJson.optJSONArray("c");
                if (circleArray != null) {
                    circleResults = new ArrayList<ShareComment>();
                    for (int i = 0; i < circleArray.length(); i++) {
                        ShareComment circleEntity = new ShareComment();
                        circleEntity.setShareId(shareId);
                        circleResults.add(circleEntity);
                        JSONObject circleItem = circleArray.optJSONObject(i);

                        // At item level "f" is the delete flag, not the share id it means at the
                        // top level.
                        circleEntity.setDelteFlag(circleItem.optInt("f"));
                        parserComment(circleEntity, circleItem);
                    }
                }
            } catch (Exception e) {
                LogUtil.printInfo(TAG, "parseRefreshRspJson exp:" + e.toString());
                circleResults = null;
            }
            return circleResults;
        }
    }

    /**
     * Returns the "p" string, which is "" when the key is absent, or null for empty input or JSON
     * that fails to parse.
     */
    public synchronized static String parseCircleContent(String str) {
        if (TextUtils.isEmpty(str)) {
            LogUtil.d(TAG, "parseCircleContent resp is null");
            return null;
        } else {
            String circleResults = null;
            try {
                JSONObject respJson = new JSONObject(str);
                circleResults = respJson.optString("p");
            } catch (Exception e) {
                LogUtil.printInfo(TAG, "parseCircleContent exp:" + e.toString());
                circleResults = null;
            }
            return circleResults;
        }
    }


    /**
     * Returns a raw Pair whose first element is comment id "m" and whose second is circle id "d",
     * so callers cast both to String. Returns null for empty or malformed input.
     */
    public synchronized static Pair parseDelCommentPush(String str) {
        if (TextUtils.isEmpty(str)) {
            LogUtil.d(TAG, "parseDelCommentPush resp is null");
            return null;
        } else {
            Pair circleResults = null;
            try {
                JSONObject respJson = new JSONObject(str);
                String commentId = respJson.optString("m");
                String circleId = respJson.optString("d");

                circleResults = new Pair<String, String>(commentId, circleId);
            } catch (Exception e) {
                LogUtil.printInfo(TAG, "parseDelCommentPush exp:" + e.toString());
                circleResults = null;
            }
            return circleResults;
        }
    }

    /**
     * Returns the "c" string, or null for empty or malformed input. It is not synchronized, so
     * calls do not wait on the class lock that the synchronized parsers share.
     */
    public static String parseCommnentAddtion(String str) {
        if(TextUtils.isEmpty(str)) {
            LogUtil.printInfo(TAG , "parseCommnentAddtion resp is null");
        } else {
            try {
                JSONObject respJson = new JSONObject(str);
                return respJson.optString("c");
            }catch (Exception e) {
                LogUtil.printInfo(TAG, "parseCommnentAddtion exp:" + e.toString());
            }

        }
        return null;
    }



    /**
     * Copies circle id "f" and sponsor time "t" from the reply into the entity the caller already
     * built. On malformed JSON the constructor throws before either setter runs, so the entity is
     * left exactly as passed, as it is for empty input.
     */
    public static void parseCirclePublish(String result, ShareCircleEntity circleEntity) {
        if(TextUtils.isEmpty(result)) {
            LogUtil.printInfo(TAG, "parseCirclePublish resp is null");
        } else {
            try {
                JSONObject respJson = new JSONObject(result);
                circleEntity.setCircleId(respJson.optString("f"));
                circleEntity.setSponsorTime(respJson.optLong("t"));

            } catch (Exception e) {
                LogUtil.printInfo(TAG, "parseCirclePublish exp:" + e.toString());
            }
        }
    }

    /**
     * Sets comment id "m", index "d" and timestamp "t" on the caller's comment and leaves every
     * other field as the caller set it. Empty or malformed input leaves the comment untouched.
     */
    public static void parseCommentPublish(String result, ShareComment shareComment) {

        if (TextUtils.isEmpty(result)) {
            LogUtil.printInfo(TAG, "parseCommentPublish resp is null");
        } else {

            try {
                JSONObject respJson = new JSONObject(result);
                shareComment.setCommentId(respJson.optString("m"));
                shareComment.setIndex(respJson.optInt("d"));
                shareComment.setTimestamp(respJson.optLong("t"));
            } catch (Exception e) {
                LogUtil.printInfo(TAG, "parseCommentPublish exp:" + e.toString());
            }
        }
    }

    /**
     * Returns the long "a". Empty input, malformed JSON and a missing key all give 0, so a caller
     * cannot tell them apart from a real 0.
     */
    public static long collect(String str) {
        if (TextUtils.isEmpty(str)) {
            LogUtil.printInfo(TAG, "collect resp is null");
        } else {
            try {
                JSONObject respJson = new JSONObject(str);
                return respJson.optLong("a");
            } catch (Exception e) {
                LogUtil.printInfo(TAG, "collect exp:" + e.toString());
            }
        }

        return 0;
    }

    /**
     * 刷新收藏
     */
    public static List<CollectionEntityItem> parseRefreshCollect(String str) {
        // The list is created first, so this method never returns null: empty input or a missing
        // "q" both give an empty list.
        List<CollectionEntityItem> circleResults = new ArrayList<CollectionEntityItem>();

        if (TextUtils.isEmpty(str)) {
            LogUtil.d(TAG, "parseRefreshCollect resp is null");
        } else {
            try {
                JSONObject respJson = new JSONObject(str);
                JSONArray circleArray = respJson.optJSONArray("q");
                if (circleArray != null) {
                    for (int i = 0; i < circleArray.length(); i++) {
                        CollectionEntityItem circleEntity = new CollectionEntityItem();
                        // getJSONObject throws for a non-object element. Each item is added only
                        // after all its fields are set, so on failure the method returns the items
                        // parsed so far rather than nothing.
                        JSONObject object = circleArray.getJSONObject(i);
                        /**
                         * c=标题 d=收藏ID t=收藏时间 l=封面 h=链接
                         */
                        circleEntity.setTitle(object.optString("c")) ;
                        circleEntity.setFavid(object.optLong("d")) ;
                        circleEntity.setLogo(object.optString("l")) ;
                        circleEntity.setCollectTime(object.optLong("t")) ;
                        circleEntity.setUrl(object.optString("h")) ;
                        // The "z" key, not listed in the comment above, supplies the org id.
                        circleEntity.setOrgID(object.optString("z")) ;

                        circleResults.add(circleEntity);
                    }
                }
            } catch (Exception e) {
                LogUtil.printInfo(TAG, "parseRefreshCollect exp:" + e.toString());
            }
        }
        return circleResults;
    }

}
