/*
 * Stores one boolean per guide in a private preferences file, read and written through the context
 * passed to each call. The singleton holds no state of its own. A guide never written reads as
 * false, so each one counts as not shown until its config method stores true.
 */
package com.dravivan.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which one-time guide overlays the user has already closed.
 */
public class ConfigGuide
{

    private static final String PREFS_NAME = "config_guide";

    private static final String KEY_SIGN_GUIDE = "sign_guide";
    private static final String KEY_TOPIC_CREATE_GUIDE = "topic_create_guide";
    private static final String KEY_ARTICLE_SHARE_GUIDE = "article_share_guide";
    private static final String KEY_CREATE_ORG_GUIDE = "create_org_guide";

    private static ConfigGuide instance;

    private ConfigGuide()
    {
    }

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public static synchronized ConfigGuide getInstance()
    {
        if (instance == null)
        {
            instance = new ConfigGuide();
        }
        return instance;
    }

    private boolean get(Context context, String key)
    {
        // A key that was never written reads as false.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    private void put(Context context, String key, boolean shown)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // commit writes the change synchronously on the calling thread before returning.
        editor.putBoolean(key, shown).commit();
    }

    public boolean getSignGuide(Context context)
    {
        return get(context, KEY_SIGN_GUIDE);
    }

    public void configSignGuide(Context context, boolean shown)
    {
        put(context, KEY_SIGN_GUIDE, shown);
    }

    public boolean getTopicCreateGuide(Context context)
    {
        return get(context, KEY_TOPIC_CREATE_GUIDE);
    }

    public void configTopicCreateGuide(Context context, boolean shown)
    {
        put(context, KEY_TOPIC_CREATE_GUIDE, shown);
    }

    public boolean getArticleShareGuide(Context context)
    {
        return get(context, KEY_ARTICLE_SHARE_GUIDE);
    }

    public void configArticleShareGuide(Context context, boolean shown)
    {
        put(context, KEY_ARTICLE_SHARE_GUIDE, shown);
    }

    public boolean getCreateOrgGuide(Context context)
    {
        return get(context, KEY_CREATE_ORG_GUIDE);
    }

    public void configCreateOrgGuide(Context context, boolean shown)
    {
        put(context, KEY_CREATE_ORG_GUIDE, shown);
    }
}
