/*
 * Turns attendance response JSON into entry objects. Each static parser returns null for null or
 * empty text and for a JSONException. The list parsers read the array under top-level "a" and map
 * each element's one-letter keys onto a new entry. Numbers read with optInt default to 0 when
 * absent. The "t", "k" and "x" times are set only when present and non-null, so otherwise the
 * entry keeps whatever default its own class gives. An empty "a" array gives an empty list,
 * distinct from the null failure result.
 */
package com.dravivan.basePro.service.json;

import android.text.TextUtils;

import com.dravivan.basePro.service.entity.department.AttendanceClassifyEntry;
import com.dravivan.basePro.service.entity.department.AttendanceHistoryEntry;
import com.dravivan.basePro.service.entity.department.AttendancePunchEntry;
import com.dravivan.basePro.service.entity.department.AttendanceSummaryEntry;
import com.dravivan.basePro.service.entity.department.AttendanceTheDayEntry;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceParser {

    private static final String TAG = AttendanceParser.class.getSimpleName();

    public static AttendancePunchEntry parseAttendancePunch(String resp)
    {
        // TextUtils.isEmpty covers both null and "", so neither reaches the JSONObject
        // constructor.
        if (TextUtils.isEmpty(resp))
        {
            LogUtil.printInfo(TAG, "parseAttendancePunch resp is null");
            return null;
        }

        AttendancePunchEntry dataEntry = new AttendancePunchEntry();
        try {
            JSONObject respJson = new JSONObject(resp);

            // optString gives "" when "a" is missing, so a punch without an id still parses; only
            // malformed text reaches the catch.
            dataEntry.setPunchId(respJson.optString("a"));
            // isNull is true both for a missing key and for an explicit JSON null, so in neither
            // case is setPunchTime called.
            if (!respJson.isNull("t")) {
                dataEntry.setPunchTime(respJson.optLong("t"));
            }
            dataEntry.setPunchStatus(respJson.optInt("s"));
        } catch (JSONException e) {
            // Drops the half-filled entry, so callers see either null or an entry read from valid
            // JSON.
            dataEntry = null;
            LogUtil.printInfo(TAG, "parseAttendancePunch exp:" + e.toString());
        }

        return dataEntry;
    }



    /**
     * Parses exactly as parseAttendancePunch; only the log text differs.
     */
    public static AttendancePunchEntry parseAttendancePunchForTest(String resp)
    {
        if (TextUtils.isEmpty(resp))
        {
            LogUtil.printInfo(TAG, "parseAttendancePunchForTest resp is null");
            return null;
        }

        AttendancePunchEntry dataEntry = new AttendancePunchEntry();
        try {
            JSONObject respJson = new JSONObject(resp);

            dataEntry.setPunchId(respJson.optString("a"));
            if (!respJson.isNull("t")) {
                dataEntry.setPunchTime(respJson.optLong("t"));
            }
            dataEntry.setPunchStatus(respJson.optInt("s"));
        } catch (JSONException e) {
            dataEntry = null;
            LogUtil.printInfo(TAG, "parseAttendancePunchForTest exp:" + e.toString());
        }

        return dataEntry;
    }

    public static List<AttendanceTheDayEntry> parseAttendanceTheDay(String resp)
    {
        if (TextUtils.isEmpty(resp))
        {
            LogUtil.printInfo(TAG, "parseAttendanceTheDay resp is null");
            return null;
        }

        // Created before parsing, so an empty "a" array returns an empty list rather than null.
        List<AttendanceTheDayEntry> dataList = new ArrayList<AttendanceTheDayEntry>();
        try {
            JSONObject respJson = new JSONObject(resp);

            // A missing "a" key throws a JSONException here, so the whole list is null.
            JSONArray jsonArray = respJson.getJSONArray("a");
            for (int i=0; i<jsonArray.length(); i++)
            {
                AttendanceTheDayEntry dataEntry = new AttendanceTheDayEntry();

                // The cast throws ClassCastException if an element is not an object. That
                // exception is not a JSONException, so it is not caught below and leaves the
                // method.
                JSONObject entry = (JSONObject) jsonArray.get(i);
                // A missing "i" yields user id 0 and a missing "s" yields status 0, which cannot
                // be told apart from real zeros.
                dataEntry.setUserId(entry.optInt("i"));
                if (!entry.isNull("k")) {
                    dataEntry.setOnWorkTime(entry.optLong("k"));
                }
                if (!entry.isNull("x")) {
                    dataEntry.setOffWorkTime(entry.optLong("x"));
                }
                dataEntry.setAttendanceStatus(entry.optInt("s"));

                dataList.add(dataEntry);
            }

        } catch (JSONException e) {
            // Entries already added are thrown away, so a failure partway through never returns a
            // partial list.
            dataList = null;
            LogUtil.printInfo(TAG, "parseAttendanceTheDay exp:" + e.toString());
        }

        return dataList;
    }

    public static List<AttendanceHistoryEntry> parseAttendanceHistory(String resp)
    {
        if (TextUtils.isEmpty(resp))
        {
            LogUtil.printInfo(TAG, "parseAttendanceHistory resp is null");
            return null;
        }

        // Reads the same element keys as parseAttendanceTheDay, stored in AttendanceHistoryEntry
        // objects.
        List<AttendanceHistoryEntry> dataList = new ArrayList<AttendanceHistoryEntry>();
        try {
            JSONObject respJson = new JSONObject(resp);

            JSONArray jsonArray = respJson.getJSONArray("a");
            for (int i=0; i<jsonArray.length(); i++)
            {
                JSONObject entry = (JSONObject) jsonArray.get(i);

                AttendanceHistoryEntry dataEntry = new AttendanceHistoryEntry();
                dataEntry.setUserId(entry.optInt("i"));
                if (!entry.isNull("k")) {
                    dataEntry.setOnWorkTime(entry.optLong("k"));
                }
                if (!entry.isNull("x")) {
                    dataEntry.setOffWorkTime(entry.optLong("x"));
                }
                dataEntry.setAttendanceStatus(entry.optInt("s"));

                dataList.add(dataEntry);
            }

        } catch (JSONException e) {
            dataList = null;
            LogUtil.printInfo(TAG, "parseAttendanceHistory exp:" + e.toString());
        }

        return dataList;
    }
    /**考勤汇总*/
    public static List<AttendanceSummaryEntry> parseAttendanceSummary(String resp)
    {
        // Each element has user "i" and four counts "a" to "d"; it has no time fields, so no
        // isNull checks are needed.
        if (TextUtils.isEmpty(resp))
        {
            LogUtil.printInfo(TAG, "parseAttendanceSummary resp is null");
            return null;
        }

        List<AttendanceSummaryEntry> dataList = new ArrayList<AttendanceSummaryEntry>();
        try {
            JSONObject respJson = new JSONObject(resp);

            JSONArray jsonArray = respJson.getJSONArray("a");
            for (int i=0; i<jsonArray.length(); i++)
            {
                AttendanceSummaryEntry dataEntry = new AttendanceSummaryEntry();

                JSONObject entry = (JSONObject) jsonArray.get(i);
                dataEntry.setUserId(entry.optInt("i"));
                // Inside each element "a" is the attendance count, unrelated to the outer "a" that
                // holds the array. For {"a":[{"i":7,"a":20,"b":18,"c":1,"d":1}]} the one entry has
                // user 7, 20 attendances, 18 normal, 1 late and 1 early.
                dataEntry.setAttendanceCount(entry.optInt("a"));
                dataEntry.setNormalWorkCount(entry.optInt("b"));
                dataEntry.setWorkLateCount(entry.optInt("c"));
                dataEntry.setLeaveEarlyCount(entry.optInt("d"));
                dataList.add(dataEntry);
            }

        } catch (JSONException e) {
            dataList = null;
            // Unlike the other parsers, this failure goes to the stack trace rather than through
            // LogUtil, so it is not logged under TAG.
            e.printStackTrace();

        }

        return dataList;
    }

    /**考勤分类*/
    public static List<AttendanceClassifyEntry> parseAttendanceClassify(String resp)
    {
        if (TextUtils.isEmpty(resp))
        {
            LogUtil.printInfo(TAG, "parseAttendanceClassify resp is null");
            return null;
        }

        // Reads the same element keys as the day and history parsers, stored in
        // AttendanceClassifyEntry objects.
        List<AttendanceClassifyEntry> dataList = new ArrayList<AttendanceClassifyEntry>();
        try {
            JSONObject respJson = new JSONObject(resp);

            JSONArray jsonArray = respJson.getJSONArray("a");
            for (int i=0; i<jsonArray.length(); i++)
            {
                AttendanceClassifyEntry dataEntry = new AttendanceClassifyEntry();

                JSONObject entry = (JSONObject) jsonArray.get(i);
                dataEntry.setUserId(entry.optInt("i"));
                if (!entry.isNull("k")) {
                    dataEntry.setOnWorkTime(entry.optLong("k"));
                }
                if (!entry.isNull("x")) {
                    dataEntry.setOffWorkTime(entry.optLong("x"));
                }
                dataEntry.setAttendanceStatus(entry.optInt("s"));

                dataList.add(dataEntry);
            }

        } catch (JSONException e) {
            dataList = null;
            LogUtil.printInfo(TAG, "parseAttendanceClassify exp:" + e.toString());
        }

        return dataList;
    }
}
