/*
 * Turns JSON response and push bodies with one- or two-letter keys into the app's school entities:
 * users, classes, homework, notices, activities, foot and milestone records, diaries, exams,
 * departments and shared files. Nearly every public method treats a null or empty string as no
 * data and logs it, then builds a JSONObject and copies keys onto setters through the opt*
 * getters, so most missing keys become 0, 0L or "" instead of failing. Some methods return a new
 * object or list; others append into a list or object the caller passes in, so items added before
 * a failure stay there. Many methods are synchronized static and share one lock on the class,
 * while the rest run without it. The class keeps no state of its own apart from the log tag.
 */
package com.dravivan.basePro.service.school;

import android.text.TextUtils;

import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.module.file.FileType;
import com.dravivan.basePro.service.database.org.ShareFileTable;
import com.dravivan.basePro.service.database.simple.OrgCate;
import com.dravivan.basePro.service.entity.DepartEntry;
import com.dravivan.basePro.service.entity.DiaryEntity;
import com.dravivan.basePro.service.entity.ParticipateFileParam;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.entity.school.ActiveEntity;
import com.dravivan.basePro.service.entity.school.ActiveParticipate;
import com.dravivan.basePro.service.entity.school.CampusEntity;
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
import com.dravivan.basePro.service.entity.school.StTchUser;
import com.dravivan.basePro.service.entity.school.StUser;
import com.dravivan.basePro.service.entity.school.WorkAccounting;
import com.dravivan.basePro.service.entity.school.WorkTimeUseEntity;
import com.dravivan.basePro.service.entity.sharefile.ShareFile;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only parser: every method works on its argument and shares nothing but TAG, so none of
 * them depends on another having run first.
 */
public class SchoolParser {

	/**
	 * The simple class name plus "2", so log lines read "SchoolParser2".
	 */
	private static final String TAG = SchoolParser.class.getSimpleName()+"2";

