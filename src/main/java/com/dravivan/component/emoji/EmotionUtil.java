/*
 * Turns text containing emoji keys into spannable text with image spans. loadRes must run first.
 * It reads string arrays of keys, builds one regex that matches any key, and stores the base
 * drawable id. createRichText finds the matches, turns each matched key into its running position
 * across all arrays, and loads the drawable whose id is mEmojiStart plus that position, scaled to
 * the requested size. All state is static, so a later loadRes call replaces the keys, the pattern
 * and the base id for every caller.
 */
package com.dravivan.component.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionUtil {

    /**
     * Stays null until loadRes succeeds; while it is null, getTags returns null and both
     * createRichText methods add no spans.
     */
    private static String PATTERN = null;
    private static List<String[]> strings;
    private static int mEmojiStart = 0;

    /**
     * Null or empty content becomes "". Content is trimmed before matching, so span offsets refer
     * to the trimmed text, not to the input.
     */
    public static SpannableStringBuilder createRichText(String content, Context context,int wh) {
        if (TextUtils.isEmpty(content))
            content = "";
        content = content.trim();
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        List<EmotionTag> tags = getTags(content);
        if (tags != null && !tags.isEmpty()) {
            for (EmotionTag tag : tags) {
                ImageSpan imageSpan = getEmotionImageSpan(tag.tagName,
                        context, wh);
                if (imageSpan != null)
                    ssb.setSpan(imageSpan, tag.beginIdx, tag.endIdx,
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return ssb;
    }

    /**
     * Matches are found in content but spans are set on ssb, so the two must hold the same text at
     * the same offsets. An empty ssb is returned unchanged.
     */
    public static SpannableString createRichText(SpannableString ssb, String content, Context context, int wh) {
        if (!TextUtils.isEmpty(ssb)) {
            List<EmotionTag> tags = getTags(content);
            if (tags != null && !tags.isEmpty()) {
                for (EmotionTag tag : tags) {
                    ImageSpan imageSpan = getEmotionImageSpan(tag.tagName,
                            context, wh);
                    if (imageSpan != null)
                        ssb.setSpan(imageSpan, tag.beginIdx, tag.endIdx,
                                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }
        return ssb;
    }

    /**
     * The drawable id is mEmojiStart plus the position counted across all arrays. Resources must be
     * laid out so that adding the index gives the right id.
     */
    private static ImageSpan getEmotionImageSpan(String key, Context context,int wh) {
        int index = getIndex(key);
        if (index == -1)
            return null;
        // emoji drawables are expected to have consecutive ids starting at mEmojiStart
        Drawable drawable = context.getResources().getDrawable(
                mEmojiStart + index);
        // The bounds below are in pixels, derived from the screen density.
        float scale = context.getResources().getDisplayMetrics().density;
        // Example: density 2 and wh 40 give bounds (2, 2, 48, 48), so the image is 46 px square,
        // which is wh + 3*density, with a 2 px offset.
        drawable.setBounds((int) scale, (int) scale, (int)(wh+4*scale), (int)(wh+4*scale));
        // The image is aligned to the bottom of the line rather than its baseline.
        return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
    }

    /**
     * Returns the running position of the key counted across all arrays in load order. The same
     * key in two arrays resolves to the first one. This throws if loadRes was
     * never called, because strings is still null.
     */
    private static int getIndex(String tagName) {
        int index = -1;
        int offset = 0;
        for (int j = 0; j < strings.size(); j++) {
            String[] array = strings.get(j);
            for (int i = 0, length = array.length; i < length; i++) {
                // The tag is trimmed, but array entries are compared as stored.
                if (tagName.trim().equals(array[i])) {
                    return offset + i;
                }
            }
            // Example: arrays of length 3 and 5; a key at position 1 of the second array returns 3
            // + 1 = 4.
            offset += array.length;
        }
        return index;
    }

    private static List<EmotionTag> getTags(String content) {
        List<EmotionTag> tags = null;
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(PATTERN)) {
            // The pattern is compiled again on each call.
            Pattern urlPattern = Pattern.compile(PATTERN);
            Matcher urlMatcher = urlPattern.matcher(content);
            // find() returns non-overlapping matches from left to right. When several keys could
            // match at one position, the alternative listed first in the pattern wins.
            while (urlMatcher.find()) {
                int indexBegin = urlMatcher.start();
                int indexEnd = urlMatcher.end();
                if (tags == null) {
                    tags = new ArrayList<EmotionTag>();
                }
                EmotionTag tag = new EmotionTag();
                tag.beginIdx = indexBegin;
                tag.endIdx = indexEnd;
                tag.tagName = content.substring(indexBegin, indexEnd);
                tags.add(tag);
            }
        }
        return tags;
    }

    public static boolean loadRes(Context context, int emojStart, int... args) {
        boolean flag = true;
        // Bad input returns false and keeps any earlier state; otherwise the result is always
        // true.
        if (args == null || context == null || args.length == 0) {
            return false;
        }
        mEmojiStart = emojStart;
        StringBuilder sbParten = new StringBuilder();
        sbParten.append("(");
        // Replaces the previous key list, so only arrays from the latest call are searched.
        strings = new ArrayList<String[]>();
        for (int arrayResId : args) {
            String[] strs = context.getResources().getStringArray(
                    arrayResId);
            for (int j = 0; j < strs.length; j++) {
                // A length above 1 means a key already follows "(", so "|" goes only between keys.
                if (sbParten.length() > 1) {
                    sbParten.append("|");
                }
                // Only the first character of each key is escaped. Example: "[smile]" becomes
                // "\[smile]". The rest stays regex syntax, and a key starting with a letter would
                // make Pattern reject the backslash.
                sbParten.append("\\").append(strs[j]);
            }
            strings.add(strs);
        }
        sbParten.append(")");
        PATTERN = sbParten.toString();
        return flag;
    }


}
