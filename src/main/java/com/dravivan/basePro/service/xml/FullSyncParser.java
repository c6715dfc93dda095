/*
 * Parses sync responses from XML strings with a pull parser, each public method making its own
 * pass over the whole document. parseUserIds and parseUserIdsAndRemark fill a caller-supplied list
 * and return the text of the t tag as a timestamp, while isFullSync reports whether the c tag
 * holds "2". When the parser throws an XML or I/O error, the list methods clear the caller's list
 * and return null. Each method is synchronized on the class and closes its input stream in a
 * finally block.
 */
package com.dravivan.basePro.service.xml;

import android.text.TextUtils;

import com.dravivan.basePro.service.entity.UserRemarkEntity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class FullSyncParser {

    /**
     * Appends the text of every i tag to _userIdList in document order, keeping duplicates and
     * whatever the list already held. An empty response returns null and leaves the list
     * untouched.
     */
    public static synchronized String parseUserIds(String response, List<String> _userIdList) {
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
                        // Each t tag overwrites the timestamp, so with several t tags the last
                        // one's text is returned.
                        if ("t".equals(nodeName)) {
                            _timestamp = parser.nextText();
                        } else if ("i".equals(nodeName)) {
                            _userIdList.add(parser.nextText());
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
            // clear() empties the whole list, including entries the caller put there before the
            // call.
            _userIdList.clear();
            _timestamp = null;
        } catch (IOException e) {
            e.printStackTrace();
            _userIdList.clear();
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

    /**
     * Each u tag starts a new UserRemarkEntity that is added to the list at once; the i and m tags
     * after it fill in that most recent entity. For <u><i>12</i></u> the list gets one entry with
     * id "12" and remark "".
     */
    public static synchronized String parseUserIdsAndRemark(String response,
                                                            List<UserRemarkEntity> _userRemarkEntityList) {

        if (TextUtils.isEmpty(response)) {
            return null;
        }

        String _timestamp = null;
        XmlPullParser parser = null;
        ByteArrayInputStream bais = null;
        UserRemarkEntity _userRemarkEntity = null;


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
                        } else if ("u".equals(nodeName)) {
                            _userRemarkEntity = new UserRemarkEntity();
                            // Empty defaults mean an entry whose i or m tag is absent still has
                            // non-null fields.
                            _userRemarkEntity.setUserId("");
                            _userRemarkEntity.setUserRemark("");
                            _userRemarkEntityList.add(_userRemarkEntity);
                        } else if ("i".equals(nodeName)) {
                            String _userId = parser.nextText();
                            // Empty or null text is stored as "", so the entity never holds null
                            // here.
                            if (TextUtils.isEmpty(_userId)) {
                                _userId = "";
                            }

                            _userRemarkEntity.setUserId(_userId);
                        } else if ("m".equals(nodeName)) {
                            String _remarkName = parser.nextText();
                            if (TextUtils.isEmpty(_remarkName)) {
                                _remarkName = "";
                            }
                            _userRemarkEntity.setUserRemark(_remarkName);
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
            // The list is emptied entirely, so entities added before the error are dropped as
            // well.
            _userRemarkEntityList.clear();
            _timestamp = null;
        } catch (IOException e) {
            e.printStackTrace();
            _userRemarkEntityList.clear();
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

    /**
     * Each c tag overwrites the flag, so the last c decides: text "2" gives true, any other text
     * gives false. A missing c tag, an empty response or a parse error also give false.
     */
    public static synchronized boolean isFullSync(String response) {
        if (TextUtils.isEmpty(response)) {
            return false;
        }

        boolean isNeedFull = false;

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
                        if ("c".equals(nodeName)) {
                            isNeedFull = ("2".equals(parser.nextText())) ? true : false;
                        }
                        break;
                    }
                }

                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            isNeedFull = false;
        } catch (IOException e) {
            e.printStackTrace();
            isNeedFull = false;
        } finally {
            try {
                if (bais != null) {
                    bais.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return isNeedFull;
    }

}
