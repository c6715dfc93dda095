/*
 * Extracts the group id from an XML reply by streaming the string through a pull parser and
 * keeping the text of the g element. It returns null when the input is empty or when the XML
 * cannot be parsed or read.
 */
package com.dravivan.basePro.service.xml.group;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CreateGroupParser
{
	/**
	 * 创建群组
	 * 
	 * @param xmlStr
	 * @return 返回群组id
	 */
	public static synchronized String parseGroupId( String xmlStr )
	{
		String gId = null;
		if ( TextUtils.isEmpty( xmlStr ) )
			return gId;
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
			// Every event is visited but only start tags are checked, so a later g element
			// overwrites an id taken from an earlier one.
			while ( eventType != XmlPullParser.END_DOCUMENT )
			{
				name = parser.getName();
				switch ( eventType )
				{
				case XmlPullParser.START_TAG:
				{
					// 群id
					if ( "g".equals( name ) )
						gId = parser.nextText();
					break;
				}
				}
				// After nextText the parser rests on the closing tag, so next moves past it to the
				// following event.
				eventType = parser.next();
			}
		}
		catch ( XmlPullParserException e )
		{
			e.printStackTrace();
			// A failure discards any id already read, so callers get null rather than a partial
			// result.
			gId = null;
		}
		catch ( IOException e )
		{
			e.printStackTrace();
			gId = null;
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
					e.printStackTrace();
				}
		}
		return gId;
	}

}
