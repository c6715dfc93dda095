/*
 * Holds one exam result message for a user in a class: the exam name, flagInfo, the user's score,
 * the average score, a timestamp, and per-subject scores packed into a JSON string. As an
 * IChatBox, every instance reports the same fixed chat type and chat id. getSubjectScores unpacks
 * the JSON string again on each call instead of caching a map.
 */
package com.dravivan.basePro.service.entity.school;

import android.text.TextUtils;

import com.dravivan.basePro.service.entity.Interface.IChatBox;
import com.lanmenix.util.CharacterUtil;
import com.lanmenix.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExamResultNotify implements IChatBox {
    private String classId;
    private int userId;
    private String examName;
    private int flagInfo;//考试评分
    private float score;
    private float averScore;
    /**
     * JSON array text that getSubjectScores reads; the setter stores it without checking it.
     */
    private String flexSingleSubjectScore;
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public int getFlagInfo() {
        return flagInfo;
    }

    public void setFlagInfo(int flagInfo) {
        this.flagInfo = flagInfo;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getAverScore() {
        return averScore;
    }

    public void setAverScore(float averScore) {
        this.averScore = averScore;
    }

    public String getFlexSingleSubjectScore() {
        return flexSingleSubjectScore;
    }

    public void setFlexSingleSubjectScore(String flexSingleSubjectScore) {
        this.flexSingleSubjectScore = flexSingleSubjectScore;
    }

    @Override
    public int getChatType() {
        return 10;
    }

    @Override
    public String getChatId() {
        return "SCMSG_ID_ACHIEVEMENT";
    }

    public Map<String, String> getSubjectScores() {
        // Returns null, not an empty map, when the JSON string is null or empty, so callers must
        // check for null.
        Map<String, String> data = null;
        if (TextUtils.isEmpty(flexSingleSubjectScore)) return data;
        try {
            JSONArray array = new JSONArray(flexSingleSubjectScore);
            if (null == array) return data;
            data = new HashMap<String, String>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                String subjectName = obj.optString("a");
                // Key a is the subject name and key b the score as text. For
                // [{"a":"Math","b":"92.5"}], the map gets Math mapped to
                // CharacterUtil.getAccuracyValue(92.5f). A later entry with the same name
                // overwrites an earlier one.
                String score = CharacterUtil.getAccuracyValue(Float.valueOf(obj.optString("b")));
                data.put(subjectName, score);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(ExamResultNotify.class.getSimpleName(), "getSubjectScores  exp:" + e.toString());
            // Any failure throws away the entries already parsed and returns null, for example
            // when b is missing or not a number, or when an element is not a JSON object.
            data = null;
        }
        return data;
    }
}
