/*
 * Builds the JSON request bodies, as strings, for organization-related server calls: creating and
 * joining organizations, managing members, publishing and listing content, shared folders,
 * sign-ins and leave messages. Each static method builds a fresh JSONObject, fills it with
 * single-letter keys from its arguments or from an entity's getters, and returns its toString().
 * No state is shared between calls apart from the log TAG, so the methods can be called in any
 * order. Optional fields are left out when empty. On a JSONException the method logs it and
 * returns "". contentIds differs: it returns null for a null or empty list.
 */
package com.dravivan.basePro.service.json;

import android.text.TextUtils;

import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.module.file.FileType;
import com.dravivan.basePro.module.file.OrgPublishFileParam;
import com.dravivan.basePro.service.entity.orgnaize.LeaveEntity;
import com.dravivan.basePro.service.entity.orgnaize.OrgContentPubEntity;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeContent;
import com.lanmenix.util.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static body builders; nothing is instantiated or cached, so each call
 * depends only on its arguments and the getters it reads.
 */
public class OrganizePackge {

    /**
     * Log tag passed to LogUtil in every catch block below.
     */
    public static final String TAG = OrganizePackge.class.getSimpleName();

    /**
     * Body for creating an organization: name under "n", subject under "c", logo id under "t",
     * nickname under "m", plus the fixed "l1" entry; for example ("A", "B", "L", "N", true) yields
     * {"n":"A","c":"B","t":"L","m":"N","k":2,"l1":5}.
     */
    public static String createOrganize(String name, String subject, String logoId, String nickName, boolean secretOrg){

        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();
            req.put("n", name);
            req.put("c", subject);
            req.put("t", logoId);
            req.put("m", nickName);
            // When secretOrg is false, the "k" key is omitted entirely rather than sent with
            // another value.
            if(secretOrg){
                req.put("k",2);
            }
            // Written with the constant 5 on every call, independent of the arguments.
            req.put("l1", 5);
            sendBuffer = req.toString();
        }catch (JSONException exp){
            LogUtil.printInfo(TAG,"createOrganize exp:"+exp.toString());
        }

