/*
 * Parses a user-query reply from XML text into one UserEntity with a pull parser, walking events
 * until the end of the document. A start tag s creates the entity, and the one-letter tags i, n,
 * h, p, v and w that follow fill its fields; other tags are skipped. Each field's text is consumed
 * with nextText, and the loop's next() then moves past the matching end tag. Null or empty input,
 * or a parse or read error, yields null.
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
 * Description : pull 解析器
 */
public class BaseQueryParser {

    /**
     * 查询基本信息
     */

    public static synchronized UserEntity parseUser(String data) {
        // Stays null unless an s start tag is seen, so a well-formed document without s also
        // returns null.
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
                        // A second s start tag replaces the entity, so only fields read after the
                        // last s reach the result.
                        if ("s".equals(node_name)) {
                            entity = new UserEntity();
                            break;
                        }
                        if ("i".equals(node_name)) {
                            // i and w go through integer parsing and v through Long; non-numeric
                            // text throws NumberFormatException, which these catches do not
                            // handle, so it reaches the caller.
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
                        if ("w".equals(node_name)) {
                            entity.setIsExt(Integer.valueOf(parser.nextText()));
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
            // Drops any partly filled entity, so callers never receive one from a document that
            // failed to parse.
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