	/**
	 * 解析用户的班级、子女和学校信息
	 * 
	 * @param resp
	 * @return
	 */
	public synchronized static SchoolUser2 parseUserInfo(String resp) {
		// Stays null for an empty response or on any failure. The catch below takes every
		// Exception, not only JSONException, so a NullPointerException from a wrongly typed key
		// also ends as null.
		SchoolUser2 user = null;
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseUserInfo resp is null");
		} else {
			LogUtil.d(TAG, "parseUserInfo resp ------  " + resp);
			try {
				user = new SchoolUser2();
				JSONObject respJson = new JSONObject(resp);
				// optInt returns 0 for a missing or non-numeric "i", so a body without an id still
				// gives a user with id 0.
				user.setUserId(respJson.optInt("i"));
				user.setAct(respJson.optInt("r"));
				
				LogUtil.d(TAG, "parseUserInfo  ");
				// The class list is optional: the instanceof check skips "c" when it is absent or
				// is not an array, and the user keeps whatever class list its constructor creates.
				Object jsonClasses = respJson.opt("c");
				if (jsonClasses != null && jsonClasses instanceof JSONArray) {
					JSONArray classArray = (JSONArray) jsonClasses;

					for (int i = 0; i < classArray.length(); i++) {
						JSONObject item = classArray.getJSONObject(i);
						// Class ids are numeric on the wire but stored as strings; a missing "i"
						// gives "0".
						String classId = String.valueOf(item.optInt("i"));
						ClassEntity2 classItem = new ClassEntity2();
						classItem.setClassId(classId);
						classItem.setClassName(item.optString("n"));
						classItem.setAct(item.optInt("a"));
						classItem.setGroupId(item.optInt("g"));
						user.getClasses().add(classItem);
					}
				}

				// Each child is sent as an object whose "i" holds that child's user id; only the
				// ids are kept.
				JSONArray array = respJson.optJSONArray("a");
				if (array != null) {
					for (int j = 0; j < array.length(); j++) {
						JSONObject obj = array.getJSONObject(j);
						int userId = obj.optInt("i");
						user.getChildren().add(userId);
					}
				}

				// has() only proves the key exists. If "s" is present but not an array,
				// optJSONArray gives null, the loop throws, and the broad catch makes the whole
				// result null.
				if (respJson.has("s")) {
					JSONArray jsonSchools = respJson.optJSONArray("s");
					for (int i = 0; i < jsonSchools.length(); i++) {
						JSONObject jsonObj = jsonSchools.getJSONObject(i);
						SchoolEntity2 school = new SchoolEntity2();
						// The school id is read from "d" here, while "n" carries the name as it
						// does for classes.
						school.setSchoolId(jsonObj.optInt("d"));
						school.setSchoolName(jsonObj.optString("n"));
						user.getSchools().add(school);
					}
				}

			} catch (Exception e) {
				// Any entries already added are lost, because the half-built user is dropped.
				LogUtil.d(TAG, "parseUserInfo exp:" + e.toString());
				user = null;
			}
		}
		return user;
	}

	/**
	 * Appends one Homework per entry of "w" to the caller's list and returns nothing; the caller
	 * learns of failure only by the list size.
	 */
	public synchronized static void parseHomeworks(String resp,
			List<Homework> homeworks) {

		// An empty response leaves the caller's list untouched.
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseHomeworks resp is null");
		} else {
			try {
				JSONObject respJson = new JSONObject(resp);
				// One class id at the top level applies to every homework in the array. With "c"
				// missing it is 0 and every item gets class id "0".
				int classId = respJson.optInt("c");
				Object obj = respJson.opt("w");
				JSONArray workArray;
				if (obj != null && obj instanceof JSONArray) {
					workArray = (JSONArray) obj;
					for (int i = 0; i < workArray.length(); i++) {
						Homework homework = new Homework();
						JSONObject item = workArray.getJSONObject(i);
						homework.setClassId(String.valueOf(classId));
						homework.setHomeworkId(item.optString("d"));
						homework.setPublisherId(item.optInt("i"));
						homework.setPublishTimestamp(item.optString("t"));
						homework.setSubject(item.optString("k"));
						homework.setUrl(item.optString("u"));
						// In list entries the text content is under "a"; the detail response below
						// puts it under "p".
						homework.setWordContent(item.optString("a"));
						homeworks.add(homework);
					}
				}
			} catch (JSONException e) {
				LogUtil.d(TAG, "parseHomeworks exp:" + e.toString());
			}
		}
	}

	/**
	 * Single homework sent as a push; the same keys as a list entry, plus the publisher name in
	 * "b".
	 */
	public synchronized static Homework parseHomeworkPush(String resp) {
		Homework homework = null;
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseHomeworkPush resp is null");
		} else {
			try {
				homework = new Homework();
				JSONObject respJson = new JSONObject(resp);
				// Read as a string, unlike parseHomeworks: a numeric "c" of 5 gives "5" in both,
				// but a missing one gives "" here and "0" there.
				homework.setClassId(respJson.optString("c"));
				homework.setHomeworkId(respJson.optString("d"));
				homework.setPublisherId(respJson.optInt("i"));
				homework.setPublishTimestamp(respJson.optString("t"));
				homework.setSubject(respJson.optString("k"));
				homework.setUrl(respJson.optString("u"));
				homework.setWordContent(respJson.optString("a"));
				homework.setPublisherName(respJson.optString("b"));
			} catch (JSONException e) {
				LogUtil.d(TAG, "parseHomeworkPush exp:" + e.toString());
				homework = null;
			}
		}
		return homework;
	}

	/**
	 * Reads a homework id ("d"), a user id ("i") and a time in "t" from a push body.
	 */
	public synchronized static WorkTimeUseEntity parseUseTimePush(String resp) {
		WorkTimeUseEntity entity = null;
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseUseTimePush resp is null");
		} else {
			try {
				entity = new WorkTimeUseEntity();
				JSONObject respJson = new JSONObject(resp);
				entity.setHomeworkId(respJson.optString("d"));
				entity.setUserId(respJson.optInt("i"));
				entity.setUseTime(respJson.optInt("t"));
			} catch (JSONException e) {
				LogUtil.d(TAG, "parseHomeworkPush exp:" + e.toString());
				entity = null;
			}
		}
		return entity;
	}

	/**
	 * Detail view of one homework: subject, expected time in "w", text in "p", and a list of
	 * attachments in "f".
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

				Object array = respJson.opt("f");
				JSONArray files;
				if (array != null && array instanceof JSONArray) {
					files = (JSONArray) array;
					for (int i = 0; i < files.length(); i++) {
						// Each attachment keeps its type "t", duration "l" and file id "a"; width
						// and height are not read here.
						FileParam sf = new FileParam();
						JSONObject item = files.getJSONObject(i);
						sf.setFileType(item.optInt("t"));
						sf.setDuration(item.optInt("l"));
						sf.setFileId(item.optString("a"));
						// Relies on getAttachs() returning a live, non-null list on a new
						// Homework.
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
	 * {"c":1,"d":"998000180500000aa","t":30}
	 * 
	 * @param resp
	 * @return
	 */
	public synchronized static Homework parseHomeworkPub(String resp) {
		Homework homework = null;
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseHomeworkDetail resp is null");
		} else {
			try {
				// Only "d" and "t" are read; the "c" field shown in the sample above is ignored,
				// so for that sample the timestamp is "30".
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
	 * Appends into the caller's list. The homework id comes once from the top-level "d" and is
	 * stamped on every item in "o".
	 */
	public synchronized static void parseGreatHomeworks(String resp,
			List<GreatHomework> homeworks) {

		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseGreatHomeworks resp is null");
		} else {
			try {
				JSONObject respJson = new JSONObject(resp);
				String homeworkId = respJson.optString("d");
				Object respArray = respJson.opt("o");
				JSONArray array;

				if (respArray != null && respArray instanceof JSONArray) {
					array = (JSONArray) respArray;
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.getJSONObject(i);
						GreatHomework homework = new GreatHomework();
						homework.setHomeworkId(homeworkId);
						homework.setTimestamp(item.optString("c"));
						homework.setWordContent(item.optString("p"));
						// Each entry contributes exactly one picture id, taken from "f"; a missing
						// "f" still adds "".
						homework.getPictureIds().add(item.optString("f"));
						homeworks.add(homework);
					}
				}
			} catch (JSONException e) {
				LogUtil.d(TAG, "parseGreatHomeworks exp:" + e.toString());
			}
		}
	}

	/**
	 * Appends one comment per element of "m" into the caller's list, each tagged with the
	 * top-level homework id from "d".
	 */
	public synchronized static void parseHomeworkComments(String resp,
			List<HomeworkComment> comments) {

		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseHomeworkComments resp is null");
		} else {
			try {
				JSONObject respJson = new JSONObject(resp);
				String homeworkId = respJson.optString("d");
				Object commentArray = respJson.opt("m");
				JSONArray array;

				if (commentArray != null && commentArray instanceof JSONArray) {
					array = (JSONArray) commentArray;
					for (int i = 0; i < array.length(); i++) {
						HomeworkComment comment = new HomeworkComment();
						comment.setHomeworkId(homeworkId);
						JSONObject item = array.getJSONObject(i);
						comment.setCommentId(item.optString("w"));
						comment.setPubUserId(item.optInt("i"));
						// The timestamp is read as a long and stored as its decimal text, so
						// 1422796529 becomes "1422796529" and a missing one becomes "0".
						comment.setTimestamp(String.valueOf(item.optLong("c")));
						comment.setCommentContent(item.optString("p"));
						// Attachments are read per comment from the same item object before the
						// comment is added.
						parseCommentAttachs(comment, item);
						comments.add(comment);
					}

				}
			} catch (JSONException e) {
				LogUtil.d(TAG, "parseHomeworkComments exp:" + e.toString());
			}
		}
	}

	/**
	 * Reads the "s" array of a single comment item and hands each FileParam to setAttach. A
	 * JSONException is logged here and not rethrown, so the calling loop goes on with the next
	 * comment.
	 */
	private static void parseCommentAttachs(HomeworkComment comment,
			JSONObject item) {

		Object commentAttachs;
		try {
			commentAttachs = item.opt("s");

			if (commentAttachs != null && commentAttachs instanceof JSONArray) {
				JSONArray attachs = (JSONArray) commentAttachs;
				for (int i = 0; i < attachs.length(); i++) {
					FileParam sf = new FileParam();
					JSONObject sfItem = attachs.getJSONObject(i);
					sf.setFileType(sfItem.optInt("t"));
					sf.setDuration(sfItem.optInt("l"));
					sf.setFileId(sfItem.optString("a"));
					comment.setAttach(sf);
				}
			}
		} catch (JSONException e) {
			LogUtil.d(TAG, "parseCommentAttachs exp:" + e.toString());
		}

	}

	/**
	 * 作业个人统计
	 * 
	 * @return
	 */
	public synchronized static WorkAccounting parseHomeworkAccounting(
			String resp) {
		// Personal figures for one homework: own time "c", then the maximum "z", minimum "d" and
		// average "a" across the class.
		WorkAccounting accounting = null;
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseHomeworkAccounting resp is null");
		} else {
			try {
				accounting = new WorkAccounting();
				JSONObject respJson = new JSONObject(resp);
				accounting.setWorkId(respJson.optString("h"));
				// The user id is kept as a string here, unlike most other parsers, which read ids
				// with optInt.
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
	 * 作业统计详情 {"h":"99802ac80500000bc","c":1,"r":[],"w":[]}
	 * 
	 * @param resp
	 * @return
	 */
	public synchronized static Map<String, List<WorkAccounting>> parseHwDetailAccounting(
			String resp) {
		// The returned map uses the wire keys as its own keys: "r" for users who reported a time
		// and "w" for those who did not.
		Map<String, List<WorkAccounting>> map = null;
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseHwDetailAccounting resp is null");
		} else {
			try {
				map = new HashMap<String, List<WorkAccounting>>();
				JSONObject respJson = new JSONObject(resp);

				// "r" becomes a list of user id plus time. For {"r":[{"i":"7","t":30}]} the map
				// gets "r" with one entry, user "7", time 30.
				Object obj = respJson.opt("r");
				JSONArray accountArray;
				if (obj != null && obj instanceof JSONArray) {
					accountArray = (JSONArray) obj;
					List<WorkAccounting> accounts = new ArrayList<WorkAccounting>();
					for (int i = 0; i < accountArray.length(); i++) {
						WorkAccounting entity = new WorkAccounting();
						JSONObject item = accountArray.getJSONObject(i);
						entity.setUserId(item.optString("i"));
						entity.setComsumTime(item.optInt("t"));
						accounts.add(entity);
					}
					// A key is put only when its array is present, so callers must allow for a
					// missing "r" or "w"; a body with neither yields an empty map, not null.
					map.put("r", accounts);
				}

				obj = respJson.opt("w");
				if (obj != null && obj instanceof JSONArray) {
					accountArray = (JSONArray) obj;
					List<WorkAccounting> unAccounts = new ArrayList<WorkAccounting>();
					for (int i = 0; i < accountArray.length(); i++) {
						WorkAccounting entity = new WorkAccounting();
						JSONObject item = accountArray.getJSONObject(i);
						// Entries under "w" carry only a user id; their time stays at the entity
						// default.
						entity.setUserId(item.optString("i"));
						unAccounts.add(entity);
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

	public synchronized static String parseClassSubjects(String resp,
			List<String> subjects) {
		// Returns the class id and fills the caller's subject list. On a JSONException the return
		// is null, but any names already added remain in the list.
		String classId = null;
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseClassSubjects resp is null");
		} else {
			try {
				JSONObject respJson = new JSONObject(resp);
				Object subObj = respJson.opt("k");
				JSONArray array;

				if (subObj != null && subObj instanceof JSONArray) {
					array = (JSONArray) subObj;
					for (int i = 0; i < array.length(); i++) {
						// Each subject is an object whose name is in "n"; only the name is kept.
						subjects.add(array.getJSONObject(i).optString("n"));
					}
				}
				// Read after the subjects, so a failure inside the loop means no class id is
				// returned; a missing "c" gives "0".
				classId = String.valueOf(respJson.optInt("c"));
			} catch (JSONException e) {
				LogUtil.d(TAG, "parseClassSubjects exp:" + e.toString());
			}
		}
		return classId;
	}

	/**
	 * A class notice is an ordinary notice detail marked with scope 1; a null parse result passes
	 * through unchanged.
	 */
	public synchronized static NoticeEntity parseClassNotice(String resp) {
		NoticeEntity entry = parseNoticeDetail(resp);
		if (entry != null) {
			entry.setScope(1);
		}
		return entry;
	}

	/**
	 * A school notice uses the school-notice key layout and is marked with scope 0.
	 */
	public synchronized static NoticeEntity parseSchoolNotice(String resp) {
		NoticeEntity entry = parseSchoolNoticeDetail(resp);
		if (entry != null) {
			entry.setScope(0);
		}
		return entry;
	}

	/**
	 * Both the top-level keys and the attachment keys depend on ProductConfig.isKCBFuture(), so
	 * the same JSON can give different fields depending on that setting.
	 */
	public synchronized static NoticeEntity parseNoticeDetail(String resp) {
		NoticeEntity entity = null;
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseNoticeDetail resp is null");
		} else {
			try {
				entity = new NoticeEntity();
				JSONObject respJson = new JSONObject(resp);

				entity.setSchoolId(respJson.optString("x"));

				// When the setting is true, "b" holds the class id and "d" the publisher name;
				// otherwise "c" is the class id and "d" a link. "d" is never read into both
				// fields.
				if (ProductConfig.isKCBFuture()) {
					entity.setClassId(respJson.optString("b"));
					entity.setPublishName(respJson.optString("d"));
				} else {
					entity.setClassId(respJson.optString("c"));
					entity.setNoticeLink(respJson.optString("d"));
				}

				entity.setNoticeId(respJson.optString("g"));
				entity.setNoticeName(respJson.optString("n"));
				entity.setNoticeTimestamp(String.valueOf(respJson
						.optLong("t")));
				entity.setNoticeContent(respJson.optString("a"));
				entity.setPublishUid(respJson.optInt("i"));

				Object jsonObj = respJson.opt("f");
				JSONArray array;
				if (jsonObj != null && jsonObj instanceof JSONArray) {
					array = (JSONArray) jsonObj;
					for (int i = 0; i < array.length(); i++) {
						FileParam sf = new FileParam();
						JSONObject sfObj = array.getJSONObject(i);
						// Width and height are read in both layouts; a missing value gives 0.
						sf.setPicW(sfObj.optInt("w"));
						sf.setPicH(sfObj.optInt("h"));
						// When the setting is true the attachment id is in "d" and the type is
						// always a photo; otherwise the type, duration and id come from "t", "l"
						// and "a".
						if (ProductConfig.isKCBFuture()) {
							sf.setFileId(sfObj.optString("d"));
							sf.setFileType(FileType.TYPE_PHOTO);
						} else {
							sf.setDuration(sfObj.optInt("l"));
							sf.setFileType(sfObj.optInt("t"));
							sf.setFileId(sfObj.optString("a"));
						}

						entity.getAttachs().add(sf);
					}
				}

			} catch (JSONException e) {
				LogUtil.d(TAG, "parseNoticeDetail exp:" + e.toString());
				entity = null;
			}
		}
		return entity;
	}

	/**
	 * Not synchronized, but its only caller, parseSchoolNotice, already holds the class lock. It
	 * differs from parseNoticeDetail by reading the content from "b" and by taking no class id,
	 * link or publisher.
	 */
	private static NoticeEntity parseSchoolNoticeDetail(String resp) {
		NoticeEntity entity = null;
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseSchoolNoticeDetail resp is null");
		} else {
			try {
				entity = new NoticeEntity();
				JSONObject respJson = new JSONObject(resp);

				entity.setSchoolId(respJson.optString("x"));
				entity.setNoticeId(respJson.optString("g"));
				entity.setNoticeName(respJson.optString("n"));
				entity.setNoticeTimestamp(String.valueOf(respJson
						.optLong("t")));
				entity.setNoticeContent(respJson.optString("b"));

				Object jsonObj = respJson.opt("f");
				JSONArray array;
				if (jsonObj != null && jsonObj instanceof JSONArray) {
					array = (JSONArray) jsonObj;
					for (int i = 0; i < array.length(); i++) {
						FileParam sf = new FileParam();
						JSONObject sfObj = array.getJSONObject(i);
						// Every school-notice attachment is treated as a photo whose id is in "d",
						// whatever the product setting.
						sf.setFileId(sfObj.optString("d"));
						sf.setPicW(sfObj.optInt("w"));
						sf.setPicH(sfObj.optInt("h"));
						sf.setFileType(FileType.TYPE_PHOTO);
						entity.getAttachs().add(sf);
					}
				}

			} catch (JSONException e) {
				LogUtil.d(TAG, "parseSchoolNoticeDetail exp:" + e.toString());
				entity = null;
			}
		}
		return entity;
	}

	public synchronized static ClassEntity parseClassSchedule(String resp) {
		return null;
	}

	/**
	 * 老师查看通知统计
	 * 
	 * @param resp
	 * @return
	 */
	public synchronized static NoticeActiveAccounting parseNoticeAccounting(
			String resp) {
		// Teacher-side notice counts: notice id "g", two counters from "s" and "h", and a
		// percentage kept as the string in "b".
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
				// The percentage is stored as sent, without being parsed, so a value such as "50%"
				// passes through unchanged.
				accounting.setPercentAge(respJson.optString("b"));
			} catch (JSONException e) {
				LogUtil.d(TAG, "parseNoticeAccounting exp:" + e.toString());
				accounting = null;
			}
		}
		return accounting;
	}
	
	public synchronized static List<ActiveEntity> parseAlbumList(String resp) {
		// Same top-level layout as parseActiveList, but each item also carries a logo id in "l"
		// and a count in "a", and its text comes from "u".
		List<ActiveEntity> active = null;
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseActiveList resp is null");
		} else {
			try {
				active = new ArrayList<ActiveEntity>();
				JSONObject respJson = new JSONObject(resp);
				String classId = respJson.optString("b");
				// When "n" is absent or not an array the result is an empty list, not null.
				JSONArray array = respJson.optJSONArray("n");
				JSONObject obj;
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						// optJSONObject gives null for an element that is not an object, so every
						// element of "n" must be an object.
						obj = array.optJSONObject(i);
						ActiveEntity activeEntity = new ActiveEntity();
						activeEntity.setClassId(classId);
						// The school id is set to "" for every item, since these lists are per
						// class ("b").
						activeEntity.setSchoolId("");
						activeEntity.setActiveName(obj.optString("n"));
						activeEntity.setPubTime(obj.optLong("k"));
						activeEntity.setActiveId(obj.optString("g"));
						activeEntity.setWordContent(obj.optString("u"));
						activeEntity.setLogoId(obj.optString("l"));
						activeEntity.setCount(obj.optInt("a"));
						active.add(activeEntity);
					}
				}
			} catch (JSONException e) {
				LogUtil.d(TAG, "parseActiveList exp:" + e.toString());
				active = null;
			}
		}
		return active;
	}

	/**
	 * 活动列表
	 * 
	 * @param resp
	 * @return
	 */
	public synchronized static List<ActiveEntity> parseActiveList(String resp) {
		// Returns null for an empty response or on a JSONException, and an empty list when "n" has
		// no entries.
		List<ActiveEntity> active = null;
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseActiveList resp is null");
		} else {
			try {
				active = new ArrayList<ActiveEntity>();
				JSONObject respJson = new JSONObject(resp);
				String classId = respJson.optString("b");
				JSONArray array = respJson.optJSONArray("n");
				JSONObject obj;
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						obj = array.optJSONObject(i);
						ActiveEntity activeEntity = new ActiveEntity();
						activeEntity.setClassId(classId);
						activeEntity.setSchoolId("");
						activeEntity.setActiveName(obj.optString("n"));
						activeEntity.setPubTime(obj.optLong("k"));
						activeEntity.setActiveId(obj.optString("g"));
						// Here "l" is the activity text, while the album list reads "l" as a logo
						// id; the two parsers must not be merged without telling the layouts
						// apart.
						activeEntity.setWordContent(obj.optString("l"));
						active.add(activeEntity);
					}
				}
			} catch (JSONException e) {
				LogUtil.d(TAG, "parseActiveList exp:" + e.toString());
				active = null;
			}
		}
		return active;
	}

	public synchronized static ActiveEntity parseActivePush(String resp) {
		// Push version of an activity: school "x", class "b", activity id "g", time "t" and name
		// "n".
		ActiveEntity entity = null;
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseActivePush resp is null");
		} else {
			try {
				entity = new ActiveEntity();
				JSONObject respJson = new JSONObject(resp);
				entity.setSchoolId(respJson.optString("x"));
				entity.setClassId(respJson.optString("b"));
				entity.setActiveId(respJson.optString("g"));
				entity.setPubTime(respJson.optLong("t"));
				entity.setActiveName(respJson.optString("n"));
			} catch (JSONException e) {
				LogUtil.d(TAG, "parseActivePush exp:" + e.toString());
				entity = null;
			}
		}
		return entity;
	}

	public synchronized static ActiveEntity parseActiveDetail(String resp) {
		// Full activity: publisher "i", link "h", text "p", a cover file id "f", and attachments
		// in "s".
		ActiveEntity entity = null;
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseActiveDetail resp is null");
		} else {
			try {
				entity = new ActiveEntity();
				JSONObject respJson = new JSONObject(resp);
				entity.setActiveId(respJson.optString("g"));
				entity.setActiveName(respJson.optString("n"));
				entity.setPubId(respJson.optInt("i"));
				entity.setLink(respJson.optString("h"));
				entity.setWordContent(respJson.optString("p"));
				entity.setFileId(respJson.optString("f"));

				Object jsonObj = respJson.opt("s");
				JSONArray array;
				if (jsonObj != null && jsonObj instanceof JSONArray) {
					array = (JSONArray) jsonObj;
					for (int i = 0; i < array.length(); i++) {
						FileParam sf = new FileParam();
						JSONObject sfObj = array.getJSONObject(i);
						sf.setDuration(sfObj.optInt("l"));
						sf.setFileId(sfObj.optString("a"));
						sf.setFileType(sfObj.optInt("t"));
						// Attachments go through addAttach on the entity rather than a getter
						// list.
						entity.addAttach(sf);
					}
				}

			} catch (JSONException e) {
				LogUtil.d(TAG, "parseActiveDetail exp:" + e.toString());
				entity = null;
			}
		}
		return entity;
	}

	/**
	 * 参与活动明细效果
	 * 
	 * @param resp
	 * @return
	 */
	public synchronized static ActiveParticipate parseActivePaticiDetail(
			String resp) {
		// One participation record. The handling time comes from "k" here but from "d" in
		// parseActivePaticiList, so the two layouts are not interchangeable.
		ActiveParticipate participate = null;
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseActivePaticiDetail resp is null");
		} else {
			try {
				participate = new ActiveParticipate();
				JSONObject respJson = new JSONObject(resp);
				participate.setActiveId(respJson.optString("g"));
				participate.setPartakeId(respJson.optString("q"));
				participate.setContentName(respJson.optString("n"));
				participate.setUser(respJson.optInt("i"));
				participate.setDisposeTime(respJson.optLong("k"));
				participate.setWordContent(respJson.optString("p"));
				participate.setFileId(respJson.optString("f"));

				Object jsonObj = respJson.opt("s");
				JSONArray array;
				if (jsonObj != null && jsonObj instanceof JSONArray) {
					array = (JSONArray) jsonObj;
					for (int i = 0; i < array.length(); i++) {
						// Participation attachments use ParticipateFileParam with duration "l", id
						// "a" and type "t".
						ParticipateFileParam sf = new ParticipateFileParam();
						JSONObject sfObj = array.getJSONObject(i);
						sf.setDuration(sfObj.optInt("l"));
						sf.setFileId(sfObj.optString("a"));
						sf.setFileType(sfObj.optInt("t"));
						participate.addAttach(sf);
					}
				}
			} catch (JSONException e) {
				LogUtil.d(TAG, "parseActivePaticiDetail exp:" + e.toString());
				participate = null;
			}
		}
		return participate;
	}

	public synchronized static List<ActiveParticipate> parseActivePaticiList(
			String resp) {
		// List of participations for one activity, whose id is at the top level in "x".
		List<ActiveParticipate> active = null;
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseActivePaticiList resp is null");
		} else {
			try {
				// Logs the entire response body at debug level before parsing.
				LogUtil.d(TAG, "resp =" + resp);
				active = new ArrayList<ActiveParticipate>();
				JSONObject respJson = new JSONObject(resp);
				String activeId = respJson.optString("x");
				Object obj = respJson.opt("h");
				JSONArray array;
				if (obj != null && obj instanceof JSONArray) {
					array = (JSONArray) obj;
					for (int i = 0; i < array.length(); i++) {
						ActiveParticipate activeParticipate = new ActiveParticipate();
						JSONObject item = array.getJSONObject(i);
						activeParticipate.setActiveId(activeId);
						activeParticipate.setPartakeId(item.optString("q"));
						activeParticipate.setUser(item.optInt("i"));
						activeParticipate.setDisposeTime(item.optLong("d"));
						activeParticipate.setWordContent(item.optString("p"));

						// In list entries each attachment carries only an id; the type is fixed to
						// photo and no duration is read.
						Object jsonObj = item.opt("s");
						JSONArray sfArray;
						if (jsonObj != null && jsonObj instanceof JSONArray) {
							sfArray = (JSONArray) jsonObj;
							for (int j = 0; j < sfArray.length(); j++) {
								ParticipateFileParam sf = new ParticipateFileParam();
								sf.setFileId(sfArray.getJSONObject(j).optString(
										"a"));
								sf.setFileType(FileType.TYPE_PHOTO);
								activeParticipate.addAttach(sf);
							}
						}
						active.add(activeParticipate);
					}
				}
			} catch (JSONException e) {
				// Logs with the exception itself, not only its text, unlike most methods here.
				LogUtil.e(TAG, "parseActivePaticiList exp:", e);
				active = null;
			}
		}
		return active;
	}

	/**
	 * 活动效果统计
	 * 
	 * @param resp
	 * @return
	 */
	public synchronized static NoticeActiveAccounting parseActiveAccounting(
			String resp) {
		// Fills the same entity as parseNoticeAccounting, but the id comes from "x" and the
		// counters from "h" and "c"; the percentage is still the string in "b".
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

	public synchronized static FootEntity parseAddFootResp(String resp) {
		// Reply to adding a foot record: the new id "e" and the time "t" the server assigned.
		FootEntity entity = null;
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseAddFootResp resp is null");
		} else {
			try {
				entity = new FootEntity();
				JSONObject respJson = new JSONObject(resp);
				entity.setId(respJson.optString("e"));
				entity.setDisposeTime(respJson.optLong("t"));
			} catch (JSONException e) {
				LogUtil.d(TAG, "parseAddFootResp exp:" + e.toString());
				entity = null;
			}
		}
		return entity;
	}

	public synchronized static int parseGetFootListResp(String resp) {
		// Returns 0 when the response is empty, when "t" is missing, or when parsing fails, so a
		// caller cannot tell those cases from a real 0.
		int time = 0;
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseGetFootListResp resp is null");
		} else {
			try {
				JSONObject respJson = new JSONObject(resp);
				respJson.optInt("i");
				// Only "t" is returned.
				time = respJson.optInt("t");
			} catch (JSONException e) {
				LogUtil.d(TAG, "parseGetFootListResp exp:" + e.toString());
			}
		}
		return time;
	}

	public synchronized static List<FootEntity> parseFootList(String resp) {
		// Each element of "z" becomes one FootEntity with its own user id, location text, address,
		// content, a file id and attachments from "s".
		List<FootEntity> footList = null;
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseFootList resp is null");
		} else {
			try {
				footList = new ArrayList<FootEntity>();
				JSONObject respJson = new JSONObject(resp);
				Object zObj = respJson.opt("z");
				JSONArray zArray;
				if (zObj != null && zObj instanceof JSONArray) {
					zArray = (JSONArray) zObj;
					for (int i = 0; i < zArray.length(); i++) {
						FootEntity footMilePost = new FootEntity();
						JSONObject zItem = zArray.getJSONObject(i);
						footMilePost.setId(zItem.optString("e"));
						footMilePost.setName(zItem.optString("n"));
						// Unlike the milestone list, the user id here is taken from each item, not
						// from the top level.
						footMilePost.setUserId(zItem.optInt("i"));
						footMilePost.setDisposeTime(zItem.optLong("k"));

						// "d" must have the form "latitude,longitude". For example, "30.5,114.3"
						// gives latitude "30.5" and longitude "114.3". A value without a comma
						// leaves the longitude empty.
						String longlatitude = zItem.optString("d");
						String[] loc = longlatitude.split(",");
						footMilePost.setLatitude(loc.length > 0 ? loc[0] : "");
						footMilePost.setLongtitude(loc.length > 1 ? loc[1] : "");
						footMilePost.setAddress(zItem.optString("c"));
						footMilePost.setContent(zItem.optString("p"));
						footMilePost.setFileId(zItem.optString("f"));

						Object sObj = zItem.opt("s");
						JSONArray sArray;
						if (sObj != null && sObj instanceof JSONArray) {
							sArray = (JSONArray) sObj;
							for (int j = 0; j < sArray.length(); j++) {
								FileParam sf = new FileParam();
								JSONObject sItem = sArray.getJSONObject(j);
								sf.setDuration(sItem.optInt("l"));
								sf.setFileId(sItem.optString("a"));
								sf.setFileType(sItem.optInt("t"));
								footMilePost.addAttach(sf);
							}
						}
						// Added after its attachments, so each entity in the list is already
						// complete.
						footList.add(footMilePost);
					}
				}
			} catch (JSONException e) {
				LogUtil.d(TAG, "parseFootList exp:" + e.toString());
				footList = null;
			}
		}
		return footList;
	}

	public synchronized static MilepostEntity parseAddMilepostResp(String resp) {
		// Same reply layout as parseAddFootResp: id "e" and time "t".
		MilepostEntity entity = null;
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseAddMilepostResp resp is null");
		} else {
			try {
				entity = new MilepostEntity();
				JSONObject respJson = new JSONObject(resp);
				entity.setId(respJson.optString("e"));
				entity.setDisposeTime(respJson.optLong("t"));
			} catch (JSONException e) {
				LogUtil.d(TAG, "parseAddMilepostResp exp:" + e.toString());
				entity = null;
			}
		}
		return entity;
	}

	public synchronized static List<MilepostEntity> parseMilepostList(
			String resp) {
		// Null on an empty response or a JSONException; otherwise a list, empty when "z" is
		// missing.
		List<MilepostEntity> footList = null;
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseMilepostList resp is null");
		} else {
			try {
				footList = new ArrayList<MilepostEntity>();
				JSONObject respJson = new JSONObject(resp);
				// The top-level "i" is the owner of every milestone in the list, while each item's
				// own "i" is stored as its publisher id.
				int userId = respJson.optInt("i");
				Object zObj = respJson.opt("z");
				JSONArray zArray;
				if (zObj != null && zObj instanceof JSONArray) {
					zArray = (JSONArray) zObj;
					for (int i = 0; i < zArray.length(); i++) {
						MilepostEntity footMilePost = new MilepostEntity();
						JSONObject zItem = zArray.getJSONObject(i);
						footMilePost.setId(zItem.optString("e"));
						footMilePost.setName(zItem.optString("n"));
						footMilePost.setUserId(userId);
						footMilePost.setPubId(zItem.optInt("i"));
						footMilePost.setDisposeTime(zItem.optLong("k"));
						footMilePost.setContent(zItem.optString("p"));
						footMilePost.setFileId(zItem.optString("f"));

						Object sObj = zItem.opt("s");
						JSONArray sArray;
						if (sObj != null && sObj instanceof JSONArray) {
							sArray = (JSONArray) sObj;
							for (int j = 0; j < sArray.length(); j++) {
								FileParam sf = new FileParam();
								JSONObject sItem = sArray.getJSONObject(j);
								sf.setDuration(sItem.optInt("l"));
								sf.setFileId(sItem.optString("a"));
								sf.setFileType(sItem.optInt("t"));
								footMilePost.addAttach(sf);
							}
						}
						footList.add(footMilePost);
					}
				}
			} catch (JSONException e) {
				LogUtil.d(TAG, "parseMilepostList exp:" + e.toString());
				footList = null;
			}
		}
		return footList;
	}

	public synchronized static DiaryEntity parseDiaryEntity(String resp) {
		// Parses a single diary entry; its keys match a foot record's, and the plain file id is
		// also turned into an attachment.
		DiaryEntity entity = null;
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseFootEntity resp is null");
		} else {
			try {
				JSONObject zItem = new JSONObject(resp);
				entity = new DiaryEntity();
				entity.setId(zItem.optString("e"));
				entity.setName(zItem.optString("n"));
				entity.setPubId(zItem.optInt("i"));
				entity.setDisposeTime(zItem.optLong("k"));

				String longlatitude = zItem.optString("d");
				// Same "latitude,longitude" rule as in the foot list. Without a comma, the
				// longitude is left empty.
				String[] loc = longlatitude.split(",");
				entity.setLatitude(loc.length > 0 ? loc[0] : "");
				entity.setLongtitude(loc.length > 1 ? loc[1] : "");
				entity.setAddress(zItem.optString("c"));
				entity.setContent(zItem.optString("p"));
				entity.setFileId(zItem.optString("f"));

				// When "f" is not empty it becomes the first attachment, typed as a word file,
				// ahead of everything in "s"; an empty "f" adds nothing.
				if (!TextUtils.isEmpty(entity.getFileId())) {
					FileParam sf = new FileParam();
					sf.setFileId(entity.getFileId());
					sf.setFileType(FileType.TYPE_WORD);
					entity.addAttach(sf);
				}

				Object sObj = zItem.opt("s");
				JSONArray sArray;
				if (sObj != null && sObj instanceof JSONArray) {
					sArray = (JSONArray) sObj;
					for (int j = 0; j < sArray.length(); j++) {
						FileParam sf = new FileParam();
						JSONObject sItem = sArray.getJSONObject(j);
						sf.setDuration(sItem.optInt("l"));
						sf.setFileId(sItem.optString("a"));
						sf.setFileType(sItem.optInt("t"));
						// Only diary attachments keep picture width and height from "w" and "h".
						sf.setPicW(sItem.optInt("w"));
						sf.setPicH(sItem.optInt("h"));
						entity.addAttach(sf);
					}
				}

			} catch (JSONException e) {
				LogUtil.d(TAG, "parseFootEntity exp:" + e.toString());
				entity = null;
			}
		}
		return entity;
	}

	public synchronized static SchoolEntity parseSchool(String resp) {
		// School id "x" and name "n", both kept as strings.
		SchoolEntity entity = null;
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseSchool resp is null");
		} else {
			try {
				entity = new SchoolEntity();
				JSONObject respJson = new JSONObject(resp);
				entity.setSchoolId(respJson.optString("x"));
				entity.setSchoolName(respJson.optString("n"));
			} catch (JSONException e) {
				LogUtil.d(TAG, "parseSchool exp:" + e.toString());
				entity = null;
			}
		}
		return entity;
	}

	public synchronized static ClassEntity parseClass(String resp) {
		// The class id comes from "i" as a string and the group id from "g" as an int.
		ClassEntity entity = null;
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseClass resp is null");
		} else {
			try {
				entity = new ClassEntity();
				JSONObject respJson = new JSONObject(resp);
				entity.setClassId(respJson.optString("i"));
				entity.setClassName(respJson.optString("n"));
				entity.setGroupId(respJson.optInt("g"));
			} catch (JSONException e) {
				LogUtil.d(TAG, "parseClass exp:" + e.toString());
				entity = null;
			}
		}
		return entity;
	}

	/**
	 * Not synchronized. Appends into the caller's list and does a ShareFileTable lookup for every
	 * entry, so a long list means one query per file.
	 */
	public static void parseShareFile(List<ShareFile> list,String resp) {
		if (TextUtils.isEmpty(resp)) {
			LogUtil.printInfo(TAG, "parseShareFile resp is null");
		} else {
			try {
				JSONObject respJson = new JSONObject(resp);
				// The top-level "a" is the class id and becomes each file's directory id; inside
				// each item, "a" is the file name instead.
				String strClassId = String.valueOf(respJson.optInt("a"));// key
				JSONArray array = respJson.optJSONArray("c");
				JSONObject obj;
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						obj = array.getJSONObject(i);
						ShareFile entry = new ShareFile();

						entry.setId(obj.optString("i"));
						entry.setName(obj.optString("a"));
						entry.setUploadUserId(obj.optInt("d"));
						entry.setUploadTimeStamp(obj.optLong("b"));
						entry.setFileType(obj.optInt("f"));
						entry.setFileSize(obj.optLong("e"));
						entry.setDirId(strClassId);
						// Every entry parsed here is marked with type 1.
						entry.setType(1);
						// Fills the local path from the table by the file id, so files already
						// downloaded show their stored path.
						entry.setLocalPath(ShareFileTable.getInstance().queryPath(
								entry.getId()));
						list.add(entry);
					}
				}
			} catch (JSONException e) {
				LogUtil.printInfo(TAG, "parseShareFile exp:" + e.toString());
			}
		}
	}

	public synchronized static FileParam parseFileParam(String resp) {
		// Upload or download reply: file id "f" and file key "k".
		FileParam param = null;
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseClass resp is null");
		} else {
			try {
				param = new FileParam();
				JSONObject respJson = new JSONObject(resp);
				param.setFileId(respJson.optString("f"));
				param.setFileKey(respJson.optString("k"));
			} catch (JSONException e) {
				LogUtil.d(TAG, "parseClass exp:" + e.toString());
				param = null;
			}
		}
		return param;
	}

	public synchronized static HomeworkOperate parseHomeworkOperate(String resp) {
		// Homework operation push: homework id "d", the operating user "i" and the operation type
		// "t".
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
	 * Same layout as the user info response, so it delegates. The class lock is re-entrant, so
	 * calling another synchronized method here is allowed.
	 */
	public synchronized static SchoolUser2 parseUserSchoolDetail(String resp) {
		return parseUserInfo(resp);
	}

	public synchronized static UserEntity parseUserBaseInfoResp(String resp) {
		// Basic profile: nickname "n", phone "p", head flag "h", sex flag "s" and signature "d".
		UserEntity entity = null;
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseUserBaseInfoResp resp is null");
		} else {
			// Logs the whole raw response, phone number included, at debug level.
			LogUtil.d(TAG, resp);
			try {
				entity = new UserEntity();
				JSONObject respJson = new JSONObject(resp);
				entity.setUserNickName(respJson.optString("n"));
				entity.setCellPhone(respJson.optString("p"));
				entity.setHeadFlag(respJson.optInt("h"));
				entity.setSexFlag(respJson.optInt("s"));
				entity.setSignature(respJson.optString("d"));

			} catch (JSONException e) {
				LogUtil.d(TAG, "parseUserBaseInfoResp exp:" + e.toString());
				entity = null;
			}
		}
		return entity;
	}

	/**
	 * 解析作业用时查询结果
	 * 
	 * @param resp
	 * @return
	 */
	public static List<WorkTimeUseEntity> parseTimeAccountDetail(String resp,
			String workId) {
		// Null means the response was empty, the "r" array was missing, or parsing failed; an
		// empty list means "r" was present but had no entries.
		List<WorkTimeUseEntity> results = null;
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseTimeAccountDetail resp is null");
		} else {
			LogUtil.d(TAG, resp);
			try {
				JSONObject respJson = new JSONObject(resp);

				JSONArray accountArray = respJson.optJSONArray("r");
				if (accountArray != null) {
					results = new ArrayList<WorkTimeUseEntity>();
					for (int i = 0; i < accountArray.length(); i++) {
						// Each element of "r" must be an object. The homework id comes from the
						// caller's workId, not from the JSON.
						JSONObject itemJson = accountArray.optJSONObject(i);
						WorkTimeUseEntity userEntity = new WorkTimeUseEntity();
						userEntity.setHomeworkId(workId);
						userEntity.setUserId(itemJson.optInt("i"));
						userEntity.setUseTime(itemJson.optInt("t"));
						results.add(userEntity);
					}
				}
			} catch (JSONException e) {
				LogUtil.d(TAG, "parseTimeAccountDetail exp:" + e.toString());
				results = null;
			}
		}
		return results;
	}

	/**
	 * 解析足迹列表查询结果 {"t":149132,"l":50}
	 * 
	 * @param resp
	 * @return
	 */
	public static int parseFootListResp(String resp) {
		// Returns only "l" from a body like the sample above, so {"t":149132,"l":50} gives 50; any
		// failure gives 0.
		int length = 0;
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseFootListResp resp is null");
		} else {
			try {
				JSONObject respJson = new JSONObject(resp);
				length = respJson.optInt("l");
			} catch (JSONException e) {
				LogUtil.d(TAG, "parseFootListResp exp:" + e.toString());
			}
		}
		return length;
	}

	/**
	 * 校园提醒 {"x":5044,"b":7176,"i":8100,"c":2,"t":1422796529}
	 * 
	 * @param resp
	 * @return
	 */
	public synchronized static RemindEntity parseCampusRemindPush(String resp) {
		// For the sample above: school "5044", class "7176", user 8100, type 2, time 1422796529;
		// "p" adds a phone that the sample does not carry.
		RemindEntity entity = null;
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseCampusRemindPush resp is null");
		} else {
			try {
				JSONObject respJson = new JSONObject(resp);
				entity = new RemindEntity();
				entity.setSchoolId(respJson.optString("x"));
				entity.setClassId(respJson.optString("b"));
				entity.setUserId(respJson.optInt("i"));
				entity.setType(respJson.optInt("c"));
				entity.setTimeStamp(respJson.optLong("t"));
				entity.setPhone(respJson.optString("p"));
			} catch (JSONException e) {
				LogUtil.d(TAG, "parseCampusRemindPush exp:" + e.toString());
				entity = null;
			}
		}
		return entity;
	}

	/**
	 * 获取老师赞扬群发学生列表
	 * 
	 * @param resp
	 * @param list
	 * @return
	 */
	public static List<StUser> parseStUserList(String resp, List<StUser> list) {
		// Appends into the caller's list and returns that same list, so callers may use either.
		// Each student carries the class id from "b" and the parent ids as the raw string in "f".
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseStUserList resp is null");
		} else {
			try {
				JSONObject respJson = new JSONObject(resp);
				String classId = respJson.optString("b");
				JSONArray array = respJson.optJSONArray("a");
				JSONObject obj;
				// optJSONArray gives null when "a" is missing or is not an array. In that case
				// the loop is skipped.
				for (int i = 0; array != null && i < array.length(); i++) {
					StUser st = new StUser();
					obj = array.getJSONObject(i);
					st.setUserId(obj.optInt("i"));
					st.setParentIds(obj.optString("f"));
					st.setClassId(classId);
					list.add(st);
				}
			} catch (JSONException e) {
				LogUtil.d(TAG, "parseStUserList exp:" + e.toString());
			}
		}
		return list;
	}

	public static List<StTchUser> parseStTchUserList(String resp) {
		// Always returns a list, empty rather than null on no data. The "a" array must be present,
		// because this loop has no null check on it.
		List<StTchUser> list = new ArrayList<StTchUser>();
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseStTchUserList resp is null");
		} else {
			try {
				JSONObject respJson = new JSONObject(resp);
				String classId = respJson.optString("b");
				JSONArray array = respJson.optJSONArray("a");
				for (int i = 0; i < array.length(); i++) {
					StTchUser st = new StTchUser();
					st.setUserId(array.getJSONObject(i).optInt("i"));
					st.setClassId(classId);

					// contains() relies on StTchUser.equals, so duplicates are dropped only as far
					// as that method treats them as equal. Each check scans the whole list.
					if (!list.contains(st)) {
						list.add(st);
					}
				}
			} catch (JSONException e) {
				LogUtil.d(TAG, "parseStTchUserList exp:" + e.toString());
			}
		}
		return list;
	}

	/**
	 * 校园通知列表
	 * 
	 * @param resp
	 * @return
	 */
	public static List<CampusEntity> parseSchoolNoticeList(String resp) {
		// Always a list, never null. The school id and type at the top level are copied onto each
		// item before setEntryData runs.
		List<CampusEntity> list = new ArrayList<CampusEntity>();
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseSchoolNoticeList resp is null");
		} else {
			try {
				JSONObject respJson = new JSONObject(resp);
				String schoolId = respJson.optString("x");
				int type = respJson.optInt("c");
				JSONArray array = respJson.optJSONArray("a");
				JSONObject obj;
				for (int i = 0; array != null && i < array.length(); i++) {
					CampusEntity st = new CampusEntity();
					obj = array.getJSONObject(i);
					st.setSchoolId(schoolId);
					// setEntryData may overwrite this: with a top-level "c" of 2 and an item "c"
					// of 3, the item ends with type 3.
					st.setType(type);

					setEntryData(st, obj);

					list.add(st);
				}
			} catch (JSONException e) {
				LogUtil.d(TAG, "parseSchoolNoticeList exp:" + e.toString());
			}
		}
		return list;
	}

	public static CampusEntity parsePushSchoolNotice(String resp) {
		// A single pushed school notice: the school id "x" comes from the root, and every other
		// field is read from that same root object by setEntryData.
		CampusEntity entity = null;
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parsePushSchoolNotice resp is null");
		} else {
			try {
				entity = new CampusEntity();
				JSONObject respJson = new JSONObject(resp);
				String schoolId = respJson.optString("x");
				entity.setSchoolId(schoolId);
				// The type is set only if the push carries "c"; otherwise it stays at the entity
				// default.
				setEntryData(entity, respJson);
			} catch (JSONException e) {
				LogUtil.d(TAG, "parseSchoolNoticeList exp:" + e.toString());
				entity = null;
			}
		}
		return entity;
	}

	/**
	 * Shared by the list and push parsers: fills type, notice id, title, logo, picture size, time
	 * and URL from one notice object.
	 */
	private static void setEntryData(CampusEntity st, JSONObject obj) {

		if (obj.has("c")) {
			st.setType(obj.optInt("c"));
		}

		st.setNoticeId(obj.optString("g"));
		st.setNoticeId(obj.optString("g"));
		st.setNoticeTitle(obj.optString("n"));
		// When "f" is present it must be an object holding the logo id in "d" and its size in "w"
		// and "h".
		if (obj.has("f")) {
			JSONObject o = obj.optJSONObject("f");
			st.setLogo(o.optString("d"));
			st.setPicW(o.optInt("w"));
			st.setPicH(o.optInt("h"));
		}
		// The publish time "t" is a long; a missing value gives 0.
		st.setPubTime(obj.optLong("t"));
		st.setUrl(obj.optString("h"));
	}

	/**
	 * 日记列表查询
	 * 
	 * @param resp
	 * @return
	 */
	public synchronized static List<DiaryEntity> parseDiaryList(String resp) {
		// Null on an empty response or a JSONException; otherwise one DiaryEntity per element of
		// "a", with id, time, name, location and address.
		List<DiaryEntity> footList = null;
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseDiaryList resp is null");
		} else {
			try {
				footList = new ArrayList<DiaryEntity>();
				JSONObject respJson = new JSONObject(resp);
				Object zObj = respJson.opt("a");
				JSONArray zArray;
				if (zObj != null && zObj instanceof JSONArray) {
					zArray = (JSONArray) zObj;
					for (int i = 0; i < zArray.length(); i++) {
						DiaryEntity diary = new DiaryEntity();
						JSONObject zItem = zArray.getJSONObject(i);
						diary.setId(zItem.optString("e"));
						// In list items the time is read from "t", while a single diary entry is
						// read from "k".
						diary.setDisposeTime(zItem.optLong("t"));
						diary.setName(zItem.optString("n"));

						// Every diary item reads "d" as "latitude,longitude". A value without a
						// comma leaves the longitude empty.
						String[] loc = zItem.optString("d").split(",");
						diary.setLatitude(loc.length > 0 ? loc[0] : "");
						diary.setLongtitude(loc.length > 1 ? loc[1] : "");
						diary.setAddress(zItem.optString("c"));
						footList.add(diary);
					}
				}
			} catch (JSONException e) {
				LogUtil.d(TAG, "parseFootList exp:" + e.toString());
				footList = null;
			}
		}
		return footList;
	}

	public static List<ExamEntity> parseExamList(String resp) {
		// Always returns a list. The class id is the top-level "a", and inside each exam "a" is
		// the exam id.
		List<ExamEntity> list = new ArrayList<ExamEntity>();
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseExamList resp is null");
		} else {
			try {
				JSONObject respJson = new JSONObject(resp);
				String classId = respJson.optString("a");
				JSONArray array = respJson.optJSONArray("c");
				JSONObject obj;
				for (int i = 0; array != null && i < array.length(); i++) {
					ExamEntity st = new ExamEntity();
					obj = array.getJSONObject(i);
					st.setId(obj.optString("a"));
					st.setName(obj.optString("b"));
					st.setCreateTime(obj.optLong("c"));
					st.setFlagInfo(obj.optInt("d"));
					st.setStatus(obj.optInt("e"));
					// "c" is read as a long creation time and "f" as an int.
					st.setCountTime(obj.optInt("f"));
					st.setClassId(classId);
					list.add(st);
				}
			} catch (JSONException e) {
				LogUtil.d(TAG, "parseExamList exp:" + e.toString());
			}
		}
		return list;
	}

	/**
	 * {"a":"491e9d7d-8b58-459a-9a2d-e7a880859c35",
	 * "b":"asdasd","c":1,"d":90.0,"e":70.0,"f":"1:96","g":1}
	 * 
	 * @param resp
	 * @return
	 */
	public static ExamResultNotify parseExamResultPush(String resp) {
		// For the sample above: class id from "a", exam name "asdasd", flag 1, score 90.0, average
		// 70.0, the per-subject string "1:96" kept as is, and time 1.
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
				// "e" and "d" are read as strings and parsed as floats, so "90.0" becomes 90.0f. A
				// missing key gives "", and then that score is left unset.
				if (!TextUtils.isEmpty(respJson.optString("e"))) {
					notify.setAverScore(Float.valueOf(respJson.optString("e")));
				}
				if (!TextUtils.isEmpty(respJson.optString("d"))) {
					notify.setScore(Float.valueOf(respJson.optString("d")));
				}

				notify.setFlexSingleSubjectScore(respJson.optString("f"));
				// Unlike the other keys, "g" is read with getLong, so a body without it throws
				// JSONException and the method returns null.
				notify.setTimestamp(respJson.getLong("g"));

			} catch (JSONException e) {
				LogUtil.d(TAG, "parseExamResultPush exp:" + e.toString());
				notify = null;
			}
		}
		return notify;
	}

	public static List<ExamSubjectEntity> parseExamSubjects(String resp) {
		// Null on an empty response or a JSONException. The "c" array must be present; the exam id
		// from the top-level "a" is stamped on each subject.
		List<ExamSubjectEntity> list = null;
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseExamSubjects resp is null");
		} else {
			try {
				list = new ArrayList<ExamSubjectEntity>();
				JSONObject respJson = new JSONObject(resp);
				String examId = respJson.optString("a");
				JSONArray array = respJson.optJSONArray("c");
				JSONObject obj;
				for (int i = 0; i < array.length(); i++) {
					obj = array.getJSONObject(i);
					ExamSubjectEntity st = new ExamSubjectEntity();
					st.setId(obj.optString("a"));
					st.setName(obj.optString("b"));
					st.setStatus(obj.optInt("e"));
					// "e" is stored as the status and "f" as the flag, both as ints.
					st.setFlag(obj.optInt("f"));
					st.setExamId(examId);
					list.add(st);
				}
			} catch (JSONException e) {
				LogUtil.d(TAG, "parseExamSubjects exp:" + e.toString());
				list = null;
			}
		}
		return list;
	}

	/**
	 * 解析成绩列表
	 * 
	 * @param resp
	 * @return
	 */
	public static List<ExamResultEntity> parseAchievements(String resp) {
		// Null on an empty response or a JSONException. The "c" array must be present, and each
		// element gives one user id with an optional score.
		List<ExamResultEntity> list = null;
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseAchievements resp is null");
		} else {
			try {
				list = new ArrayList<ExamResultEntity>();
				JSONObject respJson = new JSONObject(resp);
				respJson.optString("a");
				JSONArray array = respJson.optJSONArray("c");
				JSONObject obj;
				for (int i = 0; i < array.length(); i++) {
					obj = array.getJSONObject(i);
					ExamResultEntity st = new ExamResultEntity();
					st.setUserId(obj.optInt("i"));
					// Scores arrive as strings such as "90.0". A missing "a" leaves the score
					// unset, and a non-numeric one throws NumberFormatException, which is not
					// caught here.
					if (!TextUtils.isEmpty(obj.optString("a"))) {
						st.setScore(Float.valueOf(obj.optString("a")));
					}
					list.add(st);
				}
			} catch (JSONException e) {
				LogUtil.d(TAG, "parseAchievements exp:" + e.toString());
				list = null;
			}
		}
		return list;
	}

	/**
	 * 获取当前用户所在学校部门
	 * 
	 * @param resp
	 * @return
	 */
	public static List<DepartEntry> parseSchoolDeparts(String resp) {
		// Null on an empty response or a JSONException; an absent "a" gives an empty list because
		// the loop checks it for null.
		List<DepartEntry> list = null;
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "DepartEntry resp is null");
		} else {
			try {
				list = new ArrayList<DepartEntry>();
				JSONObject respJson = new JSONObject(resp);
				JSONArray array = respJson.optJSONArray("a");
				JSONObject obj;
				for (int i = 0; array != null && i < array.length(); i++) {
					obj = array.getJSONObject(i);
					DepartEntry st = new DepartEntry();
					// Ids ("b") and group ids ("d") are kept as strings; the level "e" is an int
					// and the entry time "t" a long.
					st.setId(obj.optString("b"));
					st.setName(obj.optString("c"));
					st.setGroupId(obj.optString("d"));
					st.setLevel(obj.optInt("e"));
					st.setEnterTime(obj.optLong("t"));
					list.add(st);
				}
			} catch (JSONException e) {
				LogUtil.e(TAG, "parseSchoolDeparts exp:", e);
				list = null;
			}
		}
		return list;
	}

	/**
	 * 获取部门成员用户ID
	 * 
	 * @param resp
	 *            {"b":"orgid1516","i":1516,"a":[{"i":1516}]}
	 * @param users
	 * @return
	 */
	public static String parseSchoolDepartMembers(String resp,
			List<Integer> users) {
		// Returns the department id from "b" and appends the member ids to the caller's list. For
		// the sample above the list gains 1516 and "orgid1516" is returned.
		String departId = null;
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parseSchoolDepartMembers resp is null");
		} else {
			try {
				JSONObject respJson = new JSONObject(resp);
				departId = respJson.optString("b");
				JSONArray array = respJson.optJSONArray("a");
				JSONObject obj;
				// "a" must be present; on a JSONException the return is null, but ids already
				// added stay in the caller's list.
				for (int i = 0; i < array.length(); i++) {
					obj = array.getJSONObject(i);
					users.add(obj.optInt("i"));
				}
			} catch (JSONException e) {
				LogUtil.e(TAG, "parseSchoolDepartMembers exp:", e);
				departId = null;
			}
		}
		return departId;
	}

	/**
	 * Does not build anything from the items: it hands the raw "a" array, or null if it is
	 * missing, to the caller's OrgCate.
	 */
	public static void parserSchoolOrgCates(String resp, OrgCate entity) {
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parserSchoolOrgCates resp is null");
		} else {
			try {
				JSONObject respJson = new JSONObject(resp);
				JSONArray array = respJson.optJSONArray("a");
				entity.setJsonSubCates(array);
			} catch (JSONException e) {
				LogUtil.e(TAG, "parserSchoolOrgCates exp:", e);
			}
		}
	}

	/**
	 * Appends one class per element of "a", with id "i", name "n" and school name "x". The array
	 * must be present and every element must be an object.
	 */
	public static void parserSearchClass(String resp, List<ClassEntity2> list) {
		if (TextUtils.isEmpty(resp)) {
			LogUtil.d(TAG, "parserSearchClass resp is null");
		} else {
			try {
				JSONObject respJson = new JSONObject(resp);
				JSONArray array = respJson.optJSONArray("a");
				for (int i = 0; i < array.length(); i++) {
					ClassEntity2 item = new ClassEntity2();
					JSONObject object = array.optJSONObject(i);
					item.setClassId(object.optString("i"));
					item.setClassName(object.optString("n"));
					item.setSchoolName(object.optString("x"));
					list.add(item);
				}
			} catch (JSONException e) {
				LogUtil.e(TAG, "parserSearchClass exp:", e);
			}
		}
	}

}