        return sendBuffer;
    }


    /**
     * Body for applying to create an organization. Unlike most builders here, it returns from
     * inside the try and falls back to "" only when a JSONException is caught.
     */
    public static String applyCreateOrganize(String tel, String name, String subject, String logoId, int orgType,
                                             int cityCode, int provice, String street, String tag, String infoPics)
    {
        try {
            JSONObject req = new JSONObject();
            // A null or empty tel becomes 0L; otherwise it is parsed as a long, e.g. "12345" gives
            // 12345. A non-numeric tel throws NumberFormatException, which the JSONException
            // handler does not catch, so it reaches the caller.
            req.put("a", TextUtils.isEmpty(tel) ? 0L:Long.parseLong(tel));
            req.put("b", name);
            req.put("c", subject);
            req.put("d", logoId);
            req.put("e", orgType);
            // Province and city are sent as strings, e.g. provice 11 becomes "11". Province goes
            // under "f" and cityCode under "g", even though cityCode comes first in the parameter
            // list.
            req.put("f", String.valueOf(provice));
            req.put("g", String.valueOf(cityCode));
            req.put("h", street);
            req.put("k", tag);
            req.put("m", infoPics);
            return req.toString();
        }catch (JSONException exp){
            LogUtil.printInfo(TAG,"applyCreateOrganize exp:"+exp.toString());
        }
        return "";
    }


    /**
     * Single-key body {"z": id} naming the organization whose detail is requested.
     */
    public static String getOrganizeDetail(String id){

        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();
            req.put("z", id);
            sendBuffer = req.toString();
        }catch (JSONException exp){
            LogUtil.printInfo(TAG,"queryOrganizeDetail exp:"+exp.toString());
        }

        return sendBuffer;
    }

    /**
     * The list type goes under "c" and the long timestamp under "t", unchanged.
     */
    public static String getOrganizeList(int type, long timestamp){

        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();
            req.put("c", type);
            req.put("t", timestamp);
            sendBuffer = req.toString();
        }catch (JSONException exp){
            LogUtil.printInfo(TAG,"getOrganizeList exp:"+exp.toString());
        }

        return  sendBuffer;
    }

    /**
     * Wraps each id in its own object under "z" and collects them in the array "c"; for example
     * ["a","b"] gives {"c":[{"z":"a"},{"z":"b"}]}.
     */
    public static String getOrganizeInfos(List<String> orgIds) {
        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();
            JSONArray array = new JSONArray();
            // orgIds is dereferenced without a check, so it must be non-null; an empty list still
            // produces {"c":[]}.
            for (int i = 0; i < orgIds.size(); i++) {
                JSONObject item = new JSONObject();
                item.put("z",orgIds.get(i));
                array.put(item);
            }
            req.put("c",array);
            sendBuffer = req.toString();
        } catch (JSONException exp){
            LogUtil.printInfo(TAG,"getOrganizeList exp:"+exp.toString());
        }
        return  sendBuffer;
    }

    /**
     * Builds the same {"z": id} shape as getOrganizeDetail.
     */
    public static String addOrganize(String id){
        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();
            req.put("z",id);
            sendBuffer = req.toString();
        }catch (JSONException exp){
            LogUtil.printInfo(TAG,"addOrganize exp:"+exp.toString());
        }
        return sendBuffer;
    }

    /**
     * Organization id under "z" and the caller's type code under "c"; neither value is checked.
     */
    public static String unSubOrganize(String id, int type){

        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();
            req.put("z", id);
            req.put("c", type);
            sendBuffer = req.toString();
        }catch (JSONException exp){
            LogUtil.printInfo(TAG,"unSubOrganize exp:"+exp.toString());
        }

        return  sendBuffer;
    }

    /**
     * Identifies the member to remove by organization id "z", user id "i" and user type "c".
     */
    public static String deleteOrganizeUser(String orgID, int userId, int userType) {

        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();
            req.put("z", orgID);
            req.put("i", userId);
            req.put("c", userType);
            sendBuffer = req.toString();
        }catch (JSONException exp){
            LogUtil.printInfo(TAG,"createOrganize exp:"+exp.toString());
        }

        return  sendBuffer;
    }

    /**
     * Page number is sent as given under "p"; no bounds are applied here.
     */
    public static String getOrganizeUserList(String orgId, int page){

        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();

            req.put("z", orgId);
            req.put("p", page);
            sendBuffer = req.toString();
        }catch (JSONException exp){
            LogUtil.printInfo(TAG,"getOrganizeUserList exp:"+exp.toString());
        }

        return sendBuffer;
    }

    /**
     * Join request: organization id "z", organization name "x", nickname "n" and join type "c".
     */
    public static String applyOrganize(String orgID, String orgName, String nickName, int joinType){

        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();

            req.put("z", orgID);
            req.put("x", orgName);
            req.put("n", nickName);
            req.put("c", joinType);
            sendBuffer = req.toString();
        }catch (JSONException exp){
            LogUtil.printInfo(TAG,"applyOrganize exp:"+exp.toString());
        }

        return  sendBuffer;
    }

    /**
     * Handles a pending application: the applicant's id goes under "i" and the caller's decision
     * code under "a", with the join type repeated under "c".
     */
    public static String procApplyOrganize(String orgID, int userId, int proc, int joinType){
        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();

            req.put("z", orgID);
            req.put("i", userId);
            req.put("a", proc);
            req.put("c", joinType);
            sendBuffer = req.toString();
        }catch (JSONException exp){
            LogUtil.printInfo(TAG,"procApplyOrganize exp:"+exp.toString());
        }
        return sendBuffer;
    }


    /**
     * Invitation body: organization fields plus the logo id under "t", and the invited user ids as
     * an array under "f".
     */
    public static String inviteOrganize(String orgID, String orgName, String userName, int joinType, String logoId, List<Integer> memeberList){

        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();

            req.put("z", orgID);
            req.put("x", orgName);
            req.put("n", userName);
            req.put("c", joinType);
            req.put("t", logoId);

            JSONArray memeberArray = new JSONArray();
            // memeberList must be non-null. Each id becomes its own object, so [7, 9] yields
            // "f":[{"i":7},{"i":9}], and an empty list yields "f":[].
            for (Integer userId : memeberList) {
                JSONObject item = new JSONObject();
                item.put("i",userId);
                memeberArray.put(item);
            }

            req.put("f", memeberArray);
            sendBuffer = req.toString();
        }catch (JSONException exp){
            LogUtil.printInfo(TAG,"inviteOrganize exp:"+exp.toString());
        }

        return  sendBuffer;
    }

    /**
     * Uses the same keys as procApplyOrganize, except that "i" here carries the creater argument
     * and "a" the response code.
     */
    public static String ansInviteOrganize(String orgID, int creater, int proc, int joinType){

        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();

            req.put("z", orgID);
            req.put("a", proc);
            req.put("i", creater);
            req.put("c", joinType);
            sendBuffer = req.toString();
        }catch (JSONException exp){
            LogUtil.printInfo(TAG,"procApplyOrganize exp:"+exp.toString());
        }
        return sendBuffer;
    }

    /**
     * Content post body. "u", "r", "n" and "z" are always written; the text and media strings are
     * added only when non-empty, and attachments go in the array "s".
     */
    public static String getContentReqBody(int reqType, int r, int timeStamp, String orgId, String word, String voice, String photos, String video, List<FileParam> attachList) {
        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();
            req.put("u", reqType);
            req.put("r", r);
            req.put("n", timeStamp);
            req.put("z", orgId);
            // TextUtils.isEmpty treats null and "" alike, so both cases omit the key instead of
            // sending an empty value.
            if(!TextUtils.isEmpty(word)){
                req.put("c", word);
            }
            if(!TextUtils.isEmpty(voice)){
                req.put("k", voice);
            }
            if(!TextUtils.isEmpty(photos)){
                req.put("p", photos);
            }
            if(!TextUtils.isEmpty(video)){
                req.put("f", video);
            }
            JSONArray array = new JSONArray();
            // Null entries are skipped. Every other attachment contributes its type "t", duration
            // "l" and file id "a", in list order.
            for (int i = 0; i < attachList.size(); i++) {
                FileParam item = attachList.get(i);
                if(item != null){
                    JSONObject object = new JSONObject();
                    object.put("t",item.getFileType());
                    object.put("l",item.getDuration());
                    object.put("a",item.getFileId());
                    array.put(object);
                }
            }
            // "s" is attached only when the list has at least one element; a list holding only
            // nulls still produces "s":[].
            if (attachList != null && !attachList.isEmpty()) {
                req.put("s",array);
            }
            sendBuffer = req.toString();
        }catch (JSONException exp){
            LogUtil.printInfo(TAG,"getContentReqBody exp:"+exp.toString());
        }

        return sendBuffer;
    }

    /**
     * Template content header: organization id "z" and scope "r" are always written, while the
     * description "c" and thumbnail "b" are added only when non-empty.
     */
    public static String getTempleteContentReqBody(int r, String orgId, String description, List<FileParam> attachs, String thumb) {
        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();
            req.put("z", orgId);
            req.put("r", r);

            if(!TextUtils.isEmpty(description)){
                req.put("c", description);
            }
            if(!TextUtils.isEmpty(thumb)){
                req.put("b", thumb);
            }
            sendBuffer = req.toString();
        }catch (JSONException exp){
            LogUtil.printInfo(TAG,"getContentReqBody exp:"+exp.toString());
        }

        return sendBuffer;
    }

    /**
     * Reads an OrganizeContent entity. Organization id and scope are always written, and the name
     * "c" and text body id "b" only when non-empty.
     */
    public static String getNewContentReqBody(OrganizeContent content) {
        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();

            req.put("z", content.getOrgId());
            req.put("r", content.getScope());

            if(!TextUtils.isEmpty(content.getName())){
                req.put("c", content.getName());
            }

            // Cover id "l" and theme "m" are written unconditionally, even when the entity left
            // them empty.
            req.put("l", content.getCoverId());
            req.put("m", content.getTheme());
            if(!TextUtils.isEmpty(content.getTxtBodyId())){
                req.put("b", content.getTxtBodyId());
            }
            sendBuffer = req.toString();
        }catch (JSONException exp){
            LogUtil.printInfo(TAG,"getContentReqBody exp:"+exp.toString());
        }

        return sendBuffer;
    }


    /**
     * Serializes the ordered list of body items, plus an optional url, into the text body of a
     * publication. The per-item layout depends on ProductConfig.isYxzx(). Items keep the list
     * order, null items are skipped, and attachs must be non-null.
     */
    public static String getTempleteContentTxtBody(List<OrgPublishFileParam> attachs, String url){

        // In this branch, only the fields that belong to each FileType are written, so every item
        // object stays small.
        if (ProductConfig.isYxzx()) {
            try {
                JSONObject req = new JSONObject();
                JSONArray array = new JSONArray();
                for (int i = 0; i < attachs.size(); i++) {
                    OrgPublishFileParam item = attachs.get(i);
                    if(item != null ){
                        JSONObject object = new JSONObject();
                        // For example, a photo item with file id "p1" and size 640x480 produces
                        // {"b":photoType,"d":"p1","j":640,"k":480}. Audio gets only type and id,
                        // text gets its word under "c", and a title gets its title id under "q".
                        if (item.getFileType() == FileType.TYPE_PHOTO) {
                            object.put("b", item.getFileType());
                            object.put("d",item.getFileId());
                            object.put("j", item.getPicW());
                            object.put("k",item.getPicH());
                        }else if(item.getFileType() == FileType.TYPE_AUDIO){
                            object.put("b",item.getFileType());
                            object.put("d",item.getFileId());
                        }else if (item.getFileType() == FileType.TYPE_VIDEO){
                            object.put("b", item.getFileType());
                            object.put("d",item.getFileId());
                            object.put("j", item.getPicW());
                            object.put("k",item.getPicH());
                            // The thumbnail's file id goes under "u" only when the video has a
                            // thumbnail param attached.
                            if(item.getVideoThumbFileParam() != null){
                                object.put("u",item.getVideoThumbFileParam().getFileId());
                            }
                        }else if(item.getFileType() == FileType.TYPE_WORD){
                            object.put("b",item.getFileType());
                            object.put("c",item.getWord());
                        }else if(item.getFileType() == FileType.TYPE_TITLE){
                            object.put("b", item.getFileType());
                            object.put("q",item.getTitleId());
                        }
                        // An item whose type matches none of the branches is still appended, as an
                        // empty object {}.
                        array.put(object);
                    }
                }
                // "a" is added only for a non-empty list, so an empty attachs list produces just
                // the optional url, or {}.
                if (attachs != null && !attachs.isEmpty()) {
                    req.put("a",array);
                }

                // This top-level "b" holds the url; it is separate from the per-item "b" keys that
                // carry the file type.
                if(!TextUtils.isEmpty(url)){
                    req.put("b", url);
                }
                return req.toString();
            }catch (JSONException exp){
                LogUtil.printInfo(TAG,"getContentReqBody exp:"+exp.toString());
            }
        } else {
            // In this branch, every item carries the full set of fields (type, word, file id,
            // duration, font colour, bold, font size, align, width, height), whatever its type.
            try {
                JSONObject req = new JSONObject();
                JSONArray array = new JSONArray();
                for (int i = 0; i < attachs.size(); i++) {
                    OrgPublishFileParam item = attachs.get(i);
                    if(item != null){
                        JSONObject object = new JSONObject();
                        object.put("b",item.getFileType());
                        object.put("c",item.getWord());
                        object.put("d",item.getFileId());
                        object.put("e",item.getDuration());
                        object.put("f",item.getFontColor());
                        object.put("g",item.getBold());
                        object.put("h",item.getFontSize());
                        object.put("i",item.getAlign());
                        object.put("j",item.getPicW());
                        object.put("k",item.getPicH());
                        if(item.getVideoThumbFileParam() != null){
                            object.put("u",item.getVideoThumbFileParam().getFileId());
                        }
                        array.put(object);
                    }
                }
                if (attachs != null && !attachs.isEmpty()) {
                    req.put("a",array);
                }

                if(!TextUtils.isEmpty(url)){
                    req.put("b", url);
                }
                return req.toString();
            }catch (JSONException exp){
                LogUtil.printInfo(TAG,"getContentReqBody exp:"+exp.toString());
            }
        }

        // Reached only when either branch caught a JSONException; a successful build returns from
        // inside its try.
        return "";
    }

    /**
     * Deletion body. Here "x" carries the admin nickname and "n" the organization name.
     */
    public static String delOrg(String orgId, String orgName, String adminNick) {
        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();

            req.put("z", orgId);
            req.put("x", adminNick);
            req.put("n", orgName);
            sendBuffer = req.toString();
        }catch (JSONException exp){
            LogUtil.printInfo(TAG,"delOrg exp:"+exp.toString());
        }

        return sendBuffer;
    }

    /**
     * Update body carrying only the fields being changed. An empty content or url leaves its key
     * out, so {"z":id} alone is a valid result.
     */
    public static String updateOrg(String orgId, String content, String url) {
        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();
            req.put("z", orgId);
            if(!TextUtils.isEmpty(content)){
                req.put("c", content);
            }
            if(!TextUtils.isEmpty(url)){
                req.put("t", url);
            }
            sendBuffer = req.toString();
        }catch (JSONException exp){
            LogUtil.printInfo(TAG,"delOrg exp:"+exp.toString());
        }

        return sendBuffer;
    }

    /**
     * For example, orgId "o", index 0, compCount -1 and asc true give {"z":"o","f":0,"t":1}. With
     * asc false, "t" is 2.
     */
    public static String getOrgContentList(String orgId, int index, int compCount, boolean asc) {
        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();
            req.put("z", orgId);
            req.put("f",index);
            req.put("t",asc?1:2);
            // A negative compCount omits "e", while 0 and larger values are sent as given.
            if(compCount >= 0){
                req.put("e",compCount);
            }
            sendBuffer = req.toString();
        }catch (JSONException exp){
            LogUtil.printInfo(TAG,"getOrgContentList exp:"+exp.toString());
        }

        return  sendBuffer;
    }

    /**
     * Like request for one content item: organization under "z" and content id under "g".
     */
    public static String pariseContent(String orgId, String contentId) {
        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();
            req.put("z", orgId);
            req.put("g",contentId);

            sendBuffer = req.toString();
        }catch (JSONException exp){
            LogUtil.printInfo(TAG,"pariseContent exp:"+exp.toString());
        }

        return sendBuffer;
    }


    /**
     * Report body: the content id goes under "q" and the report type under "i".
     */
    public static String reportContent(String orgId, String contentId, int type){
        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();
            req.put("z", orgId);
            req.put("q",contentId);
            req.put("i",type);


            sendBuffer = req.toString();
        }catch (JSONException exp){
            LogUtil.printInfo(TAG,"reportContent exp:"+exp.toString());
        }

        return sendBuffer;
    }

    /**
     * Single-key body {"z": orgId}.
     */
    public static String getActor(String orgId) {
        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();
            req.put("z", orgId);
            sendBuffer = req.toString();
        }catch (JSONException exp){
            LogUtil.printInfo(TAG,"getActor exp:"+exp.toString());
        }

        return sendBuffer;
    }

    /**
     * The content id goes under "c"; unlike most bodies here, no organization id is included.
     */
    public static String getContentDetail(String contentId) {
        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();
            req.put("c", contentId);
            sendBuffer = req.toString();
        }catch (JSONException exp){
            LogUtil.printInfo(TAG,"getContentDetail exp:"+exp.toString());
        }

        return sendBuffer;
    }

    /**
     * Search keyword under "c" and page under "p". An empty keyword is still sent.
     */
    public static String getSearchOrg(String keyWord, int page) {
        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();
            req.put("c", keyWord);
            req.put("p", page);
            sendBuffer = req.toString();
        }catch (JSONException exp){
            LogUtil.printInfo(TAG,"getSearchOrg exp:"+exp.toString());
        }

        return sendBuffer;
    }

    /**
     * Content search puts the keyword under "a" and the long timestamp under "f", which differs
     * from getSearchOrg's keys.
     */
    public static String getSearchOrgContent(String keyWord, long timeStamp) {
        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();
            req.put("a", keyWord);
            req.put("f", timeStamp);
            sendBuffer = req.toString();
        }catch (JSONException exp){
            LogUtil.printInfo(TAG,"getSearchOrg exp:"+exp.toString());
        }

        return sendBuffer;
    }

    /**
     * Names one member by organization id "z" and user id "i".
     */
    public static String getOrgMemberDetail(String orgId, int userId){

        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();
            req.put("z", orgId);
            req.put("i", userId);
            sendBuffer = req.toString();
        }catch (JSONException exp){
            LogUtil.printInfo(TAG,"getOrgMemberDetail exp:" + exp.toString());
        }

        return sendBuffer;
    }

    /**
     * Same wrapping as getOrganizeInfos, but with integer user ids under "i" inside "c"; for
     * example [3] gives "c":[{"i":3}]. members must be non-null.
     */
    public static String getOrgMembersSubject(String orgId, List<Integer> members) {

        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();
            req.put("z", orgId);

            JSONArray array = new JSONArray();
            for (int i = 0; i < members.size(); i++) {
                JSONObject item = new JSONObject();
                item.put("i",(members.get(i)));
                array.put(item);
            }
            req.put("c",array);

            sendBuffer = req.toString();
        }catch (JSONException exp){
            LogUtil.printInfo(TAG,"getOrgMembersSubject exp:" + exp.toString());
        }

        return sendBuffer;
    }

    /**
     * New shared folder: the folder name goes under "a", and the three right values under "b", "v"
     * and "c" as given.
     */
    public static String getCreateShareFolder(String orgId, String folder, int rUser, int rVip, int rSub) {

        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();
            req.put("z", orgId);
            req.put("a", folder);
            req.put("b", rUser);
            req.put("v", rVip);
            req.put("c", rSub);
            sendBuffer = req.toString();
        }catch (JSONException exp){
            LogUtil.printInfo(TAG,"getCreateShareFolder exp:"+exp.toString());
        }

        return  sendBuffer;
    }

    /**
     * Uses the same right keys as getCreateShareFolder, but names an existing folder by its id
     * under "d" instead of a name under "a".
     */
    public static String getUpdateFolderRight(String orgId, String folderId, int rUser, int rVip, int rSub) {
        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();
            req.put("z", orgId);
            req.put("d", folderId);
            req.put("b", rUser);
            req.put("v", rVip);
            req.put("c", rSub);
            sendBuffer = req.toString();
        }catch (JSONException exp){
            LogUtil.printInfo(TAG,"getUpdateFolderRight exp:"+exp.toString());
        }

        return  sendBuffer;
    }

    /**
     * Lists the folders of one organization: {"z": orgId}.
     */
    public static String getListDir(String orgId) {
        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();
            req.put("z", orgId);
            sendBuffer = req.toString();
        }catch (JSONException exp){
            LogUtil.printInfo(TAG,"getListDir exp:"+exp.toString());
        }

        return  sendBuffer;
    }

    /**
     * Names the folder to delete by organization "z" and folder id "d".
     */
    public static String getDelDir(String orgId, String folderId) {
        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();
            req.put("z", orgId);
            req.put("d",folderId);
            sendBuffer = req.toString();
        }catch (JSONException exp){
            LogUtil.printInfo(TAG,"getDelDir exp:"+exp.toString());
        }

        return  sendBuffer;
    }

    /**
     * Paged file listing within one folder; the page under "p" is passed through unchanged.
     */
    public static String getListFile(String orgId, String folderId, int page) {
        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();
            req.put("z", orgId);
            req.put("d",folderId);
            req.put("p",page);
            sendBuffer = req.toString();
        }catch (JSONException exp){
            LogUtil.printInfo(TAG,"getListDir exp:"+exp.toString());
        }

        return sendBuffer;
    }

    /**
     * Addresses one file by organization "z", folder "d" and file id "f".
     */
    public static String getDelFiel(String orgId, String folderId, String fileId) {
        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();
            req.put("z", orgId);
            req.put("d", folderId);
            req.put("f", fileId);
            sendBuffer = req.toString();
        }catch (JSONException exp){
            LogUtil.printInfo(TAG,"getDelFiel exp:"+exp.toString());
        }

        return  sendBuffer;
    }

    /**
     * Upload-side request that identifies the file by name "n" and type code "c", since no file id
     * exists yet.
     */
    public static String getShareFileKey(String orgId, String folderId, String fileName, int fileType) {
        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();
            req.put("z", orgId);
            req.put("d", folderId);
            req.put("n", fileName);
            req.put("c", fileType);
            sendBuffer = req.toString();
        }catch (JSONException exp){
            LogUtil.printInfo(TAG,"getUploadShareFileKey exp:"+exp.toString());
        }

        return  sendBuffer;
    }

    /**
     * Download-side request that addresses an existing file by its id under "f", using the same
     * keys as getDelFiel.
     */
    public static String getDownloadShareFileKey(String orgId, String folderId, String fileId) {
        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();
            req.put("z", orgId);
            req.put("d", folderId);
            req.put("f",fileId);
            sendBuffer = req.toString();
        }catch (JSONException exp){
            LogUtil.printInfo(TAG,"getDownloadShareFileKey exp:"+exp.toString());
        }

        return sendBuffer;
    }

    /**
     * Sign-in body: organization "z", location "d" and address text "a", sent as given.
     */
    public static String getSign(String orgId, String location, String address) {
        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();
            req.put("z", orgId);
            req.put("d",location);
            req.put("a",address);
            sendBuffer = req.toString();
        }catch (JSONException exp){
            LogUtil.printInfo(TAG,"getSign exp:"+exp.toString());
        }

        return sendBuffer;
    }

    /**
     * Paged sign-in listing; startTime is optional and, when present, is sent as a number.
     */
    public static String getSignList(String startTime, String orgId, int index) {
        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();
            req.put("z", orgId);
            if(!TextUtils.isEmpty(startTime)){
                // The string is parsed as an int, e.g. "3600" gives 3600. A non-numeric value
                // throws NumberFormatException, which escapes the JSONException handler.
                req.put("d", Integer.parseInt(startTime));
            }
            req.put("p",index);
            sendBuffer = req.toString();
        }catch (JSONException exp){
            LogUtil.printInfo(TAG,"getSignList exp:"+exp.toString());
        }

        return  sendBuffer;
    }

    /**
     * Publication header built from the entity: organization, scope, title, logo file id, body
     * file id and price. It returns from inside the try, and "" only after a JSONException.
     */
    public static String getPubContentBody( OrgContentPubEntity entry) {

        try {
            JSONObject req = new JSONObject();
            req.put("z", entry.getOrgId());
            req.put("r", entry.getScope());
            req.put("c", entry.getTitle());
            // A missing logo is sent as "l":"" so the key is always present.
            if(entry.getLogo() != null){
                req.put("l", entry.getLogo().getFileId());
            }else {
                req.put("l","");
            }
            // getBodyFile() is dereferenced without a check, so the entity must carry a body file,
            // or a NullPointerException escapes.
            req.put("b",entry.getBodyFile().getFileId());
            req.put("d",entry.getPrice());
            return req.toString();
        }catch (JSONException exp){
            LogUtil.printInfo(TAG,"getPubContentBody exp:"+exp.toString());
        }

        return "";
    }


    /**
     * Leave message to user toId. The title "k" and text file id "f" are always written, while the
     * content "p" is written only when non-empty. Attachments carry only type "t" and id "a".
     */
    public static String getLeaveMsgBody(String orgId, String title, int toId, String content, String txtId, List<FileParam> attachList) {
        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();
            req.put("z", orgId);
            req.put("i", toId);
            req.put("k", title);
            if(!TextUtils.isEmpty(content)){
                req.put("p", content);
            }
            req.put("f", txtId);

            JSONArray array = new JSONArray();
            for (int i = 0; i < attachList.size(); i++) {
                FileParam item = attachList.get(i);
                if(item != null){
                    JSONObject object = new JSONObject();
                    object.put("t",item.getFileType());
                    object.put("a",item.getFileId());
                    array.put(object);
                }
            }
            // Unlike getContentReqBody, "s" is always present, as [] when there are no usable
            // attachments. attachList must be non-null.
            req.put("s",array);
            sendBuffer = req.toString();
        }catch (JSONException exp){
            LogUtil.d(TAG,"getLeaveMsgBody exp:"+exp.toString());
        }

        return sendBuffer;
    }

    /**
     * Reply body taken from the entity's reply fields. The leave id goes under "d" and the
     * attachments under "y". getReplayAttachs() must return a non-null list.
     */
    public static String getLeaveReplayBody(LeaveEntity entry) {
        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();
            req.put("d", entry.getId());
            req.put("k", entry.getReplayTitle());
            req.put("p", entry.getReplayContent());
            req.put("f", entry.getReplayTxtFileId());

            List<FileParam> attach = entry.getReplayAttachs();
            JSONArray array = new JSONArray();
            for (int i = 0; i < attach.size(); i++) {
                FileParam item = attach.get(i);
                if(item != null){
                    JSONObject object = new JSONObject();
                    object.put("t",item.getFileType());
                    object.put("a",item.getFileId());
                    array.put(object);
                }
            }
            req.put("y",array);
            sendBuffer = req.toString();
        }catch (JSONException exp){
            LogUtil.d(TAG,"getLeaveReplayBody exp:"+exp.toString());
        }

        return sendBuffer;
    }


    /**
     * Same reply content as getLeaveReplayBody, but it uses "a" for the leave id and "s" for the
     * attachments.
     */
    public static String getLeaveReplayBodyFuture(LeaveEntity entry) {
        String sendBuffer = "";
        try {
            JSONObject req = new JSONObject();
            req.put("a", entry.getId());
            req.put("k", entry.getReplayTitle());
            req.put("p", entry.getReplayContent());
            req.put("f", entry.getReplayTxtFileId());

            List<FileParam> attach = entry.getReplayAttachs();
            JSONArray array = new JSONArray();
            for (int i = 0; i < attach.size(); i++) {
                FileParam item = attach.get(i);
                if(item != null){
                    JSONObject object = new JSONObject();
                    object.put("t",item.getFileType());
                    object.put("a",item.getFileId());
                    array.put(object);
                }
            }
            req.put("s",array);
            sendBuffer = req.toString();
        }catch (JSONException exp){
            LogUtil.d(TAG,"getLeaveReplayBody exp:"+exp.toString());
        }

        return sendBuffer;
    }

    /**
     * Returns a bare JSON array, not an object: for example, two contents yield
     * [{"c":id1},{"c":id2}]. A null or empty list returns null, and a JSONException returns "".
     */
    public static String contentIds(List<OrganizeContent> list){
        String result = null;
        if(list != null && !list.isEmpty()){
            try {
                JSONArray array = new JSONArray();
                for (OrganizeContent content : list) {
                    JSONObject object = new JSONObject();
                    object.put("c",content.getId());
                    array.put(object);
                }
                if(array.length() != 0){
                    result = array.toString();
                }
            }catch (JSONException exp){
                LogUtil.d(TAG,"contentIds exp:"+exp.toString());
                result = "";
            }
        }
        return result;
    }
}
