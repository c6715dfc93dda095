/*
 * Turns compact JSON strings, whose fields have one-letter keys, into the app's school entities:
 * users, homework, notices, activities, footprints, milestones, diaries, campus items, exams and
 * departments. Each method builds a JSONObject from its string and copies fields with opt*
 * getters, so an absent key gives "", 0 or 0L instead of an error. Empty input is logged and gives
 * null, 0 or an empty list, depending on the method, and a JSONException is logged and usually
 * gives null. Most methods are static synchronized and share the class lock. No state is kept
 * besides the log tag. The same letter names different fields in different payloads, so keys must
 * be checked per method.
 */
package com.dravivan.basePro.service.json;

import android.text.TextUtils;

import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.module.file.FileType;
import com.dravivan.basePro.service.database.simple.OrgCate;
import com.dravivan.basePro.service.entity.DepartEntry;
import com.dravivan.basePro.service.entity.DiaryEntity;
import com.dravivan.basePro.service.entity.ParticipateFileParam;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.entity.school.ActiveEntity;
import com.dravivan.basePro.service.entity.school.ActiveParticipate;
import com.dravivan.basePro.service.entity.school.CampusEntity;
import com.dravivan.basePro.service.entity.school.ChildUserEntity;
import com.dravivan.basePro.service.entity.school.ClassEntity;
import com.dravivan.basePro.service.entity.school.ExamEntity;
import com.dravivan.basePro.service.entity.school.ExamResultEntity;
import com.dravivan.basePro.service.entity.school.ExamResultNotify;
import com.dravivan.basePro.service.entity.school.ExamSubjectEntity;
import com.dravivan.basePro.service.entity.school.FootEntity;
import com.dravivan.basePro.service.entity.school.GreatHomework;
import com.dravivan.basePro.service.entity.school.Homework;
import com.dravivan.basePro.service.entity.school.HomeworkComment;
import com.dravivan.basePro.service.entity.school.HomeworkOperate;
import com.dravivan.basePro.service.entity.school.MilepostEntity;
import com.dravivan.basePro.service.entity.school.NoticeActiveAccounting;
import com.dravivan.basePro.service.entity.school.NoticeEntity;
import com.dravivan.basePro.service.entity.school.RemindEntity;
import com.dravivan.basePro.service.entity.school.SchoolEntity;
import com.dravivan.basePro.service.entity.school.SchoolUser;
import com.dravivan.basePro.service.entity.school.SchoolUserExtrasInfo;
import com.dravivan.basePro.service.entity.school.StTchUser;
import com.dravivan.basePro.service.entity.school.StUser;
import com.dravivan.basePro.service.entity.school.WorkAccounting;
import com.dravivan.basePro.service.entity.school.WorkTimeUseEntity;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校园的数据解析
 */


public class SchoolParser {

  /**
   * Log tag shared by all the methods here; getSimpleName gives the unqualified class name, which
   * prefixes each method-specific message.
   */
  private final static String TAG = SchoolParser.class.getSimpleName();

