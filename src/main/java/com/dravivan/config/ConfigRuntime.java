/*
 * Keeps flags, counters and text values in one private preferences file under fixed keys. Each
 * config method writes one key at once with commit, and each get method reads it back with its own
 * default. The class holds no state beyond the singleton, so every call needs a context to reach
 * the file. Push flags read false and numbers read 0 until first written.
 */
package com.dravivan.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Run-time flags and values kept between starts: unread push marks, the sign-in streak, the home
 * search words, the last share time and the user's Alipay pid.
 */
public class ConfigRuntime
{

    private static final String PREFS_NAME = "config_runtime";

    /**
     * The key names are part of the stored file, so renaming one loses any value already saved
     * under it.
     */
    private static final String KEY_CIRCLE_PUSH = "circle_push";
    private static final String KEY_LEAVE_MSG_PUSH = "leave_msg_push";
    private static final String KEY_LEAVE_MSG_REPLAY_PUSH = "leave_msg_replay_push";
    private static final String KEY_LIVE_PUSH = "live_push";
    private static final String KEY_MESSAGE_SQUARE_PUSH = "message_square_push";
    private static final String KEY_ORDER_PUSH = "order_push";
    private static final String KEY_ORDER_PUSH_TIME = "order_push_time";
    private static final String KEY_SEARCH_WORDS = "search_words";
    private static final String KEY_SIGN_NUMBER = "sign_number";
    private static final String KEY_SIGN_TIME = "sign_time";
    private static final String KEY_TOPIC_TO_WECHAT_TIME = "topic_to_wechat_time";
    private static final String KEY_USER_ALIPAY_PID = "user_alipay_pid";

    private static ConfigRuntime instance;

    private ConfigRuntime()
    {
    }

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public static synchronized ConfigRuntime getInstance()
    {
        if (instance == null)
        {
            instance = new ConfigRuntime();
        }
        return instance;
    }

    private SharedPreferences prefs(Context context)
    {
        // The file is looked up by name on each call, and every method shares it.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void putBoolean(Context context, String key, boolean value)
    {
        // commit writes synchronously on the calling thread, so a read right after it sees the new
        // value.
        prefs(context).edit().putBoolean(key, value).commit();
    }

    private void putString(Context context, String key, String value)
    {
        // A null value removes the key, so the matching get then returns its default.
        prefs(context).edit().putString(key, value).commit();
    }

    public void configCirclePush(Context context, boolean hasPush)
    {
        putBoolean(context, KEY_CIRCLE_PUSH, hasPush);
    }

    public boolean getCirclePush(Context context)
    {
        return prefs(context).getBoolean(KEY_CIRCLE_PUSH, false);
    }

    public void configLeaveMsgPush(Context context, boolean hasPush)
    {
        putBoolean(context, KEY_LEAVE_MSG_PUSH, hasPush);
    }

    public void configLeaveMsgReplayPush(Context context, boolean hasPush)
    {
        putBoolean(context, KEY_LEAVE_MSG_REPLAY_PUSH, hasPush);
    }

    public void configLivePush(Context context, boolean hasPush)
    {
        putBoolean(context, KEY_LIVE_PUSH, hasPush);
    }

    public boolean getLivePush(Context context)
    {
        return prefs(context).getBoolean(KEY_LIVE_PUSH, false);
    }

    public void configMessageSquarePush(Context context, boolean hasPush)
    {
        putBoolean(context, KEY_MESSAGE_SQUARE_PUSH, hasPush);
    }

    public void configOrderPush(Context context, boolean hasPush)
    {
        putBoolean(context, KEY_ORDER_PUSH, hasPush);
    }

    public boolean getOrderPush(Context context)
    {
        return prefs(context).getBoolean(KEY_ORDER_PUSH, false);
    }

    /**
     * The time is kept as a long exactly as given; this class does not convert it.
     */
    public void configOrderPushTime(Context context, long time)
    {
        prefs(context).edit().putLong(KEY_ORDER_PUSH_TIME, time).commit();
    }

    public long getOrderPushTime(Context context)
    {
        // Zero when no time has been stored.
        return prefs(context).getLong(KEY_ORDER_PUSH_TIME, 0);
    }

    public void configSearchWords(Context context, String words)
    {
        putString(context, KEY_SEARCH_WORDS, words);
    }

    public String getSearchWords(Context context)
    {
        return prefs(context).getString(KEY_SEARCH_WORDS, "");
    }

    public void configSignNumber(Context context, int number)
    {
        // Stored as an int, and read back as 0 when never set.
        prefs(context).edit().putInt(KEY_SIGN_NUMBER, number).commit();
    }

    public int getSignNumber(Context context)
    {
        return prefs(context).getInt(KEY_SIGN_NUMBER, 0);
    }

    /**
     * The time is stored as text and read back unchanged; no parsing happens here.
     */
    public void configSignTime(Context context, String time)
    {
        putString(context, KEY_SIGN_TIME, time);
    }

    public String getSignTime(Context context)
    {
        return prefs(context).getString(KEY_SIGN_TIME, "");
    }

    public void configTopicToWeChatTime(Context context, String time)
    {
        putString(context, KEY_TOPIC_TO_WECHAT_TIME, time);
    }

    public String getTopicToWeChatTime(Context context)
    {
        return prefs(context).getString(KEY_TOPIC_TO_WECHAT_TIME, "");
    }

    public void configUserAlipayPid(Context context, String pid)
    {
        putString(context, KEY_USER_ALIPAY_PID, pid);
    }
}
