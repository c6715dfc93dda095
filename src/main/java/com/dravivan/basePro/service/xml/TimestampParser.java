/*
 * Pulls the text of the "t" element out of a friend reply by stepping through the parser's start
 * tags at any depth. Errors are logged and turned into null. The stream is closed in finally, and
 * calls are serialized on the class lock.
 */
package com.dravivan.basePro.service.xml;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads the friend-list timestamp ("t") that the friend replies carry.
 */
public class TimestampParser {

    /**
     * Returns the text of the last "t" element, or null for empty input, no "t" or an XML error.
     */
    public static synchronized String parseTimestamp(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        String timestamp = null;
        ByteArrayInputStream bais = null;
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            bais = new ByteArrayInputStream(response.getBytes());
            parser.setInput(bais, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // A later "t" overwrites an earlier one, so nested or repeated elements give the
                // last one in the document.
                if (event == XmlPullParser.START_TAG && "t".equals(parser.getName())) {
                    // Returned untrimmed, exactly as read, and possibly the empty string for
                    // <t></t>.
                    timestamp = parser.nextText();
                }
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // Cleared so that a document that breaks after a "t" does not return a half-read
            // value.
            timestamp = null;
        } catch (IOException e) {
            e.printStackTrace();
            timestamp = null;
        } finally {
            try {
                if (bais != null) {
                    bais.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return timestamp;
    }
}
