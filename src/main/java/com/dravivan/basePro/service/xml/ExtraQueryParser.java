/*
 * Parses an extra-info reply from XML text into one UserEntity, using the same pull-parser loop as
 * the basic user query but reading different fields. A start tag s creates the entity; i, u, a, b
 * and d then set user id, display id, sex flag, birthday and signature, and other tags are
 * skipped. Null or empty input, or a parse or read error, yields null.
 */
package com.dravivan.basePro.service.xml;

import android.text.TextUtils;

import com.dravivan.basePro.service.entity.UserEntity;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Description : 额外基本信息
 */
public class ExtraQueryParser {

    /**
     * 查询基本信息
     */

    public static synchronized UserEntity parseUser(String data) {
        // Only an s start tag makes this non-null, so a document without s returns null.
        UserEntity entity = null;
        if (TextUtils.isEmpty(data))
            return entity;

        XmlPullParser parser;
        ByteArrayInputStream streamReader = null;
        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
            streamReader = new ByteArrayInputStream(data
                    .getBytes());
            parser.setInput(streamReader, "UTF-8");
            int event_type = parser.getEventType();
            String node_name;
            while (event_type != XmlPullParser.END_DOCUMENT) {
                node_name = parser.getName();
                switch (event_type) {
                    case XmlPullParser.START_TAG:

                        if ("s".equals(node_name)) {
                            entity = new UserEntity();
                            break;
                        }
                        if ("i".equals(node_name)) {
                            entity.setUserId(Integer.parseInt(parser.nextText()));
                            break;
                        }

                        if ("u".equals(node_name)) {
                            // u is kept as text, unlike i and a, which are parsed as integers and
                            // throw NumberFormatException on non-digits.
                            entity.setDisplayId(parser.nextText());
                            break;
                        }

                        if ("a".equals(node_name)) {
                            entity.setSexFlag(Integer.parseInt(parser.nextText()));
                            break;
                        }

                        if ("b".equals(node_name)) {
                            String value = parser.nextText();
                            // The literal text null is stored as an empty string, so a reply whose
                            // birthday is the word null yields "" instead.
                            if("null".equals(value)){
                                value = "";
                            }
                            entity.setBirthday(value);
                            break;
                        }

                        if ("d".equals(node_name)) {
                            entity.setSignature(parser.nextText());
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
            // Discards any partly filled entity when parsing fails.
            entity = null;
        } catch (IOException e) {
            e.printStackTrace();
            entity = null;
        } finally {
            try {
                if (streamReader != null) {
                    streamReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return entity;
    }
}
