/*
 * Reads XML authentication replies with an XmlPullParser, walking events until END_DOCUMENT and
 * taking the text of recognised elements via nextText. parseAuthResponse keeps the text of the
 * elements k, f, t, i, d, u, m, h and o in a map keyed by element name, while parseReAuthResponse
 * keeps only the text of t. Both return null for null or empty input and for any
 * XmlPullParserException or IOException, and close the byte stream in finally.
 */
package com.lanmenix.networkbase.protocol.parser;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 应用内部认证解析器
 */
public class AuthParser {

    /**
     * 解析应用认证返回
     * 
     * @param data
     */
    public static Map<String, String> parseAuthResponse(String data) {
        // TextUtils.isEmpty covers both null and "", so neither reaches the parser and the caller
        // gets null rather than an empty map.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        // Filled as elements are met: for <r><k>ab</k><f>1</f></r> it ends as {k=ab, f=1}, while
        // the unknown r adds nothing.
        Map<String, String> map = new HashMap<String, String>();
        XmlPullParser pullParser;
        ByteArrayInputStream inputStream = null;
        try {
            pullParser = XmlPullParserFactory.newInstance().newPullParser();
            inputStream = new ByteArrayInputStream(data.getBytes());
            pullParser.setInput(inputStream, "UTF-8");
            int eventType = pullParser.getEventType();
            String nodeName;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is read for every event but compared only inside the START_TAG case, so
                // text and end events are passed over.
                nodeName = pullParser.getName();
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("k".equals(nodeName)) {
                        // nextText reads the element's text and leaves the parser on its END_TAG.
                        // An element holding child tags makes it throw, and the whole call then
                        // returns null. A repeated name overwrites the earlier value.
                        map.put("k", pullParser.nextText());
                    } else if ("f".equals(nodeName)) {
                        map.put("f", pullParser.nextText());
                    } else if ("t".equals(nodeName)) {
                        map.put("t", pullParser.nextText());
                    } else if ("i".equals(nodeName)) {
                        map.put("i", pullParser.nextText());
                    } else if ("d".equals(nodeName)) {
                        map.put("d", pullParser.nextText());
                    } else if ("u".equals(nodeName)) {
                        map.put("u", pullParser.nextText());
                    } else if ("m".equals(nodeName)) {
                        map.put("m", pullParser.nextText());
                    } else if ("h".equals(nodeName)) {
                        map.put("h", pullParser.nextText());
                    } else if ("o".equals(nodeName)) {
                        map.put("o", pullParser.nextText());
                    }
                    break;
                }
                // Advancing past the END_TAG left by nextText lets the loop reach the next
                // sibling's START_TAG.
                eventType = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // If none of the nine names occur, the result is an empty map, not null.
        return map;
    }

    /**
     * 解析重连认证返回,只关注t节点
     * 
     * @param data
     */
    public static String parseReAuthResponse(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        String time = null;
        XmlPullParser pullParser;
        ByteArrayInputStream inputStream = null;
        try {
            pullParser = XmlPullParserFactory.newInstance().newPullParser();
            inputStream = new ByteArrayInputStream(data.getBytes());
            pullParser.setInput(inputStream, "UTF-8");
            int eventType = pullParser.getEventType();
            String nodeName;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                nodeName = pullParser.getName();
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("t".equals(nodeName)) {
                        // Each t overwrites time, so with several t elements the last text wins;
                        // with none, null is returned.
                        time = pullParser.nextText();
                    }
                    break;
                }
                eventType = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return time;
    }
}
