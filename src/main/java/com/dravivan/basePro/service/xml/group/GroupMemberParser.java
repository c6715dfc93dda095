/*
 * Parses group XML into a GroupEntity and its member list. parseInfo builds a new entity from the
 * i, n, d and p elements. The p element is either a plain numeric type or Base64 text decoded as
 * JSON, whose f flag picks the type. parseMember instead fills a group and a list that the caller
 * supplies, adding only member ids above 10000. Both methods lock the class, so neither runs while
 * the other does.
 */
package com.dravivan.basePro.service.xml.group;

import android.text.TextUtils;

import com.dravivan.basePro.service.entity.GroupEntity;
import com.dravivan.basePro.service.entity.UserEntity;
import com.lanmenix.securiety.Base64;
import com.lanmenix.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 群成员信息解析
 */
public class GroupMemberParser
{
	/**
	 * 群信息
	 * 
	 * @param xmlStr
	 * @return the group entity, or null on parse failure
	 */
	public static synchronized GroupEntity parseInfo(String xmlStr) {
		GroupEntity group = null;
		if (TextUtils.isEmpty(xmlStr)) {
			return group;
		}
		XmlPullParserFactory parseFactory;
		XmlPullParser parser;
		ByteArrayInputStream stream = null;
		try {
			parseFactory = XmlPullParserFactory.newInstance();
			parser = parseFactory.newPullParser();
			stream = new ByteArrayInputStream(xmlStr.getBytes());
			parser.setInput(stream, "UTF-8");
			// The entity is created before the loop, so XML that parses but has none of the
			// expected tags still returns a non-null, empty group.
			group = new GroupEntity();
			int eventType = parser.getEventType();
			String name;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				name = parser.getName();
				switch (eventType) {
					case XmlPullParser.START_TAG: {
						if ("i".equals(name)) {
							// 群所有者
							group.setSponsorId(Integer.parseInt(parser
									.nextText()));
						}
						else if ("n".equals(name)) {
							// 群名
							group.setGroupName(parser.nextText());
						}
						else if ("d".equals(name)) {
							// 群id
							group.setGroupId(parser.nextText());
						}
						else if ("p".equals(name)) {
							// Text made only of digits is taken directly as the type, for example
							// "12" gives type 12. Any other text, including empty text, is treated
							// as Base64.
							String nextText = parser.nextText();
							if (TextUtils.isEmpty(nextText)
									|| !TextUtils.isDigitsOnly(nextText)) {
								String properties = new String(
										Base64.decode(nextText));
								// The decoded string is stored as extra properties whether or not
								// it turns out to be valid JSON.
								group.setExtraProperties(properties);

								if (!TextUtils.isEmpty(properties)) {
									try {
										JSONObject jsonObject = new JSONObject(
												properties);
										// optInt yields 0 when f is missing or not a number, so
										// that case also gives type 0. f of 1 maps to type 100,
										// and any other value leaves the type unchanged.
										int tag = jsonObject.optInt("f");
										if (tag == 0) {
											group.setType(0);
										}
										else if (tag == 1) {
											group.setType(100);
										}
									} catch (JSONException e) {
										// Bad JSON is only logged; the group keeps the raw
										// properties and is still returned.
										LogUtil.e("catch", e);
									}
								}
								else {
									LogUtil.i("extra properties data error!");
								}
							}
							else {
								group.setType(Integer.parseInt(nextText));
							}
						}
						break;
					}
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			LogUtil.e("catch", e);
			// Only XML or IO failures null the result; a NumberFormatException from the i or type
			// text is not caught here.
			group = null;
		} catch (IOException e) {
			LogUtil.e("catch", e);
			group = null;
		}
		finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					LogUtil.e("catch", e);
				}
			}
		}
		return group;
	}

	/**
	 * 群成员信息
	 * 
	 * @param xmlStr
	 * @param group
	 * @param userEntities receives the parsed members; cleared on parse failure
	 */
	public static synchronized void parseMember( String xmlStr,
			GroupEntity group, List<UserEntity> userEntities )
	{
		// Empty input returns at once and leaves both the group and the list unchanged.
		if ( TextUtils.isEmpty( xmlStr ) )
			return;
		XmlPullParserFactory parseFactory;
		XmlPullParser parser;
		ByteArrayInputStream stream = null;
		try
		{
			parseFactory = XmlPullParserFactory.newInstance();
			parser = parseFactory.newPullParser();
			stream = new ByteArrayInputStream( xmlStr.getBytes() );
			parser.setInput( stream, "UTF-8" );
			int eventType = parser.getEventType();
			String name;
			while ( eventType != XmlPullParser.END_DOCUMENT )
			{
				name = parser.getName();
				switch ( eventType )
				{
					case XmlPullParser.START_TAG:
					{
						// Only these four tags have their text read; all other start tags are
						// passed over.
						if ( "u".equals( name ) || "i".equals( name )
								|| "n".equals( name ) || "g".equals( name ) )
						{
							String nextText = parser.nextText();
							// A u id of 10000 or less is skipped, so 10001 is added but 10000 is
							// not. Such an entry also matches none of the later branches, because
							// its name is u.
							if ( "u".equals( name )
									&& Integer.parseInt( nextText ) > 10000 )
							{
								// 成员id
								UserEntity userEntity = new UserEntity();
								userEntity.setUserId( Integer
										.parseInt( nextText ) );
								// Members are appended to the caller's list; existing entries
								// stay, and duplicate ids are not filtered.
								userEntities.add( userEntity );
							}
							else if ( "i".equals( name ) )
							{
								// 群所有者
								group.setSponsorId( Integer.parseInt(
										nextText ) );
							}
							else if ( "n".equals( name ) )
							{
								// 群名
								group.setGroupName( nextText );
							}
							else if ( "g".equals( name ) )
							{
								// 群id
								group.setGroupId( nextText );
							}
						}
						break;
					}
				}
				eventType = parser.next();
			}
		}
		catch ( XmlPullParserException e )
		{
			LogUtil.e( "catch", e );
			// A failure clears the entire list, including entries that were there before the call,
			// while group fields already set stay as they were.
			userEntities.clear();
		}
		catch ( IOException e )
		{
			LogUtil.e( "catch", e );
			userEntities.clear();
		}
		finally
		{
			if ( stream != null )
				try
				{
					stream.close();
				}
				catch ( IOException e )
				{
					LogUtil.e( "catch", e );
				}
		}
	}
}
