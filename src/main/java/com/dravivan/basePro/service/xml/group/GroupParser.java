/*
 * Turns an XML string of groups into a list of GroupEntity objects by walking it with a pull
 * parser. Each g start tag creates a new entity and appends it. The d, n and p elements that
 * follow fill in that most recent entity. The p text is stored raw and also read as JSON to get an
 * integer type. Empty input, or any XML or I/O error, yields null instead of a list.
 */
package com.dravivan.basePro.service.xml.group;

import android.text.TextUtils;

import com.dravivan.basePro.service.entity.GroupEntity;
import com.lanmenix.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GroupParser {

    /**
     * Synchronized on the class, so concurrent calls run one at a time. A d, n or p element must
     * come after a g element, because group stays null until the first g is seen. The list is a
     * CopyOnWriteArrayList, so callers may iterate it while others change it.
     */
    public synchronized static List<GroupEntity> parseGetMyGroups(String groups) {
        List<GroupEntity> groupList = null;
        if (!TextUtils.isEmpty(groups)) {
            groupList = new CopyOnWriteArrayList<GroupEntity>();
            ByteArrayInputStream stream = null;
            try {
                GroupEntity group = null;
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = factory.newPullParser();
                stream = new ByteArrayInputStream(groups.getBytes());
                parser.setInput(stream, "UTF-8");
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    String type = parser.getName();
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if ("g".equals(type)) {
                                // each group is added as soon as its element starts and filled in afterwards
                                group = new GroupEntity();
                                groupList.add(group);
                            } else if ("d".equals(type)) {
                                group.setGroupId(parser.nextText());
                            } else if ("n".equals(type)) {
                                group.setGroupName(parser.nextText());
                            } else if ("p".equals(type)) {
                                String extraProperties = parser.nextText();
                                group.setExtraProperties(extraProperties);
                                if (!TextUtils.isEmpty(extraProperties)) {
                                    try {
                                        JSONObject object = new JSONObject(
                                                extraProperties);
                                        // optInt returns 0 when f is absent or not a number, so
                                        // such groups get type 0. A JSON error is only logged and
                                        // leaves the raw properties set on the group.
                                        group.setType(object.optInt("f"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    LogUtil.i("extra properties data error!");
                                }
                            }
                            break;
                    }
                    eventType = parser.next();
                }
            } catch (XmlPullParserException e) {
                // A partly built list is dropped so that callers get null rather than incomplete
                // groups.
                groupList = null;
                e.printStackTrace();
            } catch (IOException e) {
                groupList = null;
                e.printStackTrace();
            } finally {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return groupList;
    }
}
