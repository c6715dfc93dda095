/*
 * Turns JSON text from organization-related server responses and push messages into the app's
 * entity objects, such as organizations, members, content items, share files, sign-ins, payments
 * and leave messages. Each public method first returns null, 0 or nothing when the input string is
 * empty, and then builds a JSONObject and reads short keys with opt accessors, so a missing key
 * becomes "", 0 or null instead of an error. A JSONException is logged and turned into a fallback
 * result. Some methods return a value; others append to a list or fill an object that the caller
 * passes in. Content items all go through parserContentDetailImpl and leave messages through
 * setLeaveData, and the class keeps no mutable state of its own.
 */
package com.dravivan.basePro.service.json;

import android.text.TextUtils;

import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.module.file.FileType;
import com.dravivan.basePro.module.file.OrgPublishFileParam;
import com.dravivan.basePro.service.database.org.ShareFileTable;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.entity.orgnaize.ApplyEntry;
import com.dravivan.basePro.service.entity.orgnaize.LeaveEntity;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeContent;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeMemberEntry;
import com.dravivan.basePro.service.entity.orgnaize.PayReqEntry;
import com.dravivan.basePro.service.entity.orgnaize.SignEntry;
import com.dravivan.basePro.service.entity.orgnaize.UrlEntry;
import com.dravivan.basePro.service.entity.sharefile.ShareFile;
import com.dravivan.basePro.service.entity.sharefile.ShareFileDir;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrganizeParser {
    /**
     * Log tag that every parse method passes to LogUtil, so log lines from this parser can be
     * found by the class's simple name.
     */
    private final static String TAG = OrganizeParser.class.getSimpleName();

    /**
     * 创建机构返回
     *
     * @return
     */
    public static synchronized String[] parseCreateOrganize(String resp) {
        // Returns a two-element array with "z" at index 0 and "t" at index 1. For example,
        // {"z":"o1","t":"g9"} gives ["o1","g9"], and a missing key leaves "" at its position.
        // Empty input or text that is not valid JSON gives null.
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parseCreateOrganize resp is null");
            return null;
        }
        try {
            JSONObject respJson = new JSONObject(resp);
            return new String[]{respJson.optString("z"), respJson.optString("t")};
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parseCreateOrganize exp:" + e.toString());
        }
        return null;
    }

    /**
     * 解析机构
     *
     * @return
     */
    public static synchronized OrganizeEntry parseOrganizeEntry(String resp) {
        // Builds one OrganizeEntry with its header fields and its member list, or returns null for
        // empty input or malformed JSON.
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parseOrganizeEntry resp is null");
            return null;
        }

        try {
            OrganizeEntry entry = new OrganizeEntry();
            JSONObject respJson = new JSONObject(resp);
            entry.setId(respJson.optString("z"));
            entry.setName(respJson.optString("n"));
            entry.setLogoId(respJson.optString("t"));
            entry.setCreater(respJson.optInt("i"));
            entry.setType(respJson.optInt("d"));
            entry.setMoneyId(respJson.optInt("b"));
            // Key "a" is read here as text for setAuth and again below as a number for setAllow,
            // so both fields come from the same JSON value.
            entry.setAuth(respJson.optString("a"));
            entry.setAuthUrl(respJson.optString("u"));
            entry.setSubject(respJson.optString("c"));
            entry.setAllow(respJson.optInt("a"));

            entry.setSubCount(respJson.optInt("g"));
            entry.setVipCount(respJson.optInt("v"));
            entry.setLeaveCount(respJson.optInt("e"));

            // Each element of "m" gives one OrganizeMemberEntry, and its user id is also added to
            // userIds, so the two lists stay in the same order and at the same length.
            JSONArray array = respJson.optJSONArray("m");
            List<OrganizeMemberEntry> users = new ArrayList<>();
            List<Integer> userIds = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    OrganizeMemberEntry memEntry = new OrganizeMemberEntry();
                    memEntry.setUserId(obj.optInt("i"));
                    memEntry.setName(obj.optString("n"));
                    memEntry.setTitle(obj.optString("d"));
                    memEntry.setSubject_head(obj.optString("t"));
                    memEntry.setSubject_flag(obj.optInt("f"));
                    users.add(memEntry);
                    userIds.add(memEntry.getUserId());
                }
            }
            // When "m" is absent both lists are empty, so the entry gets empty lists rather than
            // null.
            entry.setUserIds(userIds);
            entry.setUserEntrys(users);
            return entry;
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parseOrganizeEntry exp:" + e.toString());
        }
        return null;
    }

    /**
     * 解析机构id列表
     *
     * @param resp
     * @param lists
     * @return
     */
    public static synchronized long parseOrganizesIds(String resp, List<String> lists) {
        // Appends the "z" id of each element in "a" to the caller's list, without clearing it
        // first, and returns the "t" time. Returns 0 for empty input or malformed JSON.
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parseOrganizesIds resp is null");
            return 0L;
        }
        try {
            JSONObject obj = new JSONObject(resp);
            // The time is read before the array, so it is still returned when "a" is missing and
            // nothing is appended.
            long time = obj.optLong("t");
            JSONArray array = obj.optJSONArray("a");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject orgObj = array.optJSONObject(i);
                    lists.add(orgObj.optString("z"));
                }
            }
            return time;
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parseOrganizesIds exp:" + e.toString());
        }
        return 0L;
    }

    /**
     * 解析推送机构列表
     *
     * @param resp
     * @param lists
     * @return
     */
    public static synchronized long parseOrganizesPush(String resp, List<OrganizeEntry> lists) {
        // Appends one OrganizeEntry per element of "a" to the caller's list and returns the "t"
        // time, or 0 for empty input or malformed JSON. Entries appended before a failure stay in
        // the list.
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parseOrganizesPush resp is null");
            return 0L;
        }
        try {
            JSONObject obj = new JSONObject(resp);
            long time = obj.optLong("t");
            JSONArray array = obj.optJSONArray("a");

            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject lstObj = array.optJSONObject(i);
                    OrganizeEntry entry = new OrganizeEntry();
                    entry.setId(lstObj.optString("z"));
                    entry.setType(lstObj.optInt("d"));
                    entry.setName(lstObj.optString("n"));
                    entry.setCreater(lstObj.optInt("i"));
                    entry.setLogoId(lstObj.optString("t"));
                    entry.setActor(lstObj.optInt("r"));
                    entry.setCreateTime(lstObj.optLong("k"));
                    lists.add(entry);
                }
            }
            return time;
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parseOrganizesPush exp:" + e.toString());
        }
        return 0L;
    }

    /**
     * 解析删除机构成员
     * @param resp
     * @return
     */
    public static ApplyEntry parserDelOrganizeUserPush(String resp) {
        // Returns an ApplyEntry holding the organization id "z", the user id "i" and the join type
        // "c". Unlike most of its neighbours this method is not synchronized.
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parserDelOrganizeUserPush resp is null");
            return null;
        }
        try {
            ApplyEntry entry = new ApplyEntry();

            JSONObject obj = new JSONObject(resp);
            entry.setOrgId(obj.optString("z"));
            entry.setUserId(obj.optInt("i"));
            entry.setJoinType(obj.optInt("c"));
            return entry;
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parserDelOrganizeUserPush exp:" + e.toString());
        }
        return null;
    }

    /**
     * 机构成员列表
     * @param resp
     * @param lists
     * @return
     */
    public static synchronized void parserGetOrganizeUserList(String resp, List<Integer> lists) {
        // Appends the "i" user id of each member in "m" to the caller's list. Nothing is returned,
        // and the list is left as it was for empty input or malformed JSON.
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parserGetOrganizeUserList resp is null");
            return;
        }
        try {
            JSONObject obj = new JSONObject(resp);
            JSONArray array = obj.optJSONArray("m");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject orgObj = array.optJSONObject(i);
                    lists.add(orgObj.optInt("i"));
                }
            }
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parserGetOrganizeUserList exp:" + e.toString());
        }
    }

    /**
     * 解析申请加入机构
     *
     * @param resp
     * @return
     */
    public static ApplyEntry parserApplyOrganizePush(String resp) {
        // Returns an applicant entry with the organization id, user id, nickname "n" and
        // organization name "x".
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parserApplyOrganizePush resp is null");
            return null;
        }
        ApplyEntry entry = null;
        try {
            JSONObject obj = new JSONObject(resp);
            // The entry is created only after the JSON parses, so malformed input returns null
            // instead of an empty entry.
            entry = new ApplyEntry();
            entry.setOrgId(obj.optString("z"));
            entry.setUserId(obj.optInt("i"));
            entry.setNickName(obj.optString("n"));
            entry.setOrgName(obj.optString("x"));
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parserApplyOrganizePush exp:" + e.toString());
        }
        return entry;
    }

    /**
     * 解析邀请
     *
     * @param resp
     * @return
     */
    public static ApplyEntry parserInviteOrganizePush(String resp) {
        // Maps an invite push into an ApplyEntry, adding the logo id "t" and the join type "c" to
        // the fields read for an apply push. The entry stays null if the JSON does not parse.
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parserInviteOrganizePush resp is null");
            return null;
        }
        ApplyEntry entry = null;
        try {
            JSONObject obj = new JSONObject(resp);
            entry = new ApplyEntry();
            entry.setOrgId(obj.optString("z"));
            entry.setOrgName(obj.optString("x"));
            entry.setUserId(obj.optInt("i"));
            entry.setNickName(obj.optString("n"));
            entry.setLogoId(obj.optString("t"));
            entry.setJoinType(obj.optInt("c"));
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parserInviteOrganizePush exp:" + e.toString());
        }
        return entry;
    }


    /**
     * 解析内容推送
     *
     * @param resp
     * @return
     */
    public static OrganizeContent parserContentPush(String resp) {
        // Parses a content push through the shared non-pop mapping, then takes the organization id
        // from the same object's "z" and sets pushFlag to 1.
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parserContentPush resp is null");
            return null;
        }
        OrganizeContent entry = null;
        try {
            JSONObject obj = new JSONObject(resp);
            entry = parserContentDetailImpl(obj, false);
            // The organization id is set after the shared mapping, which does not read "z" itself.
            entry.setOrgnizeId(obj.optString("z"));
            entry.setPushFlag(1);
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parserContentPush exp:" + e.toString());
        }
        return entry;
    }

    /**
     * Same as parserContentPush, except that isPop is true, so "n", "a" and "h" are read as
     * organization name, content id and link url. Its log lines reuse the parserContentPush label.
     */
    public static OrganizeContent parserPopContentPush(String resp) {
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parserContentPush resp is null");
            return null;
        }
        OrganizeContent entry = null;
        try {
            JSONObject obj = new JSONObject(resp);
            entry = parserContentDetailImpl(obj, true);
            entry.setOrgnizeId(obj.optString("z"));
            entry.setPushFlag(1);
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parserContentPush exp:" + e.toString());
        }
        return entry;
    }

    /**
     * 模板推送
     *
     * @param resp
     * @return
     */
    public static OrganizeContent parserTempleteContentPush(String resp) {
        // Follows the same path as parserContentPush: non-pop mapping, organization id from "z",
        // pushFlag 1.
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parserTempleteContentPush resp is null");
            return null;
        }
        OrganizeContent entry = null;
        try {
            JSONObject obj = new JSONObject(resp);
            entry = parserContentDetailImpl(obj, false);
            entry.setOrgnizeId(obj.optString("z"));
            entry.setPushFlag(1);
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parserTempleteContentPush exp:" + e.toString());
        }
        return entry;
    }

    /**
     * 解析模板文本内容
     *
     * @param txtContent
     * @return
     */
    public static OrganizeContent parserTempleteTxtContent(String txtContent, OrganizeContent entry) {
        // Replaces the attachments of the given entry with the items of "a" in txtContent and
        // returns that same entry. Empty text returns null and leaves the entry untouched, and
        // entry must not be null.
        if (TextUtils.isEmpty(txtContent)) {
            LogUtil.printInfo(TAG, "txtContent is null");
            return null;
        }
        try {
            JSONObject obj = new JSONObject(txtContent);
            // The JSON is parsed before this clear, so a parse failure returns null and leaves the
            // existing attachments in place.
            entry.getAttachs().clear();
            Object attObj = obj.opt("a");
            // Attachments are rebuilt only when "a" is an array. A string or an object under "a"
            // leaves the attachment list empty after the clear.
            if (attObj != null && attObj instanceof JSONArray) {
                JSONArray attArray = (JSONArray) attObj;
                for (int i = 0; i < attArray.length(); i++) {
                    // Item keys map as b to file type, c to word, d to file id, e to duration and
                    // f to index.
                    OrgPublishFileParam sf = new OrgPublishFileParam();
                    JSONObject sfItem = attArray.optJSONObject(i);
                    sf.setFileType(sfItem.optInt("b"));
                    sf.setWord(sfItem.optString("c"));
                    sf.setFileId(sfItem.optString("d"));
                    sf.setDuration(sfItem.optInt("e"));
                    sf.setIndex(sfItem.optInt("f"));

                    entry.getAttachs().add(sf);
                }
            }
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parserTempleteTxtContent exp:" + e.toString());
            entry = null;
        }
        return entry;
    }


    /**
     * 内容浏览url,模板url
     *
     * @param resp
     * @return
     */
    public static String parserContentDetail(String resp) {
        // Returns the "p" value as the url, or "" when "p" is missing. Empty input or malformed
        // JSON returns null, because url is never assigned.
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parserContentDetail resp is null");
            return null;
        }
        String url = null;
        try {
            JSONObject obj = new JSONObject(resp);
            return obj.optString("p");

        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parserContentDetail exp:" + e.toString());
        }
        return url;
    }

    /**
     * Builds one OrganizeContent from an object that is already parsed and throws no
     * JSONException; callers set the organization id. Attachments are appended in a fixed order:
     * items from "s", then items from "a", then the text body from "b".
     */
    private static OrganizeContent parserContentDetailImpl(JSONObject obj, boolean isPop) {
        OrganizeContent apply = new OrganizeContent();
        apply.setStyle(obj.optInt("u"));
        apply.setPublishUserId(obj.optInt("i"));
        apply.setTimeStamp(obj.optLong("t"));
        // Pop content reads the organization name, content id and link from "n", "a" and "h".
        // Non-pop content instead reads the scope, counts, price, logo and index, with the content
        // id from "c" and the link from "a".
        if (isPop) {
            apply.setOrgnizeName(obj.optString("n"));
            apply.setContentId(obj.optString("a")); //contenId为活动的Id
            apply.setLinkUrl(obj.optString("h"));
        } else {
            apply.setScope(obj.optInt("r"));
            apply.setName(obj.optString("n"));
            apply.setPariseCount(obj.optInt("e"));
            apply.setDelete(obj.optInt("dt"));
            apply.setReadCount(obj.optInt("f"));
            // The read-count time is stamped with the current time only when the object carries
            // "f" or "e". Content without counts does not get this stamp.
            if(obj.has("f") || obj.has("e")) {
                apply.setReadCountTime(DateUtil.currentTime());
            }
            apply.setContentId(obj.optString("c"));
            apply.setLinkUrl(obj.optString("a"));
            apply.setPrice(obj.optInt("b"));
            apply.setLogoId(obj.optString("m"));
            apply.setIndex(obj.optInt("d"));
            apply.setScope(obj.optInt("r"));
        }
        // Key "f" feeds both readCount above, as a number, and fContent here, as text.
        apply.setfContent(obj.optString("f"));
        apply.setContent(obj.optString("k"));
        apply.setHaveMore(obj.optInt("g"));

        // Each item of "s" becomes a FileParam: t is the file type, l the duration and a the file
        // id.
        Object attObj = obj.opt("s");
        if (attObj != null && attObj instanceof JSONArray) {
            JSONArray attArray = (JSONArray) attObj;
            for (int i = 0; i < attArray.length(); i++) {
                FileParam sf = new FileParam();
                JSONObject sfItem = attArray.optJSONObject(i);
                sf.setFileType(sfItem.optInt("t"));
                sf.setDuration(sfItem.optInt("l"));
                sf.setFileId(sfItem.optString("a"));

                apply.getAttachs().add(sf);
            }
        }
        // Link entries from "x" copy the content id already set in the branch above, so this loop
        // must stay after setContentId.
        JSONArray array = obj.optJSONArray("x");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject urlObject = array.optJSONObject(i);
                UrlEntry entry = new UrlEntry();
                entry.setContentId(apply.getContentId());
                entry.setTitle(urlObject.optString("c"));
                entry.setLogo(urlObject.optString("t"));
                entry.setUrl(urlObject.optString("h"));
                apply.getUrlList().add(entry);
            }
        }
        // In the non-pop branch, "a" feeds both the link url, as text, and this attachment list,
        // when it is an array. In pop mode "a" holds the content id, which fails the instanceof
        // check, so no items are added here.
        Object contentList = obj.opt("a");
        if (contentList != null && contentList instanceof JSONArray) {
            JSONArray attArray = (JSONArray) contentList;
            for (int i = 0; i < attArray.length(); i++) {
                OrgPublishFileParam sf = new OrgPublishFileParam();
                JSONObject sfItem = attArray.optJSONObject(i);
                sf.setFileType(sfItem.optInt("b"));
                sf.setWord(sfItem.optString("c"));
                sf.setFileId(sfItem.optString("d"));
                sf.setDuration(sfItem.optInt("e"));
                sf.setIndex(sfItem.optInt("f"));

                apply.getAttachs().add(sf);
            }
        }

        // A non-empty "b" is stored as the text body id and also added as the last attachment,
        // with type FileType.TYPE_WORD. For example, "b":"f12" adds one word attachment with id
        // "f12", and the non-pop price read from the same key through optInt becomes 0.
        if (!TextUtils.isEmpty(obj.optString("b"))) {
            apply.setTxtBodyId(obj.optString("b"));
            FileParam fp = new FileParam();
            fp.setFileId(obj.optString("b"));
            // 7: 文本文件
            fp.setFileType(FileType.TYPE_WORD);
            apply.getAttachs().add(fp);
        }
        return apply;
    }

    /**
     * 解析新增机构
     *
     * @param resp
     * @return
     */
    public static synchronized OrganizeEntry parseNewOrganizePush(String resp) {
        // Returns a new-organization entry with create time "a", id "z", type "d", name "n", logo
        // "t", actor "r" and subject "p". Malformed JSON returns null.
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parseNewOrganizePush resp is null");
            return null;
        }
        OrganizeEntry entry = null;
        try {
            JSONObject obj = new JSONObject(resp);
            entry = new OrganizeEntry();
            entry.setCreateTime(obj.optLong("a"));
            entry.setId(obj.optString("z"));
            entry.setType(obj.optInt("d"));
            entry.setName(obj.optString("n"));
            entry.setLogoId(obj.optString("t"));
            entry.setActor(obj.optInt("r"));
            entry.setSubject(obj.optString("p"));
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parseNewOrganizePush exp:" + e.toString());
        }
        return entry;
    }

    /**
     * 解析机构内容列表
     *
     * @param resp
     * @param lists
     * @return
     */
    public static synchronized void parserOrgContentList(String resp, List<OrganizeContent> lists, int listType) {
        // Appends one OrganizeContent per element of "c", each given the outer "z" as its
        // organization id.
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parserOrgContentList resp is null");
            return;
        }
        try {
            JSONObject respJson = new JSONObject(resp);
            String orgId = respJson.optString("z");
            JSONArray respArray = respJson.optJSONArray("c");

            if (respArray != null) {
                JSONArray array = respArray;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject lstObj = array.optJSONObject(i);
                    OrganizeContent content = parserContentDetailImpl(lstObj, false);
                    content.setOrgnizeId(orgId);
                    // Unless ProductConfig.isKCBFuture() returns true, the scope read from "r" is
                    // replaced by listType. For example, with the flag false, listType 2 and
                    // "r":1, the scope becomes 2; with the flag true it stays 1.
                    if(!ProductConfig.isKCBFuture()) {
                        content.setScope(listType);
                    }
                    lists.add(content);
                }
            }
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parserOrgContentList exp:" + e.toString());
        }
    }


    /**
     * 解析本人在机构权限
     *
     * @param resp
     * @return
     */
    public static synchronized int parserOrgActor(String resp) {
        // Packs three flags into one int: "a"==1 sets bit 1, "v"==1 sets bit 2 and "n"==1 sets bit
        // 4. For example, {"a":1,"v":1} gives 3 and {"n":1} gives 4. Only the exact value 1 sets a
        // bit, so "a":2 adds nothing, and empty input or malformed JSON gives 0.
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parserOrgActor resp is null");
            return 0;
        }
        try {
            JSONObject respJson = new JSONObject(resp);
            int actor = 0;
            if (1 == respJson.optInt("a")) {  //0:普通 1:有管理权限的
                actor |= 1;
            }

            if (1 == respJson.optInt("n")) {
                actor |= 4;
            }
            if (1 == respJson.optInt("v")) { //v为1代表vip
                actor |= 2;
            }
            return actor;
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parserOrgActor exp:" + e.toString());
        }
        return 0;
    }


    /**
     * 解析文件参数
     *
     * @param resp
     * @return
     */
    public static synchronized FileParam parseFileParam(String resp) {
        // Returns a FileParam with file id "f" and key "k", or null for empty input or malformed
        // JSON. Its log lines use the parseClass label.
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parseClass resp is null");
            return null;
        }

        FileParam c = null;
        try {
            c = new FileParam();
            JSONObject respJson = new JSONObject(resp);
            c.setFileId(respJson.optString("f"));
            c.setFileKey(respJson.optString("k"));

            return c;
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parseClass exp:" + e.toString());
        }
        return null;
    }

    /**
     * 解析申请加入结果
     *
     * @param resp
     * @return
     */
    public static synchronized ApplyEntry parserOrgResultPush(String resp) {
        // Maps an apply-result push: organization "z", user "i", processing user "p", ack "a" and
        // join type "c".
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parserOrgResultPush resp is null");
            return null;
        }
        ApplyEntry entry = null;
        try {
            JSONObject respJson = new JSONObject(resp);
            entry = new ApplyEntry();
            entry.setOrgId(respJson.optString("z"));
            entry.setUserId(respJson.optInt("i"));
            entry.setProcUserId(respJson.optInt("p"));
            entry.setAck(respJson.optInt("a"));
            entry.setJoinType(respJson.optInt("c"));
            return entry;
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parserOrgResultPush exp:" + e.toString());
        }
        return entry;
    }


    /**
     * 解析邀请结果
     *
     * @param resp
     * @return
     */
    public static synchronized ApplyEntry parserOrgInviteAnsResultPush(String resp) {
        // Maps an invite-answer push and stamps the fixed type 60, which sets these entries apart
        // from those of parserOrgApplyAnsResultPush (70) and parserApplyCreateOrganizePush (90).
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parserOrgInviteAnsResultPush resp is null");
            return null;
        }
        ApplyEntry entry = null;
        try {
            JSONObject respJson = new JSONObject(resp);
            entry = new ApplyEntry();
            entry.setOrgId(respJson.optString("z"));
            entry.setAck(respJson.optInt("a"));
            entry.setUserId(respJson.optInt("i"));
            entry.setJoinType(respJson.optInt("c"));
            entry.setType(60);
            return entry;
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parserOrgInviteAnsResultPush exp:" + e.toString());
        }
        return entry;
    }

    /**
     * 解析申请答复结果
     *
     * @param resp
     * @return
     */
    public static synchronized ApplyEntry parserOrgApplyAnsResultPush(String resp) {
        // Maps an apply-answer push with the fixed type 70. Here the user id comes from "p" rather
        // than "i", and the timestamp is kept as the text of "d".
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parserOrgApplyAnsResultPush resp is null");
            return null;
        }
        ApplyEntry entry = null;
        try {
            JSONObject respJson = new JSONObject(resp);
            entry = new ApplyEntry();
            entry.setOrgId(respJson.optString("z"));
            entry.setLogoId(respJson.optString("t"));
            entry.setOrgName(respJson.optString("n"));
            entry.setUserId(respJson.optInt("p"));
            entry.setAck(respJson.optInt("a"));
            entry.setJoinType(respJson.optInt("c"));
            entry.setTimeStamp(respJson.optString("d"));
            entry.setType(70);
            return entry;
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parserOrgApplyAnsResultPush exp:" + e.toString());
        }
        return entry;
    }

    /**
     * 解析机构删除
     *
     * @param resp
     * @return
     */
    public static synchronized ApplyEntry parserOrgDelPush(String resp) {
        // The entry is built before parsing, but a JSONException still returns null explicitly
        // rather than that empty entry.
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parserOrgDelPush resp is null");
            return null;
        }
        ApplyEntry entry = null;
        try {
            entry = new ApplyEntry();
            JSONObject respJson = new JSONObject(resp);
            entry.setOrgId(respJson.optString("z"));
            entry.setUserId(respJson.optInt("i"));
            return entry;
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parserOrgDelPush exp:" + e.toString());
        }
        return null;
    }

    /**
     * 批量查机构信息
     *
     * @param resp
     * @return
     */
    public static List<OrganizeEntry> parseBatchGetOrgInfo(String resp) {
        // Returns a list of organizations from "a", or an empty list when "a" is missing. Empty
        // input returns null, and so does an element that is not a JSON object, because
        // getJSONObject throws and the catch discards the list.
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parseBatchGetOrgInfo resp is null");
            return null;
        }
        List<OrganizeEntry> list = null;

        try {
            list = new ArrayList<OrganizeEntry>();
            JSONObject obj = new JSONObject(resp);
            JSONArray array = obj.optJSONArray("a");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject orgObj = array.getJSONObject(i);
                    OrganizeEntry entry = new OrganizeEntry();
                    entry.setId(orgObj.optString("z"));
                    entry.setName(orgObj.optString("n"));
                    entry.setLogoId(orgObj.optString("t"));
                    entry.setType(orgObj.optInt("d"));

                    list.add(entry);
                }
            }
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parseBatchGetOrgInfo exp:" + e.toString());
            // Entries parsed before the failure are dropped, so callers see either the complete
            // list or null.
            list = null;
        }
        return list;
    }

    /**
     * @param resp
     * @return 公众号内容id
     */
    public static String parserPubContent(String resp) {
        // Returns the content id "c", or "" when it is missing. Its log lines use the
        // parserOrgDelPush label.
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parserOrgDelPush resp is null");
            return null;
        }

        try {
            JSONObject respJson = new JSONObject(resp);
            return respJson.optString("c");
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parserOrgDelPush exp:" + e.toString());
        }

        return null;
    }

    /**
     * @param resp
     * @return 公众号模板内容id
     */
    public static String parserTempletePubContent(String resp) {
        // Reads the same "c" key as parserPubContent, for a template content id.
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parserOrgDelPush resp is null");
            return null;
        }

        try {
            JSONObject respJson = new JSONObject(resp);
            return respJson.optString("c");
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parserOrgDelPush exp:" + e.toString());
        }

        return null;
    }

    /**
     * 批量查成员信息
     *
     * @param resp
     * @return
     */
    public static List<OrganizeMemberEntry> parseBatchGetMemberInfo(String resp) {
        // Member fields match those in parseOrganizeEntry, plus the url from "a". A non-object
        // element makes the whole result null.
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parseBatchGetMemberInfo resp is null");
            return null;
        }

        List<OrganizeMemberEntry> list = null;

        try {
            list = new ArrayList<OrganizeMemberEntry>();

            JSONObject obj = new JSONObject(resp);
            JSONArray array = obj.optJSONArray("m");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject orgObj = array.getJSONObject(i);
                    OrganizeMemberEntry entry = new OrganizeMemberEntry();
                    entry.setUserId(orgObj.optInt("i"));
                    entry.setName(orgObj.optString("n"));
                    entry.setTitle(orgObj.optString("d"));
                    entry.setSubject_head(orgObj.optString("t"));
                    entry.setSubject_flag(orgObj.optInt("f"));
                    entry.setUrl(orgObj.optString("a"));

                    list.add(entry);
                }
            }
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parseBatchGetMemberInfo exp:" + e.toString());
            list = null;
        }
        return list;
    }

    /**
     * Writes the new folder id "d" into the given shareFileDir. Every path returns null, so
     * callers read the id from the object they passed in.
     */
    public static String parserCreateFolder(ShareFileDir shareFileDir, String resp) {
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parserCreateFolder resp is null");
            return null;
        }

        try {
            JSONObject respJson = new JSONObject(resp);
            shareFileDir.setId(respJson.optString("d"));
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parserCreateFolder exp:" + e.toString());
        }

        return null;
    }

    /**
     * Builds share folders from "m" and stamps each with the given orgId. The list is created only
     * when "m" exists, so a missing "m" returns null rather than an empty list, and after a
     * JSONException the folders parsed so far are returned.
     */
    public static List<ShareFileDir> parseShareFileDir(String orgId, String resp) {
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parseShareFileDir resp is null");
            return null;
        }
        List<ShareFileDir> list = null;

        try {
            JSONObject obj = new JSONObject(resp);
            JSONArray array = obj.optJSONArray("m");
            if (array != null) {
                list = new ArrayList<ShareFileDir>();
                for (int i = 0; i < array.length(); i++) {
                    ShareFileDir entry = new ShareFileDir();
                    JSONObject dirObj = array.getJSONObject(i);
                    entry.setId(dirObj.optString("d"));
                    entry.setName(dirObj.optString("a"));
                    entry.setCreateTime(dirObj.optLong("t"));
                    entry.setPermissionMem(dirObj.optInt("b"));
                    entry.setPermissionVip(dirObj.optInt("v"));
                    entry.setPermissionSub(dirObj.optInt("c"));
                    entry.setOrgId(orgId);

                    list.add(entry);
                }
            }
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parseShareFileDir exp:" + e.toString());
        }

        return list;
    }

    /**
     * Builds share files from "f", stamping each with the given orgId and dirId. A missing "f"
     * gives an empty list, and a JSONException gives null.
     */
    public static List<ShareFile> parseShareFile(String orgId, String dirId, String resp) {
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parseShareFile resp is null");
            return null;
        }
        List<ShareFile> list = null;

        try {
            list = new ArrayList<ShareFile>();
            JSONObject obj = new JSONObject(resp);
            JSONArray array = obj.optJSONArray("f");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject fObj = array.getJSONObject(i);
                    ShareFile entry = new ShareFile();
                    entry.setId(fObj.optString("f"));
                    entry.setName(fObj.optString("n"));
                    entry.setUploadUserId(fObj.optInt("i"));
                    entry.setUploadTimeStamp(fObj.optLong("t"));
                    entry.setFileType(fObj.optInt("c"));
                    entry.setPrice(fObj.optInt("g"));
                    entry.setFileSize(fObj.optLong("s"));
                    entry.setOrgId(orgId);
                    entry.setDirId(dirId);
                    // The state is set to the fixed value 1 for every file parsed here.
                    entry.setType(1);//文件下载状态
                    // The local path is looked up per file through ShareFileTable, keyed by the id
                    // set above, so this line has to come after setId and it runs one lookup per
                    // element.
                    entry.setLocalPath(ShareFileTable.getInstance().queryPath(entry.getId()));

                    list.add(entry);
                }
            }
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parseShareFile exp:" + e.toString());
            list = null;
        }

        return list;
    }

    /**
     * Writes the upload id "i" and key "k" into the given entry. Every path returns null, so the
     * result lives only in entry.
     */
    public static String parserGetUpFileKey(ShareFile entry, String resp) {
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parserGetUpFileKey resp is null");
            return null;
        }

        try {
            JSONObject respJson = new JSONObject(resp);
            entry.setId(respJson.optString("i"));
            entry.setKey(respJson.optString("k"));
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parserGetUpFileKey exp:" + e.toString());
        }

        return null;
    }

    /**
     * 客服
     *
     * @param resp
     * @return
     */
    public static UserEntity parseOrgService(String resp) {
        // Returns a UserEntity with id "i" and nickname "n". Malformed JSON resets the entry to
        // null, although the log label says parserGetUpFileKey.
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parseOrgService resp is null");
            return null;
        }
        UserEntity entry = null;

        try {
            entry = new UserEntity();
            JSONObject respJson = new JSONObject(resp);
            entry.setUserId(respJson.optInt("i"));
            entry.setUserNickName(respJson.optString("n"));
        } catch (JSONException e) {
            entry = null;
            LogUtil.printInfo(TAG, "parserGetUpFileKey exp:" + e.toString());
        }

        return entry;
    }

    /**
     * 推荐的公众号列表
     *
     * @param resp
     * @return
     */
    public static List<OrganizeEntry> parseRecommandOrgInfo(String resp) {
        // Maps recommended organizations from "a". Here "b" is the subscriber count, "c" the
        // subject text and "e" the category. In parserSearchCate, "c" is read as a content count
        // instead.
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parseRecommandOrgInfo resp is null");
            return null;
        }
        List<OrganizeEntry> list = null;

        try {
            list = new ArrayList<OrganizeEntry>();
            JSONObject obj = new JSONObject(resp);
            JSONArray array = obj.optJSONArray("a");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject orgObj = array.getJSONObject(i);
                    OrganizeEntry entry = new OrganizeEntry();
                    entry.setId(orgObj.optString("z"));
                    entry.setName(orgObj.optString("n"));
                    entry.setLogoId(orgObj.optString("t"));
                    entry.setType(orgObj.optInt("d"));
                    entry.setSubCount(orgObj.optInt("b"));
                    entry.setSubject(orgObj.optString("c"));
                    entry.setCate(orgObj.optInt("e"));
                    list.add(entry);
                }
            }
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parseRecommandOrgInfo exp:" + e.toString());
            list = null;
        }
        return list;
    }


    /**
     * 签到
     *
     * @param resp
     * @return 签到id
     */
    public static String parserSign(String resp) {
        // Returns the sign-in id from "t", "" when it is missing, and null for empty input or
        // malformed JSON.
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parserSign resp is null");
            return null;
        }

        try {
            JSONObject respJson = new JSONObject(resp);
            return respJson.optString("t");
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parserSign exp:" + e.toString());
        }

        return null;
    }

    /**
     * 签到列表
     *
     * @param resp
     * @return
     */
    public static List<SignEntry> parseSignList(String resp) {
        // Builds sign records from "l", with i as the user id, t the time as text, d the place and
        // a the address. A missing "l" gives an empty list, and a failure gives null.
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parseSignList resp is null");
            return null;
        }
        List<SignEntry> list = null;

        try {
            list = new ArrayList<SignEntry>();
            JSONObject obj = new JSONObject(resp);
            JSONArray array = obj.optJSONArray("l");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject orgObj = array.getJSONObject(i);
                    SignEntry entry = new SignEntry();
                    entry.setuId(orgObj.optInt("i"));
                    entry.setTime(orgObj.optString("t"));
                    entry.setLocal(orgObj.optString("d"));
                    entry.setAddress(orgObj.optString("a"));

                    list.add(entry);
                }
            }
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parseRecommandOrgInfo exp:" + e.toString());
            list = null;
        }
        return list;
    }


    /**
     * 根据类型查列表
     *
     * @param resp
     * @return
     */
    public static void parserSearchCate(String resp, List<OrganizeEntry> lists) {
        // Appends search results from "a" to the caller's list. A non-object element stops the
        // loop, leaving the entries added before it in the list.
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parserSearchCate resp is null");
            return;
        }
        try {
            JSONObject obj = new JSONObject(resp);
            JSONArray array = obj.optJSONArray("a");

            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject lstObj = array.getJSONObject(i);
                    OrganizeEntry entry = new OrganizeEntry();
                    entry.setId(lstObj.optString("z"));
                    entry.setName(lstObj.optString("n"));
                    entry.setLogoId(lstObj.optString("t"));
                    entry.setSubCount(lstObj.optInt("b"));
                    entry.setContentCount(lstObj.optInt("c"));
                    lists.add(entry);
                }
            }
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parserSearchCate exp:" + e.toString());
        }
    }

    /**
     * 价格列表
     *
     * @param resp
     * @param lists
     */
    public static void parserPrices(String resp, List<Integer> lists) {
        // Appends the "b" price of each element in "a", in array order, to the caller's list.
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parserPrice resp is null");
            return;
        }
        try {
            JSONObject obj = new JSONObject(resp);
            JSONArray array = obj.optJSONArray("a");

            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject lstObj = array.getJSONObject(i);
                    lists.add(lstObj.optInt("b"));
                }
            }
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parserPrice exp:" + e.toString());
        }
    }

    /**
     * 支付请求
     *
     * @param resp
     * @return
     */
    public static void parserPayReq(String resp, PayReqEntry entry) {
        // Fills the caller's PayReqEntry from keys a to h. Here "a" is the payed flag, "b" the
        // url, "c" the order id, "d" the callback url, "e" the price, "f" the partner, "g" the
        // seller and "h" the text passed to setRsaPrivate. Empty input leaves the entry untouched.
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parserPayReq resp is null");
            return;
        }

        try {
            JSONObject respJson = new JSONObject(resp);
            entry.setPayed(respJson.optInt("a"));
            entry.setUrl(respJson.optString("b"));
            entry.setOrderId(respJson.optString("c"));
            entry.setPayCallBackUrl(respJson.optString("d"));
            entry.setPrice(respJson.optInt("e"));
            entry.setPartner(respJson.optString("f"));
            entry.setSeller(respJson.optString("g"));
            entry.setRsaPrivate(respJson.optString("h"));
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parserPayReq exp:" + e.toString());
        }
    }

    /**
     * 解析支付成功
     *
     * @param resp
     * @return
     */
    public static PayReqEntry parserPayOkPush(String resp) {
        // Maps a payment-success push. Here "a" is read as the pay type rather than the payed
        // flag, because payed is forced to 1.
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parserPayOkPush resp is null");
            return null;
        }
        PayReqEntry entry = null;
        try {
            JSONObject respJson = new JSONObject(resp);
            entry = new PayReqEntry();
            entry.setUrl(respJson.optString("b"));
            entry.setOrderId(respJson.optString("c"));
            entry.setContentId(respJson.optString("d"));
            entry.setPayType(respJson.optInt("a"));
            entry.setPayed(1);
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parserPayOkPush exp:" + e.toString());
        }

        return entry;
    }

    /**
     * 查留言列表
     *
     * @param resp
     * @param lists
     * @return
     */
    public static void parserLeaveList(String resp, List<LeaveEntity> lists) {
        // Appends one LeaveEntity per element of "a" through setLeaveData, each marked with from =
        // 1. A missing "a" returns with the list unchanged.
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parserLeaveList resp is null");
            return;
        }
        try {
            JSONObject respJson = new JSONObject(resp);
            JSONArray arry = respJson.optJSONArray("a");
            if (arry == null) {
                return;
            }
            for (int i = 0; i < arry.length(); i++) {
                LeaveEntity entry = new LeaveEntity();
                setLeaveData(entry, arry.optJSONObject(i));
                entry.setFrom(1);
                lists.add(entry);
            }
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parserLeaveList exp:" + e.toString());
        }
    }


    /**
     * 留言推送
     *
     * @param resp
     * @return
     */
    public static LeaveEntity parserLeavePush(String resp) {
        // Parses a single leave push with the shared mapping, then overrides some of its fields
        // from the same object.
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parserLeavePush resp is null");
            return null;
        }
        LeaveEntity entry = null;
        try {
            entry = new LeaveEntity();
            JSONObject respJson = new JSONObject(resp);
            setLeaveData(entry, respJson);
            // This overrides the time that setLeaveData read from "b", and "p", which setLeaveData
            // read as an update time, is read again here as the content text.
            entry.setDisposeTime(respJson.optLong("t"));
            entry.setContent(respJson.optString("p"));
            // haveMore is recomputed after setContent: 1 when both the content and the entry's
            // file id are empty, otherwise 2. For example, "p":"hi" gives 2. This replaces the
            // value read from "c".
            entry.setHaveMore(TextUtils.isEmpty(entry.getContent()) && TextUtils.isEmpty(entry.getFileId()) ? 1 : 2);
            entry.setFrom(1);
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parserLeavePush exp:" + e.toString());
            entry = null;
        }
        return entry;
    }

    /**
     * Shared mapping for leave messages, used by both the list parser and the push parser.
     * Attachments from "s" are appended to the entry's existing list without clearing it.
     */
    private static void setLeaveData(LeaveEntity entry, JSONObject respJson) {
        entry.setOrgId(respJson.optString("z"));
        entry.setId(respJson.optString("d"));
        entry.setPubId(respJson.optInt("i"));
        entry.setTitle(respJson.optString("k"));
        entry.setDisposeTime(respJson.optLong("b"));
        entry.setUpdateTime(respJson.optLong("p"));
        entry.setHaveMore(respJson.optInt("c"));
        entry.setContentFileId(respJson.optString("f"));
        JSONArray files = respJson.optJSONArray("s");
        if (files != null) {
            for (int j = 0; j < files.length(); j++) {
                JSONObject obj = files.optJSONObject(j);
                FileParam param = new FileParam();
                param.setFileType(obj.optInt("t"));
                param.setFileId(obj.optString("a"));
                entry.getAttachs().add(param);
            }
        }
        entry.setToUserId(respJson.optInt("o"));
        // Status becomes 0 when "n" is 1, and 256 for any other value, including a missing "n".
        entry.setStatus(1 == respJson.optInt("n") ? 0 : 256);
    }


    /**
     * 留言内容
     *
     * @param resp
     * @return
     */
    public static String parserLeaveContent(String resp) {
        // Returns the leave content from "b", or "" when it is missing. Empty input or malformed
        // JSON returns null.
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parserLeaveContent resp is null");
            return null;
        }

        try {
            JSONObject respJson = new JSONObject(resp);
            return respJson.optString("b");

        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parserLeaveContent exp:" + e.toString());
        }
        return null;
    }

    /**
     * 回复留言
     *
     * @param resp
     * @return
     */
    public static LeaveEntity parserLeaveReplay(String resp) {
        // Maps a reply to a leave message into the reply fields of a new LeaveEntity, with id "d",
        // title "k", text "p", text file "f", time "t" and replier "i".
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parserLeaveReplay resp is null");
            return null;
        }
        LeaveEntity entry = null;
        try {
            entry = new LeaveEntity();
            JSONObject respJson = new JSONObject(resp);
            entry.setId(respJson.optString("d"));
            entry.setReplayTitle(respJson.optString("k"));
            entry.setReplayContent(respJson.optString("p"));
            entry.setReplayTxtFileId(respJson.optString("f"));
            entry.setReplayTime(respJson.optLong("t"));
            entry.setReplayUid(respJson.optInt("i"));
            // Reply attachments come from "y", with the same item keys as "s" in setLeaveData, and
            // go into the separate reply attachment list.
            JSONArray files = respJson.optJSONArray("y");
            if (files != null) {
                for (int j = 0; j < files.length(); j++) {
                    JSONObject obj = files.optJSONObject(j);
                    FileParam param = new FileParam();
                    param.setFileType(obj.optInt("t"));
                    param.setFileId(obj.optString("a"));
                    entry.getReplayAttachs().add(param);
                }
            }

            return entry;

        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parserLeaveReplay exp:" + e.toString());
        }
        return null;
    }

    /**
     * 获取公众号及内容阅读数
     *
     * @param resp
     * @param lists
     * @return
     */
    public static void parseContentReadCount(String resp, List<OrganizeContent> lists) {
        // Expects a top-level JSON array rather than an object. Each element gives a content id
        // "a", a read count "b" and a praise count "d", stamped with the current time.
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parseContentReadCount resp is null");
            return;
        }
        try {
            JSONArray respArray = new JSONArray(resp);
            for (int i = 0; i < respArray.length(); i++) {
                OrganizeContent entry = new OrganizeContent();
                JSONObject object = respArray.getJSONObject(i);
                entry.setContentId(object.optString("a"));
                entry.setReadCount(object.optInt("b"));
                entry.setPariseCount(object.optInt("d"));
                entry.setReadCountTime(DateUtil.currentTime());
                lists.add(entry);
            }

        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "parseContentReadCount exp:" + e.toString());
        }
    }

    /**
     * Maps search results from "c" through the shared non-pop content mapping. No organization id
     * is set here, unlike in parserOrgContentList. A missing "c" gives an empty list, and after a
     * JSONException the items parsed so far are returned.
     */
    public static List<OrganizeContent> parseSearchOrgContent(String resp) {
        if (TextUtils.isEmpty(resp)) {
            LogUtil.printInfo(TAG, "parseContentReadCount resp is null");
            return null;
        }
        List<OrganizeContent> lists = new ArrayList<>();
        try {
            JSONObject respObj = new JSONObject(resp);
            JSONArray respArray = respObj.optJSONArray("c");
            if (respArray == null) {
                return lists;
            }
            for (int i = 0; i < respArray.length(); i++) {
                JSONObject jsonEntry = respArray.getJSONObject(i);
                OrganizeContent entry = parserContentDetailImpl(jsonEntry, false);
                lists.add(entry);
            }

        } catch (JSONException e) {
            LogUtil.e(TAG, e);
        }
        return lists;
    }

    /**
     * Returns a LeaveEntity carrying only the id "d" and the time "t", or null for empty input or
     * malformed JSON.
     */
    public static LeaveEntity parserPubLeave(String param) {
        if (TextUtils.isEmpty(param)) {
            LogUtil.printInfo(TAG, "parserPubLeave resp is null");
            return null;
        }

        try {
            JSONObject obj = new JSONObject(param);
            LeaveEntity entity = new LeaveEntity();
            entity.setId(obj.optString("d"));
            entity.setDisposeTime(obj.optLong("t"));
            return entity;
        } catch (JSONException e) {
            LogUtil.e(TAG, e);
        }
        return null;
    }

    /**
     * This push uses long key names instead of the single letters read elsewhere. "result" is
     * stored in the nickName field, "name" as the organization name and "agreed" as the ack, with
     * the fixed type 90.
     */
    public static ApplyEntry parserApplyCreateOrganizePush(String param) {
        if (TextUtils.isEmpty(param)) {
            LogUtil.printInfo(TAG, "parserApplyCreateOrganizePush resp is null");
            return null;
        }
        try {
            JSONObject obj = new JSONObject(param);
            ApplyEntry entry = new ApplyEntry();
            entry.setOrgId(obj.optString("z"));
            entry.setNickName(obj.optString("result"));   //返回值
            entry.setOrgName(obj.optString("name"));   //机构名
            entry.setAck(obj.optInt("agreed"));
            entry.setLogoId(obj.optString("logoId"));
            entry.setType(90);
            return entry;
        } catch (JSONException e) {
            LogUtil.e(TAG, e);
        }
        return null;
    }
}
