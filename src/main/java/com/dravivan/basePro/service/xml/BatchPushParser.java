/*
 * Parses a batch of users from XML text, appending one UserEntity per u start tag to the caller's
 * list. Tags i, n, h, p and v that follow a u fill the entity most recently added; other tags are
 * skipped. Because each entity is added before its fields are read, the list holds the same
 * objects that later tags update. Nothing is returned; the results live only in the list.
 */
package com.dravivan.basePro.service.xml;

import android.text.TextUtils;

import com.dravivan.basePro.service.entity.UserEntity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BatchPushParser {
    /**
     * users must be non-null and mutable; null or empty data returns at once and leaves the list
     * untouched.
     */
    public static synchronized void parseBatchUsers(String data, List<UserEntity> users) {

        if (TextUtils.isEmpty(data))
            return;

        XmlPullParser parser;
        ByteArrayInputStream streamReader = null;
        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
            streamReader = new ByteArrayInputStream(data
                    .getBytes());
            parser.setInput(streamReader, "UTF-8");
            int event_type = parser.getEventType();
            String node_name;
            // Declared outside the loop so each field tag writes into the entity of the last u
            // seen rather than a new object.
            UserEntity entity = null;
            while (event_type != XmlPullParser.END_DOCUMENT) {
                node_name = parser.getName();
                switch (event_type) {
                    case XmlPullParser.START_TAG:
                        if ("u".equals(node_name)) {
                            entity = new UserEntity();
                            users.add(entity);
                            break;
                        }
                        if ("i".equals(node_name)) {
                            entity.setUserId(Integer.parseInt(parser.nextText()));
                            break;
                        }
                        if ("n".equals(node_name)) {
                            entity.setUserNickName(parser.nextText());
                            break;
                        }
                        if ("h".equals(node_name)) {
                            entity.setHeadFlag(Integer.valueOf(parser.nextText()));
                            break;
                        }
                        if ("p".equals(node_name)) {
                            entity.setCellPhone(parser.nextText());
                            break;
                        }
                        if ("v".equals(node_name)) {
                            entity.setVipEndTime(Long.valueOf(parser.nextText()));
                            break;
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                event_type = parser.next();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // Clears the whole list, including entries the caller put there before this call, so a
            // failed parse leaves it empty rather than half filled.
            users.clear();
        } catch (IOException e) {
            e.printStackTrace();
            users.clear();
        } finally {
            try {
                if (streamReader != null) {
                    streamReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

}
