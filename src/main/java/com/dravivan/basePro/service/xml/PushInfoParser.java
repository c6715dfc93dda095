/*
 * Turns one XML push into a PushInfoEntity by walking the pull parser's events and copying the
 * text of the "t", "i" and "n" elements, at any depth, into the entity. The result counts only if
 * an "i" element was read. Any XML, I/O or number error ends the parse with null. The static
 * method is synchronized on the class, so concurrent calls run one at a time.
 */
package com.dravivan.basePro.service.xml;

import android.text.TextUtils;

import com.dravivan.basePro.service.entity.PushInfoEntity;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads the push that a user changed his info: type ("t", 1 nickname, 2 head image), user id
 * ("i") and the new nickname ("n").
 */
public class PushInfoParser {

    /**
     * Returns null for empty input, a missing user id or an XML or number error.
     */
    public static synchronized PushInfoEntity parseUser(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        PushInfoEntity entity = new PushInfoEntity();
        // Only the "i" branch sets this, so a push with a type and nickname but no user id gives
        // null.
        boolean hasUser = false;
        ByteArrayInputStream bais = null;
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            // Reads the whole string from memory; the stream is closed in finally on every path.
            bais = new ByteArrayInputStream(data.getBytes());
            parser.setInput(bais, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String nodeName = parser.getName();
                    if ("t".equals(nodeName)) {
                        // Trimmed before parsing; text like "x" throws NumberFormatException,
                        // which drops the whole result.
                        entity.setType(Integer.parseInt(parser.nextText().trim()));
                    } else if ("i".equals(nodeName)) {
                        entity.setUserId(Integer.parseInt(parser.nextText().trim()));
                        hasUser = true;
                    } else if ("n".equals(nodeName)) {
                        // Kept as read, untrimmed. For <u><t>1</t><i>42</i><n>Ann</n></u> the
                        // entity gets type 1, user 42 and nickname "Ann".
                        entity.setNickname(parser.nextText());
                    }
                }
                // nextText leaves the parser on the element's end tag, so next moves on from there
                // without skipping a sibling.
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (NumberFormatException e) {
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
        // If an element repeats, its last value wins.
        return hasUser ? entity : null;
    }
}
