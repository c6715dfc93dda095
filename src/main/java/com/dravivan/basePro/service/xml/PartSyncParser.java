/*
 * Applies an incremental sync response to two caller-owned lists, ids to add and ids to delete,
 * and returns the timestamp text of the t tag. Each i tag holds "@"-separated entries whose "+" or
 * "-" prefix sends the id to one list after removing it from both, so a later entry for an id
 * overrides an earlier one. On an XML or I/O error both lists are cleared and null is returned.
 */
package com.dravivan.basePro.service.xml;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PartSyncParser {

    /**
     * The lists are edited in place, so ids already in them are merged with the new entries rather
     * than replaced.
     */
    public static synchronized String parseUserIds(String response, List<String> needAddIds,
                                                   List<String> needDelIds) {

        if (TextUtils.isEmpty(response)) {
            return null;
        }

        String _timestamp = null;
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
                        if ("t".equals(nodeName)) {
                            _timestamp = parser.nextText();
                        } else if ("i".equals(nodeName)) {
                            // "@"-separated ids, "+" prefix means added, "-" prefix means deleted
                            String[] array = parser.nextText().split("@");
                            // For "+5@-7@9", "5" goes to needAddIds and "7" to needDelIds, while
                            // "9" has no prefix and is skipped, as is the single empty entry an
                            // empty i element splits into.
                            for (int i = 0; i < array.length; i++) {
                                String mIds = "";
                                if (array[i].indexOf("+") == 0) {
                                    mIds = array[i].substring(1);
                                    // Removing the id from both lists first keeps it in at most
                                    // one of them, placed at the end; "+5@-5" leaves "5" only in
                                    // needDelIds. List.remove(Object) drops only the first match.
                                    if (needAddIds.contains(mIds)) {
                                        needAddIds.remove(mIds);
                                    }

                                    if (needDelIds.contains(mIds)) {
                                        needDelIds.remove(mIds);
                                    }

                                    needAddIds.add(mIds);
                                } else if (array[i].indexOf("-") == 0) {
                                    mIds = array[i].substring(1);
                                    if (needAddIds.contains(mIds)) {
                                        needAddIds.remove(mIds);
                                    }

                                    if (needDelIds.contains(mIds)) {
                                        needDelIds.remove(mIds);
                                    }

                                    needDelIds.add(mIds);
                                }
                            }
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
            // Both lists are emptied entirely, losing entries from before the call too.
            needAddIds.clear();
            needDelIds.clear();
            _timestamp = null;
        } catch (IOException e) {
            e.printStackTrace();
            needAddIds.clear();
            needDelIds.clear();
            _timestamp = null;
        } finally {
            try {
                if (bais != null) {
                    bais.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return _timestamp;
    }

}
