/*
 * Reads two kinds of group invitation XML into entity objects. Both methods share one shape: they
 * stream the string through a pull parser and create the result object when an r element starts.
 * They then fill its fields from the text of the single-letter child elements that follow. Because
 * both are static synchronized, they lock the class and never run at the same time. Empty input,
 * or XML that cannot be parsed or read, gives null.
 */
package com.dravivan.basePro.service.xml.group;

import android.text.TextUtils;

import com.dravivan.basePro.service.entity.GroupEntity;
import com.dravivan.basePro.service.entity.GroupStatus;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GroupInviteParser
{
	/**
	 * 解析邀请群信息
	 * 
	 * @param xmlStr
	 * @return
	 */
	public static synchronized GroupEntity parseGroup( String xmlStr )
	{
		// Stays null unless an r element is seen, so a document without r returns null even when
		// it parses.
		GroupEntity groupEntity = null;
		if ( TextUtils.isEmpty( xmlStr ) )
			return groupEntity;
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
					// The r element must come before i, g, n and d, because those branches write
					// into the object r creates; a second r starts a fresh object and drops the
					// fields read so far. Non-numeric i text makes Integer.parseInt throw
					// NumberFormatException, which neither catch block handles, so it reaches the
					// caller.
					if ( "r".equals( name ) )
					{
						groupEntity = new GroupEntity();
					}
					else if ( "i".equals( name ) )
					{
						// 邀请人
						groupEntity.setSponsorId( Integer.parseInt( parser.nextText() ) );
					}
					else if ( "g".equals( name ) )
					{
						// 群id
						groupEntity.setGroupId( parser.nextText() );
					}
					else if ( "n".equals( name ) )
					{
						// 群名
						groupEntity.setGroupName( parser.nextText() );
					}
					else if ( "d".equals( name ) )
					{
						// 群描述
						groupEntity.setGroupDesc( parser.nextText() );
					}
					break;
				}
				}
				eventType = parser.next();
			}
		}
		catch ( XmlPullParserException e )
		{
			e.printStackTrace();
			// Parse and read failures replace a partly filled entity with null.
			groupEntity = null;
		}
		catch ( IOException e )
		{
			e.printStackTrace();
			groupEntity = null;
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
		
		return groupEntity;
	}

	/**
	 * 群邀请
	 * 
	 * @param xmlStr
	 * 
	 */
	public static synchronized GroupStatus parseGroupInvite( String xmlStr )
	{
		// As in parseGroup, the status only exists once an r element has started.
		GroupStatus status = null;
		if ( TextUtils.isEmpty( xmlStr ) )
			return status;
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
				// The a text is hexadecimal seconds, turned into milliseconds. For example
				// "5f5e1000" is 1600000000 seconds, stored as 1600000000000. As with i, text that
				// is not valid for parseInt or parseLong throws uncaught to the caller.
				case XmlPullParser.START_TAG:
				{
					if ( "r".equals( name ) )
					{
						status = new GroupStatus();
					}
					else if ( "i".equals( name ) )
					{
						// 邀请人
						status.setUserId( Integer.parseInt( parser.nextText() ) );
					}
					else if ( "g".equals( name ) )
					{
						// 群id
						status.setGroupId( parser.nextText() );
					}
					else if ( "a".equals( name ) )
					{
						// 邀请时间
						status.setTime( Long.parseLong(parser.nextText(), 16)*1000L );
					}
					break;
				}
				}
				// Advances past the end tag that nextText left the parser on.
				eventType = parser.next();
			}
		}
		catch ( XmlPullParserException e )
		{
			e.printStackTrace();
			status = null;
		}
		catch ( IOException e )
		{
			e.printStackTrace();
			status = null;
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
		
		return status;
	}

}
