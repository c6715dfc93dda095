/*
 * Reads one group status reply from XML into a GroupStatus. An r element creates the object, and
 * the g, t, u and a elements set its group id, status, user id and time. Empty input, or an XML or
 * I/O error, returns null.
 */
package com.dravivan.basePro.service.xml.group;

import android.text.TextUtils;

import com.dravivan.basePro.service.entity.GroupStatus;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GroupStatusParser {
	
	/**
	 * The g, t, u and a elements need an earlier r, since group is null before it. A non-numeric
	 * t, u or a throws NumberFormatException out of this method, because it is not caught here.
	 * For a, the hex text 3c becomes 60 seconds and is stored as 60000.
	 */
	public synchronized static GroupStatus parseGroup(String result) {
		GroupStatus group = null;
		if (!TextUtils.isEmpty(result)) {
			ByteArrayInputStream stream = null;
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser parser = factory.newPullParser();
				stream = new ByteArrayInputStream(result.getBytes());
				parser.setInput(stream, "UTF-8");
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					String type = parser.getName();
					switch (eventType) {
					case XmlPullParser.START_TAG:
						if ("r".equals(type)) {
							group = new GroupStatus();
						} else if ("g".equals(type)) {
							group.setGroupId(parser.nextText());
						} else if ("t".equals(type)) {
							group.setStatus(Integer.parseInt(parser.nextText()));
						} else if ("u".equals(type)) {
							group.setUserId(Integer.parseInt(parser.nextText()));	
						} else if ("a".equals(type)) {
							// hex seconds converted to milliseconds
							group.setTime(Long.parseLong(parser.nextText(), 16) * 1000);
						}
						break;
					}
					eventType = parser.next();
				}
			} catch (XmlPullParserException e) {
				group = null;
				e.printStackTrace();
			} catch (IOException e) {
				group = null;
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
		return group;
	}
}
