/*
 * Finds web addresses in text with a regular expression and turns each into a clickable URLSpan.
 * gatherLinks returns each match with its text and its start and end offsets, or null when nothing
 * matches; obtainShowText applies those offsets as spans to a SpannableString of the same text.
 */
package com.dravivan.component;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextLinkHelper {

    private static final String TAG = TextLinkHelper.class.getSimpleName();
    /**
     * Matches http, https or rtsp in any case, then "://", then either four dot-separated numbers
     * of 1 to 3 digits or nothing, followed by a run of letters, digits and . _ ? % & + - = / #;
     * the run may be empty and ends at the first other character, such as a colon or a space.
     */
    private static String WEB_REG = "(http|https|rtsp)://(([0-9]{1,3})\\.([0-9]{1,3})\\.([0-9]{1,3})\\.([0-9]{1,3})[A-Za-z0-9\\._\\?%&+\\-=/#]*|[A-Za-z0-9\\._\\?%&+\\-=/#]*)";
    public static final Pattern WEB_URL = Pattern.compile(WEB_REG, Pattern.CASE_INSENSITIVE);

    public static SpannableString obtainShowText(String text) {
        // null becomes empty text, giving a result with no spans.
        text = (text == null) ? "" : text;
        SpannableString ss = new SpannableString(text);

        List<LinkSpec> mLinks = gatherLinks(ss, WEB_URL);
        if (mLinks != null) {
            for (LinkSpec spec : mLinks) {

                URLSpan urlSpan = new URLSpan(spec.url) {
                    @Override
                    public void onClick(View widget) {
                        super.onClick(widget);
                    }
                };

                // Inclusive start, exclusive end: text later inserted at the start joins the link,
                // text inserted at the end does not.
                ss.setSpan(urlSpan, spec.start, spec.end,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }


        return ss;
    }

    public static final List<LinkSpec> gatherLinks(String text) {

        List<LinkSpec> list = null;

        if (text != null) {
            SpannableString ss = new SpannableString(text);
            list = gatherLinks(ss, WEB_URL);
        }

        return list;

    }

    public static final List<LinkSpec> gatherLinks(Spannable s, Pattern pattern) {

        List<LinkSpec> linkSpecList = null;
        Matcher m = pattern.matcher(s);

        while (m.find()) {
            int start = m.start();
            int end = m.end();

            if (linkSpecList == null) {
                linkSpecList = new ArrayList<LinkSpec>();
            }

            LinkSpec spec = new LinkSpec();

            String url = s.subSequence(start, end).toString();

            spec.url = url;
            spec.start = start;
            spec.end = end;

            linkSpecList.add(spec);
        }

        return linkSpecList;
    }

    public static class LinkSpec {
        public String url;
        public int start;
        public int end;
    }
}
