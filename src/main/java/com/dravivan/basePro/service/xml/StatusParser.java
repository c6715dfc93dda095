/*
 * Walks the XML of a status push and pairs each user id with the status that follows it. It fills
 * one map and sorts the trimmed ids into the caller's online and offline lists at the same time.
 * Errors are logged and the method returns what was read so far, so the map and the lists can both
 * be partly filled. Calls are serialized on the class lock.
 */
package com.dravivan.basePro.service.xml;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads the friends' online status push: one "u" element a user with its id ("i") and status
 * ("t", 1 online, anything else offline).
 */
public class StatusParser {

    /**
     * The one status value that counts as online; every other number goes to offIds.
     */
    public static final int STATUS_ONLINE = 1;

    /**
     * Returns user id to status, and appends the ids to onIds or offIds by status. An XML error
     * gives what was read before it.
     */
    public static synchronized Map<Integer, Integer> parseStatus(String data, List<String> onIds, List<String> offIds) {
        Map<Integer, Integer> statusMap = new HashMap<Integer, Integer>();
        if (TextUtils.isEmpty(data)) {
            // Returns before the lists are touched, so empty input leaves onIds and offIds
            // unchanged.
            return statusMap;
        }
        ByteArrayInputStream bais = null;
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            bais = new ByteArrayInputStream(data.getBytes());
            parser.setInput(bais, "UTF-8");
            // Carries the latest "i" text to the next "t". Resetting it at each "u" means a "t"
            // that comes before its own "i" is skipped, not given the previous user's id.
            String userId = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String nodeName = parser.getName();
                    if ("u".equals(nodeName)) {
                        userId = null;
                    } else if ("i".equals(nodeName)) {
                        userId = parser.nextText();
                    } else if ("t".equals(nodeName) && !TextUtils.isEmpty(userId)) {
                        // A non-numeric status or id throws, and the catch below stops the loop,
                        // so later users are dropped.
                        int status = Integer.parseInt(parser.nextText().trim());
                        // A repeated id overwrites its map entry, but it is appended to the lists
                        // again. For <r><u><i>7</i><t>1</t></u><u><i>9</i><t>0</t></u></r> the map
                        // is {7=1, 9=0}, onIds is ["7"] and offIds is ["9"].
                        statusMap.put(Integer.valueOf(userId.trim()), status);
                        if (status == STATUS_ONLINE) {
                            // Null lists throw NullPointerException here, which is not caught.
                            onIds.add(userId.trim());
                        } else {
                            offIds.add(userId.trim());
                        }
                    }
                }
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bais != null) {
                    bais.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return statusMap;
    }
}
