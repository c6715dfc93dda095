package com.dravivan.basePro.service.xml;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads the user id ("i") of a registration reply; the device registration also carries the
 * password ("d") to sign in with.
 */
public class UserIdParser {

    /**
     * The new user's id, or null for empty input, no "i" or an XML error.
     */
    public static synchronized String parseUserIds(String response) {
        String[] values = parse(response);
        // When not null, the id is never empty.
        return values == null ? null : values[0];
    }

    /**
     * {id, password}, or null when there is no "i". A missing "d" gives "" as the password.
     */
    public static synchronized String[] parseUserIdAndPwd(String response) {
        String[] values = parse(response);
        // The password is null only when there was no "d"; an empty "d" already gives "".
        if (values != null && values[1] == null) {
            values[1] = "";
        }
        return values;
    }

    /**
     * Each call builds a new array, so parseUserIdAndPwd can change its second slot.
     */
    private static String[] parse(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        String userId = null;
        String password = null;
        ByteArrayInputStream bais = null;
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            bais = new ByteArrayInputStream(response.getBytes());
            parser.setInput(bais, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String nodeName = parser.getName();
                    if ("i".equals(nodeName)) {
                        // A later "i" overwrites an earlier one.
                        userId = parser.nextText();
                    } else if ("d".equals(nodeName)) {
                        password = parser.nextText();
                    }
                }
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (bais != null) {
                    bais.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // An empty "i" counts as missing.
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        return new String[]{userId, password};
    }
}
