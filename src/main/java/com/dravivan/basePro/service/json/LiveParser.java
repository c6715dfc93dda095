/*
 * Parses live-streaming and on-demand responses into LiveEntity objects, Member lists and integer
 * id arrays. List parsers read a top-level JSON array, single-item parsers a JSON object, each
 * copying known fields and leaving absent nested objects' fields unset. Most methods are
 * synchronized on the class, so those calls run one at a time; parserLeave, parserLeaveDetail and
 * parserMicList are not. Every parser logs and returns null for an empty body or a JSONException,
 * except parserInt, which returns -1. Several reset a partially built result to null on error.
 */
package com.dravivan.basePro.service.json;

import android.text.TextUtils;

import com.dravivan.basePro.service.entity.LiveEntity;
import com.dravivan.basePro.service.live.Member;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveParser {
    private static final String TAG = LiveParser.class.getSimpleName();


    /**
     * 解析点播列表
     *
     * @param body
     * @return
     */
    public synchronized static List<LiveEntity> parserDemandList(String body) {
        List<LiveEntity> list = null;
        if (TextUtils.isEmpty(body)) {
            LogUtil.d(TAG, "parserDemandList resp is null");
        } else {
            try {
                // The body must be a top-level JSON array; "[]" gives an empty list, and a
                // JSONException anywhere discards all items by setting the list back to null.
                list = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(body);
                for (int i = 0; i < jsonArray.length(); i++) {
                    LiveEntity entity = new LiveEntity();
                    // Each element is cast to JSONObject; a non-object element raises
                    // ClassCastException, which the JSONException handler does not catch.
                    JSONObject object = (JSONObject) jsonArray.opt(i);
                    entity.setLiveId(object.optString("id"));
                    entity.setCover(object.optString("cover"));
                    entity.setTitle(object.optString("title"));
                    JSONObject jsonObject = object.optJSONObject("teacher");
                    if (null != jsonObject) {
                        entity.setTeacherId(jsonObject.optInt("iid"));
                        entity.setTeacherName(jsonObject.optString("name"));
                        entity.setTeacherHonor(jsonObject.optString("honor"));
                    }
                    // 2 表示点播
                    entity.setType(2);
                    JSONArray typesArray = object.optJSONArray("types");
                    StringBuffer buffer = new StringBuffer();
                    // The null check sits inside the loop condition, so a missing "types" array
                    // simply yields an empty type name.
                    for (int j = 0; null != typesArray && j < typesArray.length(); j++) {
                        // Elements are cast to String, so a numeric entry throws
                        // ClassCastException rather than being converted.
                        String typeName = (String) typesArray.get(j);
                        buffer.append(typeName);
                        buffer.append(":");
                    }
                    // Each name is followed by a colon, so ["math","art"] gives "math:art:" with a
                    // trailing colon.
                    entity.setTypeName(buffer.toString());
                    list.add(entity);
                }
            } catch (JSONException e) {
                list = null;
                LogUtil.d(TAG, "parserDemandList exp:" + e.toString());
            }
        }
        return list;
    }

    /**
     * 解析直播列表
     *
     * @param body
     * @return
     */
    public synchronized static List<LiveEntity> parserLiveList(String body) {
        List<LiveEntity> list = null;
        if (TextUtils.isEmpty(body)) {
            LogUtil.d(TAG, "parserDemandList resp is null");
        } else {
            try {
                list = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(body);
                for (int i = 0; i < jsonArray.length(); i++) {
                    LiveEntity entity = new LiveEntity();
                    JSONObject object = (JSONObject) jsonArray.opt(i);
                    entity.setLiveId(object.optString("id"));
                    entity.setCover(object.optString("cover"));
                    entity.setTitle(object.optString("title"));
                    entity.setStartTime(object.optString("startTime"));
                    entity.setStatus(object.optInt("status"));
                    entity.setRoomId(object.optInt("roomId"));
                    // A live item without "channel" keeps its channel id and play URL unset.
                    JSONObject channel = object.optJSONObject("channel");
                    if(null != channel){
                        entity.setChannelId(channel.optString("id"));
                        entity.setUrl(channel.optString("url"));
                    }

                    // Like channel, teacher is optional, so a live item without "teacher"
                    // leaves the teacher fields unset.
                    JSONObject jsonObject = object.optJSONObject("teacher");
                    if (null != jsonObject) {
                        entity.setTeacherId(jsonObject.optInt("iid"));
                        entity.setTeacherName(jsonObject.optString("name"));
                        entity.setTeacherHonor(jsonObject.optString("honor"));
                    }
                    // 1 表示直播
                    entity.setType(1);
                    list.add(entity);
                }
            } catch (JSONException e) {
                list = null;
                LogUtil.d(TAG, "parserDemandList exp:" + e.toString());
            }
        }
        return list;
    }

    /**
     * 解析指定字符串字段
     *
     * @param body
     * @return
     */
    public synchronized static String parserString(String body, String key) {
        // Returns null for an empty or malformed body but "" when the key is absent, since
        // optString defaults to an empty string.
        String result = null;
        if (TextUtils.isEmpty(body)) {
            LogUtil.d(TAG, "parserString resp is null");
        } else {
            try {
                JSONObject object = new JSONObject(body);
                result = object.optString(key);
            } catch (JSONException e) {
                LogUtil.d(TAG, "parserString exp:" + e.toString());
            }
        }
        return result;
    }

    public synchronized static int parserInt(String body, String key) {
        // -1 signals an empty or malformed body; a parsed object lacking the key gives 0 instead,
        // since optInt defaults to 0.
        int result = -1;
        if (TextUtils.isEmpty(body)) {
            LogUtil.d(TAG, "parserInt resp is null");
        } else {
            try {
                JSONObject object = new JSONObject(body);
                result = object.optInt(key);
            } catch (JSONException e) {
                LogUtil.d(TAG, "parserInt exp:" + e.toString());
            }
        }
        return result;
    }

    public synchronized static int[] parserRoomList(String resp) {
        int[] roomids = null;
        if (TextUtils.isEmpty(resp)) {
            LogUtil.d(TAG, "parserIntList resp is null");
        } else {
            try {
                JSONObject object = new JSONObject((resp));
                int xId = object.optInt("virt_room_id");
                // If "rooms_id" is missing, an empty array is used, so only the virtual room id
                // is returned.
                JSONArray jsonArray = object.optJSONArray("rooms_id");
                if (null == jsonArray) {
                    jsonArray = new JSONArray();
                }
                // The virtual room id is stored in the last slot after the real ids:
                // {"virt_room_id":7,"rooms_id":[3,4]} becomes [3,4,7].
                roomids = new int[jsonArray.length() + 1];
                roomids[roomids.length - 1] = xId;
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getInt throws JSONException on a non-numeric id, which makes the whole
                    // method return null.
                    roomids[i] = jsonArray.getInt(i);
                }
            } catch (JSONException e) {
                roomids = null;
                LogUtil.d(TAG, "parserRoomList exp:" + e.toString());
            }
        }
        return roomids;
    }

    public synchronized static List<Member> parserMemberList(String body) {
        List<Member> list = null;
        if (TextUtils.isEmpty(body)) {
            LogUtil.d(TAG, "parserMemberList resp is null");
        } else {
            try {
                // Expects a top-level array of member objects; each is cast like the live items,
                // and any JSONException discards the whole list.
                list = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(body);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Member entity = new Member();
                    JSONObject object = (JSONObject) jsonArray.opt(i);
                    entity.setId(object.optInt("iid"));
                    entity.setType(object.optInt("type"));
                    entity.setName(object.optString("name"));
                    list.add(entity);
                }
            } catch (JSONException e) {
                list = null;
                LogUtil.d(TAG, "parserMemberList exp:" + e.toString());
            }
        }
        return list;
    }

    public synchronized static LiveEntity parserAddChannel(String body) {
        LiveEntity entity = null;
        if (TextUtils.isEmpty(body)) {
            LogUtil.d(TAG, "parserAddChannel resp is null");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(body);
                // The entity is created only after the body parses, so a malformed body returns
                // null; missing fields become "".
                entity = new LiveEntity();
                // Only channel id and upload address are filled in; every other LiveEntity field
                // is left at its default.
                entity.setChannelId(jsonObject.optString("channel_id"));
                entity.setUpUrl(jsonObject.optString("src_addr"));

            } catch (JSONException e) {
                LogUtil.d(TAG, "parserAddChannel exp:" + e.toString());
            }
        }
        return entity;
    }

    public static LiveEntity parserLeave(String body) {
        LiveEntity entity = null;
        if (TextUtils.isEmpty(body)) {
            LogUtil.d(TAG, "parserLeave resp is null");
        } else {
            try {
                // Created before parsing, so the catch block has to reset it to null to keep a
                // malformed body from returning an empty entity.
                entity = new LiveEntity();
                JSONObject jsonObject = new JSONObject(body);
                entity.setRoomId(jsonObject.optInt("room_id"));   //直播房间
                entity.setTitle(jsonObject.optString("title"));
                entity.setCover(jsonObject.optString("cover"));
                entity.setTeacherId(jsonObject.optInt("anchor")); //anchor 为主播id
                // The start time is filled from "create_time", whereas list items use "startTime".
                entity.setStartTime(jsonObject.optString("create_time"));
                entity.setStatus(jsonObject.optInt("status"));
            } catch (JSONException e) {
                LogUtil.d(TAG, "parserLeave exp:" + e.toString());
                entity = null;
            }
        }
        return entity;
    }

    public static LiveEntity parserLeaveDetail(String body) {
        LiveEntity entity = null;
        if (TextUtils.isEmpty(body)) {
            LogUtil.d(TAG, "parserLeaveDetail resp is null");
        } else {
            try {
                entity = new LiveEntity();
                JSONObject jsonObject = new JSONObject(body);
                entity.setLiveId(jsonObject.optString("id"));
                entity.setCover(jsonObject.optString("cover"));
                entity.setTitle(jsonObject.optString("title"));
                // Like room and channel, teacher is optional; without it the teacher fields stay
                // unset.
                JSONObject teacherObject = jsonObject.optJSONObject("teacher");
                if(null != teacherObject){
                    entity.setTeacherId(teacherObject.optInt("iid"));
                    entity.setTeacherName(teacherObject.optString("name"));
                    entity.setTeacherHonor(teacherObject.optString("honor"));
                }
                entity.setStatus(jsonObject.optInt("status"));
                JSONObject roomObject = jsonObject.optJSONObject("room");
                if(null != roomObject){
                    // The virtual room id is kept separately, while roomId takes only the first
                    // real room id; an empty or missing "rooms_id" leaves roomId unset.
                    entity.setVirRoomId(roomObject.optInt("virt_room_id"));
                    JSONArray jsonArray = roomObject.optJSONArray("rooms_id");
                    if(null != jsonArray && jsonArray.length() > 0){
                        entity.setRoomId(jsonArray.getInt(0));
                    }
                }
                JSONObject channelObject = jsonObject.optJSONObject("channel");
                if(null != channelObject){
                    entity.setChannelId(channelObject.optString("id"));
                    // The RTMP down address becomes the play URL, and "up_addr" the push address.
                    entity.setUrl(channelObject.optString("rtmp_down_addr"));
                    entity.setUpUrl(channelObject.optString("up_addr"));
                    entity.setChannelStauts(channelObject.optInt("status"));
                }
            }catch (JSONException e){
                LogUtil.d(TAG, "parserLeaveDetail exp:" + e.toString());
                entity = null;
            }
        }
        return entity;
    }

    public static int[] parserMicList(String body) {
        int[] mics = null;
        if (TextUtils.isEmpty(body)) {
            LogUtil.d(TAG, "parserMicList resp is null");
        } else {
            try {
                // The body must be a top-level array of ids; "[]" gives a zero-length array.
                JSONArray jsonArray = new JSONArray(body);
                mics = new int[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optInt coerces each element, so an entry that cannot be read as a number
                    // becomes 0 rather than failing.
                    mics[i] = jsonArray.optInt(i);
                }
            } catch (JSONException e) {
                mics = null;
                LogUtil.d(TAG, "parserMicList exp:" + e.toString());
            }
        }
        return mics;
    }

    /**
     * Declared to return Object, though it produces a LiveEntity or null, so callers must cast;
     * only the URL is filled in.
     */
    public synchronized static Object parserDemandVideoUrl(String body) {
        LiveEntity entity = null;
        if (TextUtils.isEmpty(body)) {
            LogUtil.d(TAG, "parserDemandVideoUrl resp is null");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(body);
                // Created after parsing succeeds, so a malformed body returns null, while a body
                // without "url" yields an entity with an empty URL.
                entity = new LiveEntity();
                entity.setUrl(jsonObject.optString("url"));
            } catch (JSONException e) {
                LogUtil.d(TAG, "parserDemandVideoUrl exp:" + e.toString());
            }
        }
        return entity;
    }
}
