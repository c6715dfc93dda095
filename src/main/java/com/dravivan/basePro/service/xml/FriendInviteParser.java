/*
 * Turns an XML response into one FriendInvite by walking it with a pull parser: an r start tag
 * creates the object, and the i and n tags that follow set its integer user id and user name from
 * their text. An empty response gives null, and so does an XML or I/O error reported by the
 * parser.
 */
package com.dravivan.basePro.service.xml;

import android.text.TextUtils;

import com.dravivan.basePro.service.entity.FriendInvite;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class FriendInviteParser {

    /**
     * Synchronized on the class, so concurrent calls parse one at a time; the input stream is
     * closed in the finally block whatever the outcome.
     */
    public static synchronized FriendInvite parseInvite(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        FriendInvite _friendInvite = null;
        XmlPullParser parser = null;
        ByteArrayInputStream bais = null;


        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
            bais = new ByteArrayInputStream(response.getBytes());
            parser.setInput(bais, "UTF-8");

            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String nodeName = parser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG: {
                        // A later r tag replaces the object, so only fields read after the last r
                        // end up in the result.
                        if ("r".equals(nodeName)) {
                            _friendInvite = new FriendInvite();
                        } else if ("i".equals(nodeName)) {
                            // nextText consumes the element's text and stops on its end tag, so
                            // the following next() moves past the element; for example <i>42</i>
                            // gives user id 42.
                            _friendInvite.setUserId(Integer.parseInt(parser.nextText()));
                        } else if ("n".equals(nodeName)) {
                            _friendInvite.setUserName(parser.nextText());
                        }
                        break;
                    }
                    default:
                        break;
                }

                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            _friendInvite = null;
        } catch (IOException e) {
            e.printStackTrace();
            _friendInvite = null;
        } finally {
            try {
                if (bais != null) {
                    bais.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return _friendInvite;
    }

}
