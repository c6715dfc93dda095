/*
 * Builds the JSON request bodies for school features (homework, notices, class activities, growth
 * records, roll call, notes and exams). Each static method fills a fresh JSONObject with
 * single-letter keys and returns its text. The methods share no state besides the log TAG, so they
 * can be called in any order. Every attachment loop turns each non-null FileParam into an object
 * with at least its type under "t", its duration under "l" and its file id under "a", and skips
 * null entries. A JSONException is only logged, and the method then returns the empty string, so
 * callers must treat "" as a failed build.
 */
package com.dravivan.basePro.service.json;

import android.text.TextUtils;

import com.dravivan.basePro.module.file.FileParam;
import com.lanmenix.util.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolPackge {

    public static final String TAG= SchoolPackge.class.getSimpleName();


    /**
     * 作业刷新请求任务
     * @param clsId
     * @param timeTmp
     * @param type
     * @return
     */
    public static String getWorkRefreshBody(int clsId, long timeTmp, int type) {
        // Builds the homework refresh request: the class id goes under "i", the timestamp under
        // "d" and the type under "t". For example, (3, 1000, 1) gives {"i":3,"d":1000,"t":1}.
        JSONObject jObject = new JSONObject();
        // The result stays empty if any put throws, which is how every method here signals
        // failure.
        String s = "";
        try {
            jObject.put("i", clsId);
            jObject.put("d", timeTmp);
            jObject.put("t", type);
            s = jObject.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "getWorkRefreshBody exp:"+ e.toString());
        }
        return s;
    }
    public static String getWorkPublishBody(String clsId, String
            wordContent, List<FileParam> attMents, String courseId, int expireTime) {
        // Builds the homework publish request: class id "c", text "p", optional attachment array
        // "f", course id "k" and expiry "w".
        JSONObject jObject = new JSONObject();
        String s = "";
        try {
            jObject.put("c", clsId);
            jObject.put("p", wordContent);
            // A null or empty list leaves out "f" entirely instead of sending an empty array.
            if (attMents != null && !attMents.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for(int i = 0; i < attMents.size(); i++) {
                    FileParam smessfile = attMents.get(i);
                    if (null != smessfile) {
                        JSONObject jo = new JSONObject();
                        jo.put("t", smessfile.getFileType());
                        jo.put("l", smessfile.getDuration());
                        jo.put("a", smessfile.getFileId());
                        jsonArray.put(jo);
                    }
                }
                jObject.put("f", jsonArray);
            }
            jObject.put("k", courseId);
            jObject.put("w", expireTime);
            s = jObject.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "getWorkPublishBody exp:" + e.toString());
        }
        return s;
    }
    public static String getWorkCommentBody(String works, String clsId, String
            content, List<FileParam> attMents) {
        // Builds the homework comment request: the work id goes under "d", the class under "c",
        // the text under "p" and the attachments under "s".
        JSONObject jObject = new JSONObject();
        String s = "";
        try {
            jObject.put("d", works);
            jObject.put("c", clsId);
            jObject.put("p", content);
            JSONArray jsonArray = new JSONArray();
            // attMents is not null-checked here, so it must not be null. A null list throws
            // NullPointerException, which the JSONException handler does not catch. An empty list
            // still sends "s" as [].
            for(int i = 0; i < attMents.size(); i++) {
                FileParam smessfile = attMents.get(i);
                if (null != smessfile) {
                    JSONObject jo = new JSONObject();
                    jo.put("t", smessfile.getFileType());
                    jo.put("l", smessfile.getDuration());
                    jo.put("a", smessfile.getFileId());
                    jsonArray.put(jo);
                }
            }
            jObject.put("s", jsonArray);
            s = jObject.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "getWorkCommentBody exp:" + e.toString());
        }
        return s;
    }
    /**
     * 作业评论刷新请求包
     *
     * @param schoolId
     * @param works
     * @param type
     * @param timeTmp
     * @return
     */
    public static String refreshWorkCommentBody(String schoolId, String works,
                                                int type, long timeTmp) {
        // Builds the comment refresh request: school "x", work "d", pull type "r" and timestamp
        // "t".
        JSONObject jObject = new JSONObject();
        String s = "";
        try {
            jObject.put("x", schoolId);
            jObject.put("d", works);
            jObject.put("r", type);
            jObject.put("t", timeTmp);
            s = jObject.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "getWorkGreatBody exp:" + e.toString());
        }
        return s;
    }

    /**
     * 作业评分上报
     */
    public static String getUploadWorkAccountingBody(String workId, String clsId, int sorce, int recfolag){
        // The score goes under "i" and the receive flag under "t", next to work id "d" and class
        // "c".
        JSONObject jObject = new JSONObject();
        String s = "";
        try {
            jObject.put("d", workId);
            jObject.put("c", clsId);
            jObject.put("i", sorce);
            jObject.put("t", recfolag);
            s = jObject.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "getUploadWorkAccountingBody exp:" + e.toString());
        }
        return s;
    }


    /**
     * 作业评分数据请求
     */
    public static String getWorkAccountingBody(String workId,  String classId) {
        // Here the class id is sent under "i", not under "c" as in the upload above.
        JSONObject jObject = new JSONObject();
        String s = "";
        try {
            jObject.put("d", workId);
            jObject.put("i", classId);
            s = jObject.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "getWorkAccountingBody exp:" + e.toString());
        }
        return s;

    }
    /********************************************************************************************/
    //======================================== 校园通知 =========================================//
    /*********************************************************************************************/

    /**
     * 发布、修改通知协议包
     * @param clsId
     * @param classId
     * @param title
     * @param type
     * @param conttent
     * @param cover
     * @param cost
     * @param bankcard
     * @param attach
     * @return
     *
     */
    public static String getNoticePublishBody(String clsId,String classId, String title, int type, String conttent, String cover, String cost, String bankcard, List<FileParam> attach){
        // Builds the notice publish or edit request. The school goes under "x", the title "n",
        // type "o", body "p", cover "f", cost "h", bank card "c" and attachments "s".
        JSONObject jObject = new JSONObject();
        String s = "";
        try {
            jObject.put("x", clsId);
            // classId is added under "b" only when it is neither null nor empty, so a school-wide
            // notice has no "b" key.
            if(!TextUtils.isEmpty(classId))
                jObject.put("b", classId);
            jObject.put("n", title);
            jObject.put("o", type);
            jObject.put("p", conttent);
            jObject.put("f", cover);
            jObject.put("h", cost);
            jObject.put("c", bankcard);
            JSONArray jsonArray = new JSONArray();
            // attach must not be null; an empty list sends "s" as [].
            for(int i = 0; i < attach.size(); i++) {
                FileParam smessfile = attach.get(i);
                if (null != smessfile) {
                    JSONObject jo = new JSONObject();
                    jo.put("t", smessfile.getFileType());
                    jo.put("l", smessfile.getDuration());
                    jo.put("a", smessfile.getFileId());
                    jsonArray.put(jo);
                }
            }
            jObject.put("s", jsonArray);
            s = jObject.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "getNoticePublishBody exp:" + e.toString());
        }
        return s;
    }

    public static String getNoticeReceiptBody(String noticeId,String clsId,  String classId){
        // Builds the notice receipt request: notice id "g", school "x" and optional class "b",
        // with the same empty check as publishing.
        JSONObject jObject = new JSONObject();
        String s = "";
        try {
            jObject.put("g", noticeId);
            jObject.put("x", clsId);
            if(!TextUtils.isEmpty(classId))
                jObject.put("b", classId);
            s = jObject.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "getNoticeReceiptBody exp:" + e.toString());
        }
        return s;
    }
    /********************************************************************************************/
    //======================================== 班级活动 =========================================//
    /*********************************************************************************************/

    /**
     * 班级活动列表拉取请求包
     * @param userId 用户id
     * @param opt 拉取方向
     * @param timeStamp 拉取时间戳
     * @return
     */
    public static String getClassActivesListBody(int userId , int opt ,long timeStamp){
        // The list request carries the user id "i", pull direction "r" and anchor timestamp "t".
        // The server uses the direction and timestamp to page from that point.
        JSONObject jObject = new JSONObject();
        String s = "";
        try {
            jObject.put("i", userId);
            jObject.put("r", opt);
            jObject.put("t", timeStamp);
            s = jObject.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "getClassActivesListBody exp:" + e.toString());
        }
        return s;
    }

    public static String getClassActivesPublishBody(String clsId,String classId, String title, long stime, long etime, String conttent, String cover, String cost, List<FileParam> attach){
        // Builds the class activity publish request. Unlike notices, classId is always put under
        // "b" here, with no emptiness check.
        JSONObject jObject = new JSONObject();
        String s = "";
        try {
            jObject.put("x", clsId);
            jObject.put("b", classId);
            jObject.put("n", title);
            jObject.put("s", stime);
            jObject.put("e", etime);
            jObject.put("p", conttent);
            jObject.put("f", cover);
            jObject.put("h", cost);
            JSONArray jsonArray = new JSONArray();
            // attach must not be null. Null elements are skipped, so a list of [null] sends an
            // empty array.
            for(int i = 0; i < attach.size(); i++) {
                FileParam smessfile = attach.get(i);
                if (null != smessfile) {
                    JSONObject jo = new JSONObject();
                    jo.put("t", smessfile.getFileType());
                    jo.put("l", smessfile.getDuration());
                    jo.put("a", smessfile.getFileId());
                    jsonArray.put(jo);
                }
            }
            jObject.put("s", jsonArray);
            s = jObject.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "getClassActivesPublishBody exp:" + e.toString());
        }
        return s;
    }

    /**
     * 班级活动详情拉取请求包
     *  @param clsId
     * @param classId
     * @param activeId
     */
    public static String getClassActiveDetailBody(String clsId, String classId, String activeId){
        // The detail request identifies the activity by school "x", class "b" and activity id "g".
        JSONObject jObject = new JSONObject();
        String s = "";
        try {
            jObject.put("x", clsId);
            jObject.put("b", classId);
            jObject.put("g", activeId);
            s = jObject.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "getClassActiveDetailBody exp:" + e.toString());
        }
        return s;
    }

    public static String getActiveParticipateBody(String clsId, String classId, String activeId, String contnetName, String content, String voice, List<FileParam> attach){
        // Builds the participation request: school "x", class "b", activity "g" and the attachment
        // array "s".
        JSONObject jObject = new JSONObject();
        String s = "";
        try {
            jObject.put("x", clsId);
            jObject.put("b", classId);
            jObject.put("g", activeId);
            JSONArray jsonArray = new JSONArray();
            // attach must not be null, as in the other publish bodies.
            for(int i = 0; i < attach.size(); i++) {
                FileParam smessfile = attach.get(i);
                if (null != smessfile) {
                    JSONObject jo = new JSONObject();
                    jo.put("t", smessfile.getFileType());
                    jo.put("l", smessfile.getDuration());
                    jo.put("a", smessfile.getFileId());
                    jsonArray.put(jo);
                }
            }
            jObject.put("s", jsonArray);
            s = jObject.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "getActiveParticipateBody exp:" + e.toString());
        }
        return s;
    }

    /**
     * 活动参与者查询
     */
    public static String getActiveParticipateListBody(String clsId, String classId,int oper, String activeId,  long time){
        // The participant query pages by direction "r" and timestamp "t" within activity "g".
        JSONObject jObject = new JSONObject();
        String s = "";
        try {
            jObject.put("x", clsId);
            jObject.put("b", classId);
            jObject.put("r", oper);
            jObject.put("g", activeId);
            jObject.put("t", time);
            s = jObject.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "getActiveParticipateListBody exp:" + e.toString());
        }
        return s;
    }
    /********************************************************************************************/
    //======================================== 成长 =========================================//
    /*********************************************************************************************/

    public static String getFootMilepostNewBody(int userId, String title, String coordinate, String position, String content, String cover, List<FileParam> attach){
        // Builds a new growth milepost for user "i", with title "n", content "p", cover "f" and
        // attachments "s".
        JSONObject jObject = new JSONObject();
        String s = "";
        try {
            jObject.put("i", userId);
            jObject.put("n", title);
            // Coordinate ("d") and position text ("c") are optional and are left out when null or
            // empty.
            if(!TextUtils.isEmpty(coordinate))
                jObject.put("d", coordinate);
            if(!TextUtils.isEmpty(position))
                jObject.put("c", position);
            jObject.put("p", content);
            jObject.put("f", cover);
            JSONArray jsonArray = new JSONArray();
            for(int i = 0; i < attach.size(); i++) {
                FileParam smessfile = attach.get(i);
                if (null != smessfile) {
                    JSONObject jo = new JSONObject();
                    jo.put("t", smessfile.getFileType());
                    jo.put("l", smessfile.getDuration());
                    jo.put("a", smessfile.getFileId());
                    jsonArray.put(jo);
                }
            }
            jObject.put("s", jsonArray);
            s = jObject.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "getFootMilepostNewBody exp:" + e.toString());
        }
        return s;
    }

    public static String getFootMilePostListBody(int userId, int type, long time){
        // The milepost list request uses user "i", direction "r" and timestamp "t", the same shape
        // as the class activity list.
        JSONObject jObject = new JSONObject();
        String s = "";
        try {
            jObject.put("i", userId);
            jObject.put("r", type);
            jObject.put("t", time);
            s = jObject.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "getFootMilePostListBody exp:" + e.toString());
        }
        return s;
    }

    public static String getFootMilePostDeleteBody(String footId, int userId, int classId){
        // The delete request sends only the milepost id "e" and the user id "i".
        JSONObject jObject = new JSONObject();
        String s = "";
        try {
            jObject.put("e", footId);
            jObject.put("i", userId);
            s = jObject.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "getFootMilePostDeleteBody exp:" + e.toString());
        }
        return s;
    }

    public static String getCallRoll(String schoolId, String classId , List<Integer> callRole ,String socketHead){
        // Builds the roll-call request for school "x" and class "b".
        JSONObject jObject = new JSONObject();
        String s = "";
        try {
            jObject.put("x",  schoolId);
            jObject.put("b",  classId);
            // socketHead must be decimal text that fits in a long. Otherwise NumberFormatException
            // propagates out of this method, because only JSONException is caught.
            jObject.put("p", Long.parseLong(socketHead));
            // A non-empty callRole list sends mode "c"=1 plus the id array "a". A null or empty
            // list sends "c"=3 and no "a". For example, [5,7] gives "c":1,"a":[{"i":5},{"i":7}].
            if(callRole != null && callRole.size() !=0){
                jObject.put("c",  1);
                JSONArray jsonarray = new JSONArray();
                // Each Integer is unboxed, so a null element throws NullPointerException.
                for (int callId : callRole) {
                    // Each entry is made by formatting {"i":N} and parsing it back, which yields
                    // an object with a numeric "i".
                    JSONObject jsonobject = new JSONObject(String.format("{\"i\":%d}", callId));
                    jsonarray.put(jsonobject);
                }
                jObject.put("a", jsonarray);
            }else
                jObject.put("c",  3);
            s = jObject.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "getCallRoo exp:" + e.toString());
        }
        return s;
    }

    //反查家长
    public  static  String getParentList(String schoolId, String classId){
        // Requests the parent list for one class of a school, keyed "x" and "b".
        JSONObject jObject = new JSONObject();
        String s = "";
        try {
            jObject.put("x", schoolId);
            jObject.put("b", classId);
            s = jObject.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "reqStudentList exp:" + e.toString());
        }
        return s;
    }


    /**
     * @方法说明：刷新校园通知列表
     * @方法名称：refreshSchoolNoticeList
     * @param schoolId
     * @param type
     * @param upDown 拉取方向
     * @param eTime 拉取时间戳
     * @return
     * @返回值：String
     */
    public static String refreshSchoolNoticeList(String schoolId, int type, int upDown, long eTime) {
        // The notice list request carries the school "x", notice type "c", direction "b" and
        // timestamp "t".
        JSONObject jObject = new JSONObject();
        String s = "";
        try {
            jObject.put("x", schoolId);
            jObject.put("c", type);
            jObject.put("b", upDown);
            jObject.put("t", eTime);
            s = jObject.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "refreshSchoolNoticeList exp:" + e.toString());
        }
        return s;
    }
    public static String refreshSchoolNotices(String schoolId, int type) {
        // Same keys as refreshSchoolNoticeList but without direction and timestamp.
        JSONObject jObject = new JSONObject();
        String s = "";
        try {
            jObject.put("x", schoolId);
            jObject.put("c", type);
            s = jObject.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "refreshSchoolNoticeList exp:" + e.toString());
        }
        return s;
    }
    /**
     * @param title 标题
     * @param xzoomX 坐标
     * @param location 位置
     * @param comment 内容
     * @param vioce 语音文件
     * @param attMents 附件
     * @param publishTime 时间戳
     *            @return
     */
    public static String createMyNoteBody(String title,  String xzoomX,String location,String comment,String vioce,List<FileParam> attMents, long publishTime) {
        // Builds a personal note. Only the title, timestamp and voice are always put; coordinate,
        // location and text are optional.
        JSONObject jObject = new JSONObject();
        String s = "";
        try {
            jObject.put("n", title);//标题
            // Each optional field is skipped when null or empty, so its key is absent rather than
            // "".
            if (!TextUtils.isEmpty(xzoomX))
                jObject.put("d", xzoomX);//坐标
            if (!TextUtils.isEmpty(location))
                jObject.put("c", location);//坐标位置
            if (!TextUtils.isEmpty(comment))
                jObject.put("p", comment);//文字内容
            jObject.put("t", publishTime);//时间戳
            // The voice value is put without a check. org.json's put removes the key when the
            // value is null.
            jObject.put("f", vioce);//语音

            // A null or empty list omits "s" altogether.
            if (attMents != null && !attMents.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < attMents.size(); i++) {
                    FileParam smessfile = attMents.get(i);
                    if (null != smessfile) {
                        JSONObject jo = new JSONObject();
                        jo.put("t", smessfile.getFileType());
                        jo.put("l", smessfile.getDuration());
                        jo.put("a", smessfile.getFileId());
                        // Only notes send the picture width "w" and height "h" for each
                        // attachment.
                        jo.put("w", smessfile.getPicW());
                        jo.put("h", smessfile.getPicH());

                        jsonArray.put(jo);
                    }
                }
                jObject.put("s", jsonArray);
            }
            s = jObject.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "getMyNoteBody exp:" + e.toString());
        }
        return s;
    }

    /**
     * 获取考试列表
     *
     * @param clsId
     * @param updown
     *            拉取方向
     * @param eTime
     *            拉取时间戳
     * @return
     * */
    public static String createExamList(String clsId, int updown, long eTime) {
        // Unlike the other list requests, the exam list uses "a" for the class, "b" for the
        // timestamp and "c" for the direction.
        JSONObject jObject = new JSONObject();
        String s = "";
        try {
            jObject.put("a", clsId);
            jObject.put("b", eTime);// 拉取时间戳
            jObject.put("c", updown);// 拉取方向
            s = jObject.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "createExamList exp:" + e.toString());
        }
        return s;
    }

    /**
     * 创建考试成绩发布包
     *
     * @param clsId
     * @param recFlag
     *            接收人类型
     * @param classGradeStudentIds
     *            班级/年级/孩子id
     * @return
     *
     * */
    public static String createExamResultPublish(String clsId, int recFlag,
                                                 String classGradeStudentIds) {
        // The class, grade or child ids are passed through as one preformatted string under "c",
        // with recipient type "b".
        JSONObject jObject = new JSONObject();
        String s = "";
        try {
            jObject.put("a", clsId);
            jObject.put("b", recFlag);// 接收人类型
            jObject.put("c", classGradeStudentIds);// 班级/年级/孩子id
            s = jObject.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "createExamResultPublish exp:" + e.toString());
        }
        return s;
    }
}