  /**
   * Builds the signed-in school user from id "i", role "r", nickname "n", head "h" and phone "p".
   * Unlike the other parsers it catches every Exception, not only JSONException, so a failure
   * anywhere in the nested walk returns null rather than a half-filled user. Empty input also
   * returns null.
   */
  public synchronized static SchoolUser parseUserInfo(String resp) {
    SchoolUser mSchoolUser = null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseUserInfo resp is null");
    } else {
      try {
        LogUtil.d(TAG, "parseUserInfo resp ------  " + resp);
        mSchoolUser = new SchoolUser();
        // The constructor is where malformed text throws; after it, the opt* getters turn missing
        // keys into 0 or empty text rather than exceptions.
        JSONObject respJson = new JSONObject(resp);
        mSchoolUser.setUserId(respJson.optInt("i"));
        mSchoolUser.setCharacter(respJson.optString("r"));
        mSchoolUser.setNickName(respJson.optString("n"));
        mSchoolUser.setHead(respJson.optInt("h"));
        mSchoolUser.setPhone(respJson.optString("p"));
        LogUtil.d(TAG, "parseUserInfo  ");
        //如果包含 x字段
        if (respJson.has("x")) {
          // Without "x" the user gets no school, classes or children. With it exactly one
          // SchoolEntity is added, and its id is copied onto every class built below.
          SchoolEntity schoolEntity = new SchoolEntity();
          mSchoolUser.getSchools().add(schoolEntity);
          String schoolId = respJson.optString("x");
          schoolEntity.setSchoolId(schoolId);

          Object objClass = respJson.opt("c");
          // The instanceof test also rejects a null or non-array "c", so a user with a school but
          // no class list ends with empty class and child lists.
          if (objClass != null && objClass instanceof JSONArray) {
            JSONArray scsArray = (JSONArray)objClass;
            for (int idx = 0; idx < scsArray.length(); idx++) {
              JSONObject scsItem = scsArray.getJSONObject(idx);
              String classId = scsItem.optString("i");
              // Entries whose "i" is absent or empty are dropped entirely, along with any students
              // they list.
              if (!TextUtils.isEmpty(classId)) {

                ClassEntity classEntity = new ClassEntity();
                classEntity.setClassId(classId);
                classEntity.setSchoolId(schoolId);
                classEntity.setClassName(scsItem.optString("n"));
                JSONArray studentArray = scsItem.optJSONArray("s");
                // A class carrying an "s" array does not go into getClasses(); instead each
                // student becomes a child linked to it. An empty "s" array puts the class in
                // neither list. Example: c=[{i:"7",s:[{i:1},{i:2}]},{i:"8"}] gives two children
                // pointing at class 7 and one class entry, 8.
                if (studentArray != null) {
                  for (int idx2 = 0; idx2 < studentArray.length(); idx2++) {
                    JSONObject student = studentArray.getJSONObject(idx2);
                    int userId = student.optInt("i");
                    // Children are not de-duplicated, so the same student id listed under two
                    // classes yields two entries, each with its own class.
                    ChildUserEntity childUserEntity = new ChildUserEntity();
                    childUserEntity.setUserId(userId);
                    childUserEntity.setClassEntity(classEntity);
                    mSchoolUser.getChildren().add(childUserEntity);
                  }
                } else {
                  //班级如果没有s字段,作为班级存入
                  mSchoolUser.getClasses().add(classEntity);
                }

              }
            }
          }
        }
      } catch (Exception e) {
        LogUtil.d(TAG, "parseUserInfo exp:" + e.toString());
        // Drops the partly built user so callers see either a complete result or null.
        mSchoolUser = null;
      }
      }
    return mSchoolUser;
  }

  /**
   * Appends one Homework per element of the "k" array to the caller's list, which must be
   * non-null; nothing is returned. The list is not cleared first, and a JSONException part-way
   * leaves the earlier items in it. Empty input or a missing "k" adds nothing.
   */
  public synchronized static void parseHomeworks(String resp, List<Homework> homeworks) {
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseHomeworks resp is null");
    } else {
      try {
        JSONObject respJson = new JSONObject(resp);
        Object respArray = respJson.opt("k");
        if (respArray != null && respArray instanceof JSONArray) {
          JSONArray workArray = (JSONArray) respArray;
          for (int idx = 0; idx < workArray.length(); idx++) {
            Homework homework = new Homework();
            JSONObject workItem = workArray.getJSONObject(idx);
            homework.setClassId(workItem.optString("c"));
            homework.setHomeworkId(workItem.optString("d"));
            homework.setPublisherId(workItem.optInt("i"));
            // The publish time stays as the raw string, not read through optLong as in several
            // other parsers here.
            homework.setPublishTimestamp(workItem.optString("t"));

            homework.setSubject(workItem.optString("k"));
            homework.setWordContent(workItem.optString("p"));
            // Attachment items use "a" for file id, "t" for type and "l" for duration; the same
            // three keys recur in the notice, activity, footprint and milestone parsers.
            Object objAtt = workItem.opt("f");
            if (objAtt != null && objAtt instanceof JSONArray) {
              JSONArray attArray = (JSONArray) objAtt;
              for (int idx2 = 0; idx2 < attArray.length(); idx2++) {
                // getJSONObject throws if an element is not an object, which aborts the whole
                // parse through the catch below.
                JSONObject attItem = attArray.getJSONObject(idx2);
                FileParam fileParam = new FileParam();
                fileParam.setFileId(attItem.optString("a"));
                fileParam.setFileType(attItem.optInt("t"));
                fileParam.setDuration(attItem.optInt("l"));
                homework.getAttachs().add(fileParam);
              }
            }

            homeworks.add(homework);
          }
        }
      } catch (JSONException e) {
        LogUtil.d(TAG, "parseHomeworks exp:" + e.toString());
      }
    }
  }

  /**
   * Reads the short homework message: class, homework id "d", publisher, publish time and subject.
   * It reads no text or attachments; parseHomeworkDetail reads those fields.
   */
  public synchronized static Homework parseHomeworkPush(String resp) {
    Homework homework = null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseHomeworkPush resp is null");
    } else {
      try {
        homework = new Homework();
        JSONObject respJson = new JSONObject(resp);

        homework.setClassId(respJson.optString("c"));
        homework.setHomeworkId(respJson.optString("d"));
        homework.setPublisherId(respJson.optInt("i"));
        homework.setPublishTimestamp(respJson.optString("t"));
        homework.setSubject(respJson.optString("k"));
      } catch (JSONException e) {
        LogUtil.d(TAG, "parseHomeworkPush exp:" + e.toString());
        homework = null;
      }
    }
    return homework;
  }

  /**
   * Maps one time-spent record: homework "d", user "i", and the time "t" as an int. Returns null
   * for empty input or malformed JSON.
   */
  public synchronized static WorkTimeUseEntity parseUseTimePush(String resp) {
    WorkTimeUseEntity timeUse = null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseUseTimePush resp is null");
    } else {
      try {
        timeUse = new WorkTimeUseEntity();
        JSONObject respJson = new JSONObject(resp);

        timeUse.setHomeworkId(respJson.optString("d"));
        timeUse.setUserId(respJson.optInt("i"));
        timeUse.setUseTime(respJson.optInt("t"));
      } catch (JSONException e) {
        LogUtil.d(TAG, "parseHomeworkPush exp:" + e.toString());
        timeUse = null;
      }
    }
    return timeUse;
  }

  /**
   * Fills the body of a homework: subject "k", expected time "w", text "p" and the "f" attachment
   * array. Class, publisher and publish time are not read from this payload and keep their
   * defaults.
   */
  public synchronized static Homework parseHomeworkDetail(String resp) {
    Homework homework = null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseHomeworkDetail resp is null");
    } else {
      try {
        homework = new Homework();
        JSONObject respJson = new JSONObject(resp);

        homework.setHomeworkId(respJson.optString("d"));
        homework.setSubject(respJson.optString("k"));
        homework.setExpectTime(respJson.optInt("w"));
        homework.setWordContent(respJson.optString("p"));
        Object objFiles = respJson.opt("f");
        if (objFiles != null && objFiles instanceof JSONArray) {
          JSONArray files = (JSONArray) objFiles;
          for (int i = 0; i < files.length(); i++) {
            FileParam sf = new FileParam();
            JSONObject item = files.getJSONObject(i);
            sf.setFileType(item.optInt("t"));
            sf.setDuration(item.optInt("l"));
            sf.setFileId(item.optString("a"));
            homework.getAttachs().add(sf);
          }
        }
      } catch (JSONException e) {
        LogUtil.d(TAG, "parseHomeworkDetail exp:" + e.toString());
        homework = null;
      }
    }
    return homework;
  }

  /**
   * Reads only the id "d" and publish time "t"; every other field of the returned Homework keeps
   * its constructor default.
   */
  public synchronized static Homework parseHomeworkPub(String resp) {
    Homework homework = null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseHomeworkDetail resp is null");
    } else {
      try {
        homework = new Homework();
        JSONObject respJson = new JSONObject(resp);

        homework.setHomeworkId(respJson.optString("d"));
        homework.setPublishTimestamp(respJson.optString("t"));
      } catch (JSONException e) {
        LogUtil.d(TAG, "parseHomeworkDetail exp:" + e.toString());
        homework = null;
      }
    }
    return homework;
  }

  /**
   * Appends one GreatHomework per element of "o", each stamped with the shared top-level id "d".
   * Each entry gets exactly one picture id, the item's "f" text, so an item without "f" still adds
   * one entry to getPictureIds().
   */
  public synchronized static void parseGreatHomeworks(String resp, List<GreatHomework> homeworks) {
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseGreatHomeworks resp is null");
    } else {
      try {
        JSONObject respJson = new JSONObject(resp);
        String homeworkId = respJson.optString("d");
        Object objOptionWorks = respJson.opt("o");
        if (objOptionWorks != null && objOptionWorks instanceof JSONArray) {
          JSONArray optionWorks = (JSONArray) objOptionWorks;
          for (int i = 0; i < optionWorks.length(); i++) {
            JSONObject item = optionWorks.getJSONObject(i);
            GreatHomework entry = new GreatHomework();
            entry.setHomeworkId(homeworkId);
            entry.setTimestamp(item.optString("c"));
            entry.setWordContent(item.optString("p"));
            entry.getPictureIds().add(item.optString("f"));
            homeworks.add(entry);
          }
        }
      } catch (JSONException e) {
        LogUtil.d(TAG, "parseGreatHomeworks exp:" + e.toString());
      }
    }
  }

  /**
   * Appends one comment per element of "m", all carrying the top-level homework id "d". The
   * comment id is "w", the author "i" and the text "p"; attachment reading is delegated so that
   * its failures do not drop the comment.
   */
  public synchronized static void parseHomeworkComments(String resp, List<HomeworkComment> comments) {
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseHomeworkComments resp is null");
    } else {
      try {
        JSONObject respJson = new JSONObject(resp);
        String homeworkId = respJson.optString("d");
        Object objOptionWorks = respJson.opt("m");
        if (objOptionWorks != null && objOptionWorks instanceof JSONArray) {
          JSONArray optionWorks = (JSONArray) objOptionWorks;
          for (int i = 0; i < optionWorks.length(); i++) {
            HomeworkComment entry = new HomeworkComment();
            entry.setHomeworkId(homeworkId);
            JSONObject item = optionWorks.getJSONObject(i);
            entry.setCommentId(item.optString("w"));
            entry.setPubUserId(item.optInt("i"));
            // The time is read as a number and stored as its decimal text, so a missing "c"
            // becomes "0".
            entry.setTimestamp(String.valueOf(item.optLong("c")));
            entry.setCommentContent(item.optString("p"));
            parseCommentAttachs(entry, item);
            comments.add(entry);
          }
        }
      } catch (JSONException e) {
        LogUtil.d(TAG, "parseHomeworkComments exp:" + e.toString());
      }
    }
  }

  /**
   * Reads the "s" array of one comment item and catches its own JSONException, so a bad attachment
   * still leaves the comment in the list. setAttach is called once per element, so with several
   * elements the comment holds the one from the last element processed.
   */
  private static void parseCommentAttachs(HomeworkComment entry, JSONObject json) {
    try {
      Object objZ = json.opt("s");
      if (objZ != null && objZ instanceof JSONArray) {
        JSONArray attArray = (JSONArray) objZ;
        for (int idx2 = 0; idx2 < attArray.length(); idx2++) {
          JSONObject attItem = attArray.getJSONObject(idx2);
          FileParam fileParam = new FileParam();
          fileParam.setFileType(attItem.optInt("t"));
          fileParam.setDuration(attItem.optInt("l"));
          fileParam.setFileId(attItem.optString("a"));
          entry.setAttach(fileParam);
        }
      }
    } catch (JSONException e) {
      LogUtil.d(TAG, "parseCommentAttachs exp:" + e.toString());
    }

  }

  /**
   * Maps a per-user time summary for one homework: homework "h", user "i" kept as text, own time
   * "c", maximum "z", minimum "d" and average "a". Missing numbers default to 0.
   */
  public synchronized static WorkAccounting parseHomeworkAccounting(String resp) {
    WorkAccounting accounting = null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseHomeworkAccounting resp is null");
    } else {
      try {
        accounting = new WorkAccounting();
        JSONObject respJson = new JSONObject(resp);

        accounting.setWorkId(respJson.optString("h"));
        accounting.setUserId(respJson.optString("i"));
        accounting.setComsumTime(respJson.optInt("c"));
        accounting.setMaxConsumTime(respJson.optInt("z"));
        accounting.setMinConsumTime(respJson.optInt("d"));
        accounting.setAverageConsumeTime(respJson.optInt("a"));
      } catch (JSONException e) {
        LogUtil.d(TAG, "parseHomeworkAccounting exp:" + e.toString());
        accounting = null;
      }
    }
    return accounting;
  }

  /**
   * Returns a map keyed by the JSON key each list came from: "r" holds entries with a user id and
   * time "t", and "w" holds entries with only a user id. Example: {"r":[{"i":"5","t":30}]} gives
   * one key "r" whose single entry has user "5" and time 30, and no "w" key. Empty input or bad
   * JSON gives null; valid JSON with neither array gives an empty map.
   */
  public synchronized static Map<String, List<WorkAccounting>> parseHwDetailAccounting(String resp) {
    Map<String, List<WorkAccounting>> map= null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseHwDetailAccounting resp is null");
    } else {
      try {
        map = new HashMap<>();
        JSONObject respJson = new JSONObject(resp);
        Object objValue = respJson.opt("r");
        if (objValue != null && (objValue instanceof JSONArray)) {
          JSONArray rArray = (JSONArray) objValue;
          List<WorkAccounting> accounts = new ArrayList<>();
          for (int i = 0; i < rArray.length(); i++) {
            WorkAccounting entry = new WorkAccounting();
            JSONObject item = rArray.getJSONObject(i);
            entry.setUserId(item.optString("i"));
            entry.setComsumTime(item.optInt("t"));
            accounts.add(entry);
          }
          // The key is put only when the array exists, so callers must allow for a missing "r" as
          // well as an empty one.
          map.put("r", accounts);
        }

        objValue = respJson.opt("w");
        if (objValue != null && (objValue instanceof JSONArray)) {
          JSONArray rArray = (JSONArray) objValue;
          List<WorkAccounting> unAccounts = new ArrayList<>();
          for (int i = 0; i < rArray.length(); i++) {
            WorkAccounting entry = new WorkAccounting();
            JSONObject item = rArray.getJSONObject(i);
            entry.setUserId(item.optString("i"));
            unAccounts.add(entry);
          }
          map.put("w", unAccounts);
        }
      } catch (JSONException e) {
        LogUtil.d(TAG, "parseHwDetailAccounting exp:" + e.toString());
        map = null;
      }
    }
    return map;
  }

  /**
   * Adds each subject name "n" from the "k" array to the caller's list and returns the top-level
   * "c" text. The return is null for empty input or a JSONException, and empty when "c" is absent,
   * so a failed parse can be told from a missing value. Names added before a failure stay in the
   * list.
   */
  public synchronized static String parseClassSubjects(String resp, List<String> subjects) {
    String version = null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseClassSubjects resp is null");
    } else {
      try {
        JSONObject respJson = new JSONObject(resp);
        Object objSubjects = respJson.opt("k");
        if (objSubjects != null && objSubjects instanceof JSONArray) {
          JSONArray array = (JSONArray) objSubjects;
          for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            subjects.add(item.optString("n"));
          }
        }
        version = respJson.optString("c");
      } catch (JSONException e) {
        LogUtil.d(TAG, "parseClassSubjects exp:" + e.toString());
      }
    }
    return version;
  }

  /**
   * Wraps parseNoticeDetail and marks the result with scope 1. Both methods are static
   * synchronized on the same class lock; the nested call works because Java monitors are
   * reentrant.
   */
  public synchronized static NoticeEntity parseClassNotice(String resp) {
    NoticeEntity entry = parseNoticeDetail(resp);
    if (entry != null) {
      entry.setScope(1);
    }
    return entry;
  }

  //解析校园公告
  public synchronized static NoticeEntity parseSchoolNotice(String resp) {
    // Like parseClassNotice but uses the school-notice layout and scope 0. The two layouts put the
    // time, text and attachments under different keys, so a payload must go to the matching
    // method.
    NoticeEntity entry = parseSchoolNoticeDetail(resp);
    if (entry != null) {
      entry.setScope(0);
    }
    return entry;
  }

  /**
   * Reads a class-style notice: id "g", title "n", link "h", type "o", school "x", class "c", text
   * "p", publisher "i", a single file id "f" and the attachment array "s". The time "d" is read as
   * a number and stored as decimal text, so a missing one becomes "0".
   */
  public synchronized static NoticeEntity parseNoticeDetail(String resp) {
    NoticeEntity noticeEntity = null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseNoticeDetail resp is null");
    } else {
      try {
        noticeEntity = new NoticeEntity();
        JSONObject respJson = new JSONObject(resp);
        noticeEntity.setNoticeId(respJson.optString("g"));
        noticeEntity.setNoticeName(respJson.optString("n"));
        noticeEntity.setNoticeLink(respJson.optString("h"));
        noticeEntity.setType(respJson.optInt("o"));
        noticeEntity.setSchoolId(respJson.optString("x"));
        noticeEntity.setNoticeTimestamp(String.valueOf(respJson.optLong("d")));
        noticeEntity.setClassId(respJson.optString("c"));
        noticeEntity.setNoticeContent(respJson.optString("p"));
        noticeEntity.setFileId(respJson.optString("f"));
        noticeEntity.setPublishUid(respJson.optInt("i"));
        Object objS = respJson.opt("s");
        if (objS != null && objS instanceof JSONArray) {
          JSONArray sArray = (JSONArray) objS;
          for (int i = 0; i < sArray.length(); i++) {
            FileParam sf = new FileParam();
            JSONObject sObj = sArray.getJSONObject(i);
            sf.setDuration(sObj.optInt("l"));
            sf.setFileId(sObj.optString("a"));
            sf.setFileType(sObj.optInt("t"));
            noticeEntity.getAttachs().add(sf);
          }
        }
      } catch (JSONException e) {
        LogUtil.d(TAG, "parseNoticeDetail exp:" + e.toString());
        noticeEntity = null;
      }
    }
    return noticeEntity;
  }

  /**
   * Reads the school-notice layout, where "t" is the time, "b" the text and "f" an array of
   * images. Each image gets id "d", width "w" and height "h", and its type is set to TYPE_PHOTO
   * because the items carry no type field. It is private and unsynchronized, and parseSchoolNotice
   * calls it while holding the class lock.
   */
  private static NoticeEntity parseSchoolNoticeDetail(String resp) {
    NoticeEntity noticeEntity = null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseSchoolNoticeDetail resp is null");
    } else {
      try {
        noticeEntity = new NoticeEntity();
        JSONObject respJson = new JSONObject(resp);
        noticeEntity.setSchoolId(respJson.optString("x"));
        noticeEntity.setNoticeId(respJson.optString("g"));
        noticeEntity.setNoticeName(respJson.optString("n"));
        noticeEntity.setNoticeTimestamp(String.valueOf(respJson.optLong("t")));
        noticeEntity.setNoticeContent(respJson.optString("b"));
        Object objS = respJson.opt("f");
        if (objS != null && objS instanceof JSONArray) {
          JSONArray sArray = (JSONArray) objS;
          for (int i = 0; i < sArray.length(); i++) {
            FileParam sf = new FileParam();
            JSONObject sObj = sArray.getJSONObject(i);
            sf.setFileId(sObj.optString("d"));
            sf.setPicW(sObj.optInt("w"));
            sf.setPicH(sObj.optInt("h"));
            sf.setFileType(FileType.TYPE_PHOTO);
            noticeEntity.getAttachs().add(sf);
          }
        }
      } catch (JSONException e) {
        LogUtil.d(TAG, "parseSchoolNoticeDetail exp:" + e.toString());
        noticeEntity = null;
      }
    }
    return noticeEntity;
  }

  public synchronized static ClassEntity parseClassSchedule(String resp) {
    return null;
  }

  /**
   * Copies a notice tally: id "g", the two counts "s" and "h", and the percentage "b", kept as
   * text with no numeric parsing.
   */
  public synchronized static NoticeActiveAccounting parseNoticeAccounting(String resp) {
    NoticeActiveAccounting accounting = null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseNoticeAccounting resp is null");
    } else {
      try {
        accounting = new NoticeActiveAccounting();
        JSONObject respJson = new JSONObject(resp);
        accounting.setNoticeId(respJson.optString("g"));
        accounting.setCount1(respJson.optInt("s"));
        accounting.setCount2(respJson.optInt("h"));
        accounting.setPercentAge(respJson.optString("b"));
      } catch (JSONException e) {
        LogUtil.d(TAG, "parseNoticeAccounting exp:" + e.toString());
        accounting = null;
      }
    }
    return accounting;
  }

  /**
   * Builds one activity per element of "n", all carrying the top-level class id "b" and an empty
   * school id. The publish time comes from the item's "k". Valid JSON without "n" gives an empty
   * list; empty input or a JSONException gives null.
   */
  public synchronized static List<ActiveEntity> parseActiveList(String resp) {
    List<ActiveEntity> result = null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseActiveList resp is null");
    } else {
      try {
        result = new ArrayList<>();
        JSONObject respJson = new JSONObject(resp);
        String classId = respJson.optString("b");
        JSONArray jsonArray = respJson.optJSONArray("n");
        if (jsonArray != null) {
          for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.optJSONObject(i);
            ActiveEntity activeEntity = new ActiveEntity();
            activeEntity.setClassId(classId);
            activeEntity.setSchoolId("");
            activeEntity.setActiveName(object.optString("n"));
            activeEntity.setPubTime(object.optLong("k"));
            activeEntity.setActiveId(object.optString("g"));
            activeEntity.setWordContent(object.optString("p"));
            result.add(activeEntity);
          }
        }
      } catch (JSONException e) {
        LogUtil.d(TAG,"parseActiveList exp:"+ e.toString());
        result = null;
      }
    }
    return result;
  }

  /**
   * Reads a single activity message. Its publish time is under "t", not "k" as in the list
   * payload, and it carries a school id "x" that the list does not.
   */
  public synchronized static ActiveEntity parseActivePush(String resp) {
    ActiveEntity result = null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseActivePush resp is null");
    } else {
      try {
        result = new ActiveEntity();
        JSONObject respJson = new JSONObject(resp);
        result.setSchoolId(respJson.optString("x"));
        result.setClassId(respJson.optString("b"));
        result.setActiveId(respJson.optString("g"));
        result.setPubTime(respJson.optLong("t"));
        result.setActiveName(respJson.optString("n"));
      } catch (JSONException e) {
        LogUtil.d(TAG,"parseActivePush exp:"+ e.toString());
        result = null;
      }
    }
    return result;
  }

  /**
   * Fills an activity's body: id "g", name "n", publisher "i", link "h", text "p", file "f" and
   * the "s" attachments, each added through addAttach.
   */
  public synchronized static ActiveEntity parseActiveDetail(String resp) {
    ActiveEntity result = null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseActiveDetail resp is null");
    } else {
      try {
        result = new ActiveEntity();
        JSONObject respJson = new JSONObject(resp);
        result.setActiveId(respJson.optString("g"));
        result.setActiveName(respJson.optString("n"));
        result.setPubId(respJson.optInt("i"));
        result.setLink(respJson.optString("h"));
        result.setWordContent(respJson.optString("p"));
        result.setFileId(respJson.optString("f"));
        Object objS = respJson.opt("s");
        if (objS != null && objS instanceof JSONArray) {
          JSONArray sArray = (JSONArray)objS;
          for (int i = 0; i < sArray.length(); i++) {
            FileParam sf = new FileParam();
            JSONObject sObj = sArray.getJSONObject(i);
            sf.setDuration(sObj.optInt("l"));
            sf.setFileId(sObj.optString("a"));
            sf.setFileType(sObj.optInt("t"));
            result.addAttach(sf);
          }
        }
      } catch (JSONException e) {
        LogUtil.d(TAG,"parseActiveDetail exp:"+ e.toString());
        result = null;
      }
    }
    return result;
  }

  /**
   * Reads one participation: activity "g", participation id "q", name "n", user "i", time "k",
   * text "p" and file "f". Its attachments are built as ParticipateFileParam rather than
   * FileParam.
   */
  public synchronized static ActiveParticipate parseActivePaticiDetail(String resp) {
    ActiveParticipate result = null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseActivePaticiDetail resp is null");
    } else {
      try {
        result = new ActiveParticipate();
        JSONObject respJson = new JSONObject(resp);
        result.setActiveId(respJson.optString("g"));
        result.setPartakeId(respJson.optString("q"));
        result.setContentName(respJson.optString("n"));
        result.setUser(respJson.optInt("i"));
        result.setDisposeTime(respJson.optLong("k"));
        result.setWordContent(respJson.optString("p"));
        result.setFileId(respJson.optString("f"));
        Object objS = respJson.opt("s");
        if (objS != null && objS instanceof JSONArray) {
          JSONArray sArray = (JSONArray)objS;
          for (int i = 0; i < sArray.length(); i++) {
            ParticipateFileParam sf = new ParticipateFileParam();
            JSONObject sObj = sArray.getJSONObject(i);
            sf.setDuration(sObj.optInt("l"));
            sf.setFileId(sObj.optString("a"));
            sf.setFileType(sObj.optInt("t"));
            result.addAttach(sf);
          }
        }
      } catch (JSONException e) {
        LogUtil.d(TAG,"parseActivePaticiDetail exp:"+ e.toString());
        result = null;
      }
    }
    return result;
  }

  /**
   * Lists participations from the "h" array, each tagged with the top-level activity id "x".
   * Unlike the detail payload, the time is under "d" and no name or file id is read. A
   * JSONException is logged at error level with its stack and the result becomes null.
   */
  public synchronized static List<ActiveParticipate> parseActivePaticiList(String resp) {
    List<ActiveParticipate> result = null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseActivePaticiList resp is null");
    } else {
      try {
        LogUtil.d(TAG, "resp =" + resp);
        result = new ArrayList<>();
        JSONObject respJson = new JSONObject(resp);
        String activeId = respJson.optString("x");
        Object objh = respJson.opt("h");
        if (objh != null && objh instanceof JSONArray) {
          JSONArray array = (JSONArray) objh;
          for (int i = 0; i < array.length(); i++) {
            ActiveParticipate activeParticipate = new ActiveParticipate();
            JSONObject object = array.getJSONObject(i);
          activeParticipate.setActiveId(activeId);
          activeParticipate.setPartakeId(object.optString("q"));
          activeParticipate.setUser(object.optInt("i"));
          activeParticipate.setDisposeTime(object.optLong("d"));
          activeParticipate.setWordContent(object.optString("p"));
            Object objS = object.opt("s");
            if (objS != null && objS instanceof JSONArray) {
              JSONArray sArray = (JSONArray) objS;
              for (int j = 0; j < sArray.length(); j++) {
                ParticipateFileParam sf = new ParticipateFileParam();
                JSONObject sObj = sArray.getJSONObject(j);
                sf.setDuration(sObj.optInt("l"));
                sf.setFileId(sObj.optString("a"));
                sf.setFileType(sObj.optInt("t"));
                activeParticipate.addAttach(sf);
              }
            }
            result.add(activeParticipate);
          }
        }
      } catch (JSONException e) {
        LogUtil.e(TAG,"parseActivePaticiList exp:", e);
        result = null;
      }
    }
    return result;
  }

  /**
   * Reuses NoticeActiveAccounting for activity tallies with a different key map: id "x", first
   * count "h", second count "c", percentage "b". In parseNoticeAccounting, "h" feeds the second
   * count instead.
   */
  public synchronized static NoticeActiveAccounting parseActiveAccounting(String resp) {
    NoticeActiveAccounting accounting = null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseActiveAccounting resp is null");
    } else {
      try {
        accounting = new NoticeActiveAccounting();
        JSONObject respJson = new JSONObject(resp);
        accounting.setNoticeId(respJson.optString("x"));
        accounting.setCount1(respJson.optInt("h"));
        accounting.setCount2(respJson.optInt("c"));
        accounting.setPercentAge(respJson.optString("b"));
      } catch (JSONException e) {
        LogUtil.d(TAG, "parseActiveAccounting exp:" + e.toString());
        accounting = null;
      }
    }
    return accounting;
  }

  /**
   * Reads the reply to adding a footprint; only the new id "e" and time "t" are set on the
   * returned entity.
   */
  public synchronized static FootEntity parseAddFootResp(String resp) {
    FootEntity result = null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseAddFootResp resp is null");
    } else {
      try {
        result = new FootEntity();
        JSONObject respJson = new JSONObject(resp);
        result.setId(respJson.optString("e"));
        result.setDisposeTime(respJson.optLong("t"));
      } catch (JSONException e) {
        LogUtil.d(TAG,"parseAddFootResp exp:"+ e.toString());
        result = null;
      }
    }
    return result;
  }
  /**
   * Returns the int under "t", or 0 for empty input, a missing key or malformed JSON, so a 0
   * result cannot tell these cases apart.
   */
  public synchronized static int parseGetFootListResp(String resp) {
    int result = 0;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseGetFootListResp resp is null");
    } else {
      try {
        JSONObject respJson = new JSONObject(resp);
        respJson.optInt("i");
        result = respJson.optInt("t");
      } catch (JSONException e) {
        LogUtil.d(TAG,"parseGetFootListResp exp:"+ e.toString());
      }
    }
    return result;
  }


  /**
   * Builds footprints from the "z" array: id "e", name "n", user "i", time "k", address "c", text
   * "p", file "f" and the "s" attachments. Valid JSON without "z" gives an empty list; empty input
   * or bad JSON gives null.
   */
  public synchronized static List<FootEntity> parseFootList(String resp) {
    List<FootEntity> result = null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseFootList resp is null");
    } else {
      try {
        result = new ArrayList<>();
        JSONObject respJson = new JSONObject(resp);
        Object zObj = respJson.opt("z");
        if (zObj != null && zObj instanceof JSONArray) {
          JSONArray zArray = (JSONArray) zObj;
          for (int zIdx = 0; zIdx < zArray.length(); zIdx++) {
            FootEntity footMilePost = new FootEntity();
            JSONObject zItem = zArray.getJSONObject(zIdx);

            footMilePost.setId(zItem.optString("e"));
            footMilePost.setName(zItem.optString("n"));
            footMilePost.setUserId(zItem.optInt("i"));
            footMilePost.setDisposeTime(zItem.optLong("k"));
            String longlatitude = zItem.optString("d");
            // "d" packs two coordinates as text split on commas: the first part becomes latitude,
            // the second longitude. Example: "30.5,114.3" sets 30.5 and 114.3. A value with no
            // comma yields one part, so neither is set, and any third part is ignored.
            String arraylonglat[] = longlatitude.split(",");
            if (arraylonglat.length > 1) {
              footMilePost.setLatitude(arraylonglat[0]);
              footMilePost.setLongtitude(arraylonglat[1]);
            }
            footMilePost.setAddress(zItem.optString("c"));
            footMilePost.setContent(zItem.optString("p"));
            footMilePost.setFileId(zItem.optString("f"));
            Object sObj = zItem.opt("s");
            if (sObj != null && sObj instanceof JSONArray) {
              JSONArray sArray = (JSONArray) sObj;
              for (int sIdx = 0; sIdx < sArray.length(); sIdx++) {
                FileParam sf = new FileParam();
                JSONObject sItem = sArray.getJSONObject(sIdx);
                sf.setDuration(sItem.optInt("l"));
                sf.setFileId(sItem.optString("a"));
                sf.setFileType(sItem.optInt("t"));
                footMilePost.addAttach(sf);
              }
            }
            result.add(footMilePost);
          }
        }
      } catch (JSONException e) {
        LogUtil.d(TAG,"parseFootList exp:"+ e.toString());
        result = null;
      }
    }
    return result;
  }

  /**
   * Reads the reply to adding a milestone, mirroring parseAddFootResp: new id "e" and time "t"
   * only.
   */
  public synchronized static MilepostEntity parseAddMilepostResp(String resp) {
    MilepostEntity result = null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseAddMilepostResp resp is null");
    } else {
      try {
        result = new MilepostEntity();
        JSONObject respJson = new JSONObject(resp);
        result.setId(respJson.optString("e"));
        result.setDisposeTime(respJson.optLong("t"));
      } catch (JSONException e) {
        LogUtil.d(TAG,"parseAddMilepostResp exp:"+ e.toString());
        result = null;
      }
    }
    return result;
  }
  /**
   * Like parseFootList, but the top-level "i" is copied to every entry as its user id, while each
   * item's own "i" becomes the publisher id. Milestones carry no location or address.
   */
  public synchronized static List<MilepostEntity> parseMilepostList(String resp) {
    List<MilepostEntity> result = null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseMilepostList resp is null");
    } else {
      try {
        result = new ArrayList<>();
        JSONObject respJson = new JSONObject(resp);
        int userId = respJson.optInt("i");
        Object zObj = respJson.opt("z");
        if (zObj != null && zObj instanceof JSONArray) {
          JSONArray zArray = (JSONArray) zObj;
          for (int zIdx = 0; zIdx < zArray.length(); zIdx++) {
            MilepostEntity footMilePost = new MilepostEntity();
            JSONObject zItem = zArray.getJSONObject(zIdx);
            footMilePost.setId(zItem.optString("e"));
            footMilePost.setName(zItem.optString("n"));
            footMilePost.setUserId(userId);
            footMilePost.setPubId(zItem.optInt("i"));
            footMilePost.setDisposeTime(zItem.optLong("k"));
            footMilePost.setContent(zItem.optString("p"));
            footMilePost.setFileId(zItem.optString("f"));
            Object sObj = zItem.opt("s");
            if (sObj != null && sObj instanceof JSONArray) {
              JSONArray sArray = (JSONArray) sObj;
              for (int sIdx = 0; sIdx < sArray.length(); sIdx++) {
                FileParam sf = new FileParam();
                JSONObject sItem = sArray.getJSONObject(sIdx);
                sf.setDuration(sItem.optInt("l"));
                sf.setFileId(sItem.optString("a"));
                sf.setFileType(sItem.optInt("t"));
                footMilePost.addAttach(sf);
              }
            }
            result.add(footMilePost);
          }
        }
      } catch (JSONException e) {
        LogUtil.d(TAG,"parseMilepostList exp:"+ e.toString());
        result = null;
      }
    }
    return result;
  }

  /**
   * Reads one full diary: id "e", name "n", publisher "i", time "k", address "c", text "p" and
   * file "f", with "d" split into latitude and longitude as in parseFootList.
   */
  public synchronized static DiaryEntity parseDiaryEntity(String resp) {
    DiaryEntity result = null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseFootEntity resp is null");
    } else {
      try {
          JSONObject zItem = new JSONObject(resp);
          result = new DiaryEntity();
          result.setId(zItem.optString("e"));
          result.setName(zItem.optString("n"));
          result.setPubId(zItem.optInt("i"));
          result.setDisposeTime(zItem.optLong("k"));
          String longlatitude = zItem.optString("d");
          String arraylonglat[] = longlatitude.split(",");
          if (arraylonglat.length > 1) {
            result.setLatitude(arraylonglat[0]);
            result.setLongtitude(arraylonglat[1]);
          }
          result.setAddress(zItem.optString("c"));
          result.setContent(zItem.optString("p"));
          result.setFileId(zItem.optString("f"));
        // A non-empty file id also becomes a TYPE_WORD attachment, added before any of the "s"
        // items.
        if (!TextUtils.isEmpty(result.getFileId())) {
          FileParam sf = new FileParam();
          sf.setFileId(result.getFileId());
          sf.setFileType(FileType.TYPE_WORD);
          result.addAttach(sf);
        }
          Object sObj = zItem.opt("s");
          if (sObj != null && sObj instanceof JSONArray) {
            JSONArray sArray = (JSONArray) sObj;
            for (int sIdx = 0; sIdx < sArray.length(); sIdx++) {
              FileParam sf = new FileParam();
              JSONObject sItem = sArray.getJSONObject(sIdx);
              sf.setDuration(sItem.optInt("l"));
              sf.setFileId(sItem.optString("a"));
              sf.setFileType(sItem.optInt("t"));
              // Unlike the other attachment lists here, these items also carry the picture width
              // "w" and height "h".
              sf.setPicW(sItem.optInt("w"));
              sf.setPicH(sItem.optInt("h"));
              result.addAttach(sf);
            }
          }
      } catch (JSONException e) {
        LogUtil.d(TAG,"parseFootEntity exp:"+ e.toString());
        result = null;
      }
    }
    return result;
  }


  /**
   * Maps the school id "x" and name "n"; any other SchoolEntity field stays unset.
   */
  public synchronized static SchoolEntity parseSchool(String resp) {
    SchoolEntity res = null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseSchool resp is null");
    } else {
      try {
        res = new SchoolEntity();
        JSONObject respJson = new JSONObject(resp);
        res.setSchoolId(respJson.optString("x"));
        res.setSchoolName(respJson.optString("n"));
      } catch (JSONException e) {
        LogUtil.d(TAG,"parseSchool exp:"+ e.toString());
        res = null;
      }
    }
    return res;
  }

  /**
   * Maps the class id "i", name "n" and the int group id "g".
   */
  public synchronized static ClassEntity parseClass(String resp) {
    ClassEntity res = null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseClass resp is null");
    } else {
      try {
        res = new ClassEntity();
        JSONObject respJson = new JSONObject(resp);
        res.setClassId(respJson.optString("i"));
        res.setClassName(respJson.optString("n"));
        res.setGroupId(respJson.optInt("g"));
      } catch (JSONException e) {
        LogUtil.d(TAG,"parseClass exp:"+ e.toString());
        res = null;
      }
    }
    return res;
  }

  /**
   * Reads a file reply: file id "f" and key "k". Other FileParam fields, such as type and
   * duration, stay unset.
   */
  public synchronized static FileParam parseFileParam(String resp) {
    FileParam res = null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseClass resp is null");
    } else {
      try {
        res = new FileParam();
        JSONObject respJson = new JSONObject(resp);
        res.setFileId(respJson.optString("f"));
        res.setFileKey(respJson.optString("k"));
      } catch (JSONException e) {
        LogUtil.d(TAG,"parseClass exp:"+ e.toString());
        res = null;
      }
    }
    return res;
  }


  /**
   * Reads an operation on a homework: id "d", actor "i" and the operation type "t" as a plain int.
   */
  public synchronized static HomeworkOperate parseHomeworkOperate(String resp) {
    HomeworkOperate operate = null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseHomeworkPush resp is null");
    } else {
      try {
        operate = new HomeworkOperate();
        JSONObject respJson = new JSONObject(resp);

        operate.setHomeworkId(respJson.optString("d"));
        operate.setPublisherId(respJson.optInt("i"));
        operate.setOprateType(respJson.optInt("t"));
      } catch (JSONException e) {
        LogUtil.d(TAG, "parseHomeworkPush exp:" + e.toString());
        operate = null;
      }
    }
    return operate;
  }

  /**
   * Collects a user's role plus their schools "s", classes "c" and children "b". The role uses
   * getString, so a missing "r" throws and the whole result is null even when the lists are
   * present. Keys differ from parseUserInfo: schools use "d" for the id, classes use "j" for the
   * name and "k" for the id, and children are SchoolUser objects holding only an id.
   */
  public synchronized static SchoolUserExtrasInfo parseUserSchoolDetail(String resp) {
    SchoolUserExtrasInfo info = null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseUserSchoolDetail resp is null");
    } else {
      try {
        info = new SchoolUserExtrasInfo();
        JSONObject respJson = new JSONObject(resp);
        SchoolUser selfUser = new SchoolUser();
        selfUser.setCharacter(respJson.getString("r"));
        info.setself(selfUser);
        JSONArray schools = respJson.optJSONArray("s");
        if (schools != null) {
          for (int i = 0; i < schools.length(); i++) {
            JSONObject object = schools.getJSONObject(i);
            SchoolEntity entry = new SchoolEntity();
            entry.setSchoolName(object.optString("n"));
            entry.setSchoolId(object.optString("d"));
            info.getSchools().add(entry);
          }
        }
        JSONArray classes = respJson.optJSONArray("c");
        if (classes != null) {
          for (int i = 0; i < classes.length(); i++) {
            JSONObject object = classes.getJSONObject(i);
            ClassEntity entry = new ClassEntity();
            entry.setClassName(object.optString("j"));
            entry.setClassId(object.optString("k"));
            info.getClasses().add(entry);
          }
        }
        JSONArray children = respJson.optJSONArray("b");
        if (children != null) {
          for (int i = 0; i < children.length(); i++) {
            JSONObject object = children.getJSONObject(i);
            SchoolUser entry = new SchoolUser();
            entry.setUserId(object.optInt("i"));
            info.getChildren().add(entry);
          }
        }
      } catch (JSONException e) {
        LogUtil.d(TAG, "parseHomeworkPush exp:" + e.toString());
        info = null;
      }
    }
    return info;
  }

  /**
   * Maps nickname "n", phone "p", head flag "h", sex flag "s" and signature "d". The raw response
   * is written to the debug log before parsing.
   */
  public synchronized static UserEntity parseUserBaseInfoResp(String resp) {
    UserEntity user = null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseUserBaseInfoResp resp is null");
    } else {
      LogUtil.d(TAG, resp);
      try {
        user = new UserEntity();
        JSONObject respJson = new JSONObject(resp);

        user.setUserNickName(respJson.optString("n"));
        user.setCellPhone(respJson.optString("p"));
        user.setHeadFlag(respJson.optInt("h"));
        user.setSexFlag(respJson.optInt("s"));
        user.setSignature(respJson.optString("d"));
      } catch (JSONException e) {
        LogUtil.d(TAG, "parseUserBaseInfoResp exp:" + e.toString());
        user = null;
      }
    }
    return user;
  }

  /**
   * Turns the "r" array into time records tagged with the caller's workId, which the payload does
   * not carry. Returns null when "r" is absent, not an empty list as parseStUserList does. It is
   * not synchronized, so it can run alongside the locked parsers; it touches no shared state.
   */
  public static List<WorkTimeUseEntity> parseTimeAccountDetail(String resp, String workId) {
    List<WorkTimeUseEntity> result = null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseTimeAccountDetail resp is null");
    } else {
      LogUtil.d(TAG, resp);
      try {
        JSONObject respJson = new JSONObject(resp);
        JSONArray accountArray = respJson.optJSONArray("r");
        if (accountArray != null) {
          result = new ArrayList<>();
          for (int i = 0;i<accountArray.length();i++) {
            JSONObject itemJson = accountArray.optJSONObject(i);
            WorkTimeUseEntity userEntity = new WorkTimeUseEntity();
            userEntity.setHomeworkId(workId);
            userEntity.setUserId(itemJson.optInt("i"));
            userEntity.setUseTime(itemJson.optInt("t"));
            result.add(userEntity);
          }
        }

      } catch (JSONException e) {
        LogUtil.d(TAG, "parseTimeAccountDetail exp:" + e.toString());
        result = null;
      }
    }
    return result;
  }
  /**
   * Returns the int under "l", or 0 for empty input, a missing key or bad JSON.
   */
  public static int parseFootListResp(String resp) {
    int result = 0;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseFootListResp resp is null");
    } else {
      try {
        JSONObject respJson = new JSONObject(resp);
        result = respJson.optInt("l");
      } catch (JSONException e) {
        LogUtil.d(TAG,"parseFootListResp exp:"+ e.toString());
      }
    }
    return result;
  }

  /**
   * Reads a reminder: school "x", class "b", user "i", type "c", time "t" as a long and phone "p".
   */
  public synchronized static RemindEntity parseCampusRemindPush(String resp) {
    RemindEntity result = null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseCampusRemindPush resp is null");
    } else {
      try {
        JSONObject respJson = new JSONObject(resp);
        result = new RemindEntity();
        result.setSchoolId(respJson.optString("x"));
        result.setClassId(respJson.optString("b"));
        result.setUserId(respJson.optInt("i"));
        result.setType(respJson.optInt("c"));
        result.setTimeStamp(respJson.optLong("t"));
        result.setPhone(respJson.optString("p"));
      } catch (JSONException e) {
        LogUtil.d(TAG,"parseCampusRemindPush exp:"+ e.toString());
        result = null;
      }
    }
    return result;
  }

  /**
   * Never returns null: empty input or bad JSON gives an empty or partly filled list. Each student
   * gets the top-level class id "b", and the parent ids "f" stay as one unsplit string.
   */
  public static List<StUser> parseStUserList(String resp) {
    List<StUser> result = new ArrayList<>();
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseStUserList resp is null");
    } else {
      try {
        JSONObject respJson = new JSONObject(resp);
        String classId = respJson.optString("b");
        JSONArray array = respJson.optJSONArray("a");
        // The null check sits in the loop condition, so a missing "a" just runs zero iterations.
        for (int i = 0;array != null && i<array.length();i++) {
          StUser st = new StUser();
          JSONObject obj = array.getJSONObject(i);
          st.setUserId(obj.optInt("i"));
          st.setParentIds(obj.optString("f"));
          st.setClassId(classId);
          result.add(st);
        }
      } catch (JSONException e) {
        LogUtil.d(TAG,"parseStUserList exp:"+ e.toString());
      }
    }
    return result;
  }

  /**
   * Like parseStUserList but reads no parent ids and skips entries that are already in the list.
   */
  public static List<StTchUser> parseStTchUserList(String resp) {
    List<StTchUser> result = new ArrayList<>();
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseStTchUserList resp is null");
    } else {
      try {
        JSONObject respJson = new JSONObject(resp);
        String classId = respJson.optString("b");
        JSONArray array = respJson.optJSONArray("a");
        for (int i = 0;array != null && i<array.length();i++) {
          StTchUser st = new StTchUser();
          JSONObject obj = array.getJSONObject(i);
          st.setUserId(obj.optInt("i"));
          st.setClassId(classId);
          // Duplicate detection uses List.contains, so it depends on StTchUser.equals and scans
          // the whole list for each item.
          if (!result.contains(st)) {
              result.add(st);
          }
        }
      } catch (JSONException e) {
        LogUtil.d(TAG,"parseStTchUserList exp:"+ e.toString());
      }
    }
    return result;
  }

  /**
   * Builds campus entries from "a", each carrying the top-level school "x" and type "c", then lets
   * setEntryData fill in the rest. Never returns null.
   */
  public static List<CampusEntity> parseSchoolNoticeList(String resp) {
    List<CampusEntity> result = new ArrayList<>();
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseSchoolNoticeList resp is null");
    } else {
      try {
        CampusEntity st;
        JSONObject respJson = new JSONObject(resp);
        String schoolId = respJson.optString("x");
        int type = respJson.optInt("c");
        JSONArray array = respJson.optJSONArray("a");
        for (int i = 0;array != null && i<array.length();i++) {
          st = new CampusEntity();
          JSONObject obj = array.getJSONObject(i);
          st.setSchoolId(schoolId);
          // This type is only a default: setEntryData overwrites it when the item has its own "c".
          // Example: a top-level c=2 and an item with c=5 gives 5 for that item and 2 for items
          // without "c".
          st.setType(type);
          setEntryData(st,obj);
          result.add(st);
        }
      } catch (JSONException e) {
        LogUtil.d(TAG,"parseSchoolNoticeList exp:"+ e.toString());
      }
    }
    return result;
  }


  /**
   * Reads a single pushed campus entry with the same field layout as one list item. Its type is
   * set only when the payload has its own "c". result is assigned only after setEntryData
   * finishes, so a JSONException from the constructor leaves it null.
   */
  public static CampusEntity parsePushSchoolNotice(String resp) {
    CampusEntity result = null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parsePushSchoolNotice resp is null");
    } else {
      try {
        CampusEntity entity = new CampusEntity();
        JSONObject respJson = new JSONObject(resp);
        String schoolId = respJson.optString("x");
        entity.setSchoolId(schoolId);
        setEntryData(entity,respJson);
        result = entity;
      } catch (JSONException e) {
        LogUtil.d(TAG,"parseSchoolNoticeList exp:"+ e.toString());
      }
    }
    return result;
  }


  /**
   * Maps a pushed class notice that has its own key set. The class id is read as an int and turned
   * into text, so a missing "a" gives "0".
   */
  public static NoticeEntity parsePushClassHelper(String resp) {
      NoticeEntity result = null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parsePushClassHelper resp is null");
    } else {
      try {
        result = new NoticeEntity();
        JSONObject obj = new JSONObject(resp);
        result.setClassId(String.valueOf(obj.optInt("a")));
        result.setNoticeName(obj.optString("b"));
        result.setNoticeContent(obj.optString("g"));
        result.setFileId(obj.optString("c"));
        result.setNoticeTimestamp(String.valueOf(obj.optLong("d")));
        // The id and the timestamp both come from "d"; example: d=123 sets both to "123".
        result.setNoticeId(String.valueOf(obj.optLong("d")));
        result.setNoticeLink(obj.optString("e"));
      } catch (JSONException e) {
        LogUtil.d(TAG,"parsePushClassHelper exp:"+ e.toString());
        result = null;
      }
    }

    return result;
  }

  /**
   * Builds an unread school notice with scope 0. The school and notice ids are read as numbers and
   * stored as text, while the time "t" stays as the raw string.
   */
  public static NoticeEntity parsePushSchoolNoticeFuture(String resp) {
    NoticeEntity result = null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parsePushSchoolNoticeFuture resp is null");
    } else {
      try {
        result = new NoticeEntity();
        JSONObject obj = new JSONObject(resp);
        result.setSchoolId(String.valueOf(obj.optInt("x")));
        result.setNoticeId(String.valueOf(obj.optLong("g")));
        result.setNoticeName(obj.optString("n"));
        result.setNoticeTimestamp(obj.optString("t"));
        result.setNoticeContent(obj.optString("b"));
        result.setRead(false);
        result.setScope(0);
        JSONArray array = obj.optJSONArray("f");
        if (array != null) {
          List<FileParam> attaches = new ArrayList<>();
          for (int i = 0;i<array.length();i++) {
            JSONObject item = (JSONObject) array.opt(i);
            FileParam icon = new FileParam();
            icon.setFileId(item.optString("d"));
            icon.setFileType(FileType.TYPE_PHOTO);
            icon.setPicH(item.optInt("h"));
            icon.setPicW(item.optInt("w"));
            attaches.add(icon);
          }
          // The images replace the whole attachment list through setAttachs rather than being
          // added one at a time; without "f" the list is left as constructed.
          result.setAttachs(attaches);
        }
      } catch (JSONException e) {
        LogUtil.d(TAG,"parsePushSchoolNoticeFuture exp:"+ e.toString());
        result = null;
      }
    }
    return result;
  }


  /**
   * Copies the common campus fields: id "g", title "n", time "t" and url "h". Here "f" is one
   * object holding the logo id "d" with width "w" and height "h", not an array as in the notice
   * parsers. The type is overwritten only when "c" exists, which keeps the caller's default.
   */
  private static void setEntryData(CampusEntity st, JSONObject obj) {
    if (obj.has("c")) {
      st.setType(obj.optInt("c"));
    }
    st.setNoticeId(obj.optString("g"));
    st.setNoticeId(obj.optString("g"));
    st.setNoticeTitle(obj.optString("n"));
    if (obj.has("f")) {
      JSONObject o = obj.optJSONObject("f");
      st.setLogo(o.optString("d"));
      st.setPicW(o.optInt("w"));
      st.setPicH(o.optInt("h"));
    }
    st.setPubTime(obj.optLong("t"));
    st.setUrl(obj.optString("h"));
  }


  /**
   * Builds diary summaries from "a": id "e", time "t" (not "k" as in parseDiaryEntity), name "n",
   * the packed location "d" and address "c". Text and attachments are not read here;
   * parseDiaryEntity reads them.
   */
  public synchronized static List<DiaryEntity> parseDiaryList(String resp) {
    List<DiaryEntity> result = null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseDiaryList resp is null");
    } else {
      try {
        result = new ArrayList<>();
        JSONObject respJson = new JSONObject(resp);
        Object zObj = respJson.opt("a");
        if (zObj != null && zObj instanceof JSONArray) {
          JSONArray zArray = (JSONArray) zObj;
          for (int zIdx = 0; zIdx < zArray.length(); zIdx++) {
            DiaryEntity diary = new DiaryEntity();
            JSONObject zItem = zArray.getJSONObject(zIdx);

            diary.setId(zItem.optString("e"));
            diary.setDisposeTime(zItem.optLong("t"));
            diary.setName(zItem.optString("n"));
            String longlatitude = zItem.optString("d");
            String arraylonglat[] = longlatitude.split(",");
            if (arraylonglat.length > 1) {
              diary.setLatitude(arraylonglat[0]);
              diary.setLongtitude(arraylonglat[1]);
            }
            diary.setAddress(zItem.optString("c"));
            result.add(diary);
          }
        }
      } catch (JSONException e) {
        LogUtil.d(TAG,"parseFootList exp:"+ e.toString());
        result = null;
      }
    }
    return result;
  }

  /**
   * Builds exams from "c", each tagged with the top-level class id "a"; inside an item, "a" is the
   * exam id. The other fields are name "b", creation time "c", flag "d", status "e" and count time
   * "f". Never returns null.
   */
  public static List<ExamEntity> parseExamList(String resp) {
    List<ExamEntity> result = new ArrayList<>();
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseExamList resp is null");
    } else {
      try {
        ExamEntity st;
        JSONObject respJson = new JSONObject(resp);
        String classId = respJson.optString("a");
        JSONArray array = respJson.optJSONArray("c");
        for (int i = 0;array != null && i<array.length();i++) {
          st = new ExamEntity();
          JSONObject obj = array.getJSONObject(i);
          st.setId(obj.optString("a"));
          st.setName(obj.optString("b"));
          st.setCreateTime(obj.optLong("c"));
          st.setFlagInfo(obj.optInt("d"));
          st.setStatus(obj.optInt("e"));
          st.setCountTime(obj.optInt("f"));
          st.setClassId(classId);
          result.add(st);
        }
      } catch (JSONException e) {
        LogUtil.d(TAG,"parseExamList exp:"+ e.toString());
      }
    }
    return result;
  }

  /**
   * Reads one user's pushed result for an exam: class "a", user "i", exam name "b", flag "c", and
   * the per-subject text "f" kept as given.
   */
  public static ExamResultNotify parseExamResultPush(String resp) {
    ExamResultNotify notify = null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseExamResultPush resp is null");
    } else {
      try {
        JSONObject respJson = new JSONObject(resp);
        notify = new ExamResultNotify();
        notify.setClassId(respJson.optString("a"));
        notify.setUserId(respJson.optInt("i"));
        notify.setExamName(respJson.optString("b"));
        notify.setFlagInfo(respJson.optInt("c"));
        // Scores arrive as strings and are converted to floats. "e" is the average and "d" is the
        // user's score; a missing one is left unset. getLong makes "g" mandatory.
        if (!TextUtils.isEmpty(respJson.optString("e"))) {
          notify.setAverScore(Float.valueOf(respJson.optString("e")));
        }
        if (!TextUtils.isEmpty(respJson.optString("d"))) {
          notify.setScore(Float.valueOf(respJson.optString("d")));
        }
        notify.setFlexSingleSubjectScore(respJson.optString("f"));
        notify.setTimestamp(respJson.getLong("g"));
      } catch (JSONException e) {
        LogUtil.d(TAG, "parseExamResultPush exp:" + e.toString());
        notify = null;
      }
    }
    return notify;
  }

  /**
   * Lists an exam's subjects from "c", tagged with the top-level exam id "a"; the item keys are id
   * "a", name "b", status "e" and flag "f". Valid JSON without "c" gives an empty list; empty
   * input or bad JSON gives null.
   */
  public static List<ExamSubjectEntity> parseExamSubjects(String resp) {
    List<ExamSubjectEntity> result = null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseExamSubjects resp is null");
    } else {
      try {
        result = new ArrayList<>();
        JSONObject respJson = new JSONObject(resp);
        String examId = respJson.optString("a");
        JSONArray array = respJson.optJSONArray("c");
        for (int i = 0; array != null && i < array.length(); i++) {
          JSONObject obj = array.getJSONObject(i);
          ExamSubjectEntity st = new ExamSubjectEntity();
          st.setId(obj.optString("a"));
          st.setName(obj.optString("b"));
          st.setStatus(obj.optInt("e"));
          st.setFlag(obj.optInt("f"));
          st.setExamId(examId);
          result.add(st);
        }
      } catch (JSONException e) {
        LogUtil.d(TAG, "parseExamSubjects exp:" + e.toString());
        result = null;
      }
    }
    return result;
  }

  /**
   * Each score is the item's "a" string parsed as a float; a missing one is left unset. The
   * top-level "a" is read but not used.
   */
  public static List<ExamResultEntity> parseAchievements(String resp) {
    List<ExamResultEntity> result = null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseAchievements resp is null");
    } else {
      try {
        result = new ArrayList<>();
        JSONObject respJson = new JSONObject(resp);
        respJson.optString("a");
        JSONArray array = respJson.optJSONArray("c");
        // The results are read from the "c" array, and each item's "i" becomes the user id.
        for (int i = 0; i < array.length(); i++) {
          JSONObject obj = array.getJSONObject(i);
          ExamResultEntity st = new ExamResultEntity();
          st.setUserId(obj.optInt("i"));
          if (!TextUtils.isEmpty(obj.optString("a"))) {
            st.setScore(Float.valueOf(obj.optString("a")));
          }
          result.add(st);
        }
      } catch (JSONException e) {
        LogUtil.d(TAG, "parseAchievements exp:" + e.toString());
        result = null;
      }
    }
    return result;
  }

  /**
   * Lists departments from "a": id "b", name "c", group id "d" kept as text, level "e" and entry
   * time "t". Valid JSON without "a" gives an empty list; a JSONException is logged at error level
   * and gives null.
   */
  public static List<DepartEntry> parseSchoolDeparts(String resp) {
    List<DepartEntry> departEntries = null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "DepartEntry resp is null");
    } else {
      try {
        departEntries = new ArrayList<>();
        JSONObject respJson = new JSONObject(resp);
        JSONArray array = respJson.optJSONArray("a");
        for (int i = 0;array != null && i<array.length();i++) {
          JSONObject obj = array.getJSONObject(i);
          DepartEntry st = new DepartEntry();
          st.setId(obj.optString("b"));
          st.setName(obj.optString("c"));
          st.setGroupId(obj.optString("d"));
          st.setLevel(obj.optInt("e"));
          st.setEnterTime(obj.optLong("t"));
          departEntries.add(st);
        }
      } catch (JSONException e) {
        LogUtil.e(TAG,"parseSchoolDeparts exp:", e);
        departEntries = null;
      }
    }

    return departEntries;
  }

  /**
   * Adds each member id "i" from "a" to the caller's list and returns the top-level "b" text.
   * Returns null for empty input or bad JSON and an empty string when "b" is missing; ids added
   * before a failure stay in the list.
   */
  public static String parseSchoolDepartMembers(String resp, List<Integer> users) {
    String err = null;
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parseSchoolDepartMembers resp is null");
    } else {
      try {
        JSONObject respJson = new JSONObject(resp);
        err = respJson.optString("b");
        JSONArray array = respJson.optJSONArray("a");
        for (int i = 0;array != null && i<array.length();i++) {
          JSONObject obj = array.getJSONObject(i);
          users.add(obj.optInt("i"));
        }
      } catch (JSONException e) {
        LogUtil.e(TAG,"parseSchoolDepartMembers exp:", e);
        err = null;
      }
    }

    return err;
  }

  /**
   * Hands the raw "a" array to orgCate without reading its items, and a missing or non-array "a"
   * passes null. On empty input or bad JSON, orgCate is left untouched.
   */
  public static void parserSchoolOrgCates(String resp, OrgCate orgCate) {
    if (TextUtils.isEmpty(resp)) {
      LogUtil.d(TAG, "parserSchoolOrgCates resp is null");
    } else {
      try {
        JSONObject respJson = new JSONObject(resp);
        JSONArray array = respJson.optJSONArray("a");
        orgCate.setJsonSubCates(array);
      } catch (JSONException e) {
        LogUtil.e(TAG,"parserSchoolOrgCates exp:", e);
      }
    }
  }

}
