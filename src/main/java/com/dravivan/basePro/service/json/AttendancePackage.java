/*
 * Builds the JSON request bodies for attendance calls. Each static method fills a fresh JSONObject
 * with its arguments under one-letter keys and returns its text. If a put throws JSONException,
 * the error is logged under TAG and the method returns "". The same key means different things in
 * different bodies: "d" carries the punch location, a punch type, a timestamp, a date or a reason
 * text depending on the method. Each body must therefore be read with its own method's mapping.
 * Under org.json a null argument removes its key rather than storing null.
 */
package com.dravivan.basePro.service.json;

import com.lanmenix.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤组包json
 */

public class AttendancePackage {


    public final static String TAG = AttendancePackage.class.getSimpleName();

    public static String getPunchBody(String enterPriseId, int punchType, float longtide, float latitude, String punchGeo)
    {
        String body = "";
        try {
            JSONObject msg = new JSONObject();
            msg.put("e", enterPriseId);
            msg.put("c", punchType);
            // Latitude goes to "a" and longitude to "b", the reverse of the parameter order. The
            // floats are widened to double by put, so 0.1f is written as 0.10000000149011612. A
            // NaN or infinite coordinate makes put throw, and the method returns "".
            msg.put("a", latitude);
            msg.put("b", longtide);
            msg.put("d", punchGeo);

            body = msg.toString();
        } catch (JSONException e) {
            // After the log, body is still "", so callers get an empty string rather than a partly
            // built JSON text.
            LogUtil.printInfo(TAG, "getPunchBody exp:" + e.toString());
        }

        return body;
    }


    /**
     * Same keys as getPunchBody plus "f" for the punch time, "g" for rdCount and "m" for rand, so
     * the caller supplies these values itself.
     */
    public static String getPunchBodyForTest(String enterPriseId, int punchType, float longtide, float latitude,
                                             String punchGeo, long punchTime, int rdCount, String rand)
    {
        String body = "";
        try {
            JSONObject msg = new JSONObject();
            msg.put("e", enterPriseId);
            msg.put("c", punchType);
            msg.put("a", latitude);
            msg.put("b", longtide);
            msg.put("d", punchGeo);
            msg.put("f", punchTime);
            msg.put("g", rdCount);
            msg.put("m", rand);

            body = msg.toString();
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "getPunchBodyForTest exp:" + e.toString());
        }

        return body;
    }

    /**
     * Here "p" is the punch type, while in getHistoryBody "p" is the record count and the punch
     * type moves to "d".
     */
    public static String getTheDayBody(String enterPriseId, int phase, int punchType)
    {
        String body = "";
        try{
            JSONObject msg = new JSONObject();
            msg.put("e", enterPriseId);
            msg.put("i", phase);
            msg.put("p", punchType);

            body = msg.toString();
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "getTheDayBody exp:" + e.toString());
        }

        return body;
    }


    public static String getHistoryBody(String enterPriseId, int phase, String curDate, int punchType, int rdCount)
    {
        String body = "";
        try{
            JSONObject msg = new JSONObject();
            msg.put("e", enterPriseId);
            msg.put("i", phase);
            // The date is written under "m" as the caller's string, unchanged.
            msg.put("m", curDate);
            msg.put("d", punchType);
            msg.put("p", rdCount);

            body = msg.toString();
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "getHistoryBody exp:" + e.toString());
        }

        return body;
    }

    /**
     * Shares "e" and "i" with the other query bodies; here "d" carries the int timestamp as a JSON
     * number and "p" the record count.
     */
    public static String getSummaryBody(String enterPriseId, int phase, int timeStamp, int rdCount)
    {
        String body = "";
        try{
            JSONObject msg = new JSONObject();
            msg.put("e", enterPriseId);
            msg.put("i", phase);
            msg.put("d", timeStamp);
            msg.put("p", rdCount);

            body = msg.toString();
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "getSummaryBody exp:" + e.toString());
        }

        return body;
    }

    /**
     * getClassifyBody and createApplySend produce the same key layout "e", "i", "d", "c". Only
     * what "d" holds differs: a date string here, a reason text there.
     */
    public static String getClassifyBody(String enterPriseId, int phase, String curDate, int punchType)
    {
        String body = "";
        try{
            JSONObject msg = new JSONObject();
            msg.put("e", enterPriseId);
            msg.put("i", phase);
            msg.put("d", curDate);
            msg.put("c", punchType);

            body = msg.toString();
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "getClassifyBody exp:" + e.toString());
        }

        return body;
    }

    public static String createApplySend(String enterPriseId, int phase, String strReason, int applyType){
        String body = "";
        try {
            JSONObject msg = new JSONObject();
            msg.put("e", enterPriseId);
            msg.put("i", phase);
            msg.put("d", strReason);
            msg.put("c", applyType);

            body = msg.toString();
        } catch (JSONException e) {
            LogUtil.printInfo(TAG, "createApplySend exp:" + e.toString());
        }

        return body;
    }

}
