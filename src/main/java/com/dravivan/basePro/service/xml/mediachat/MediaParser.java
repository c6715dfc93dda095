/*
 * Turns XML push messages about a media chat into MediaChatEntry objects, with one static method
 * for each message kind: invite, apply, end and status. Each method runs a fresh XmlPullParser
 * over the string's bytes and creates the entry when it meets an "r" start tag. It then fills
 * fields from the text of the single-letter child tags that method knows. No data is shared
 * between calls, but every method is static synchronized, so all calls lock the class and run one
 * at a time. Empty input and XML or stream errors give null.
 */
package com.dravivan.basePro.service.xml.mediachat;

import android.text.TextUtils;

import com.dravivan.basePro.service.entity.mediachat.MediaChatEntry;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds no fields, so each parse depends only on its argument; the class lock only serialises
 * callers.
 */
public class MediaParser {


    /**
     * Reads an invite push: "i" gives the from id, "y" the to id and "c" the call id. For example,
     * <r><i>5</i><y>9</y><c>abc</c></r> gives fromId 5, toId 9 and callId "abc".
     */
    public synchronized static MediaChatEntry parseInvitPush(String xmlString){
        // TextUtils.isEmpty is true for both null and "", so neither case builds a parser.
        if(TextUtils.isEmpty(xmlString)){
            return null;
        }

        MediaChatEntry mediaChatEntry = null;
        ByteArrayInputStream in = null;
        try {

            // A new factory and parser are made on every call, so no parser state carries over
            // between messages.
            XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
            in = new ByteArrayInputStream(xmlString.getBytes());
            xpp.setInput(in,"UTF-8");

            // getName returns null for events that are not tags, and "x".equals(null) is false, so
            // text and whitespace events fall through the switch untouched.
            int eventType = xpp.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT){
                String nodeName = xpp.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // "r" must open before any child tag, because the children write into the
                        // entry made here. A second "r" replaces the entry and drops the fields
                        // already read.
                        if("r".equals(nodeName)){
                            mediaChatEntry = new MediaChatEntry();
                        }else if("i".equals(nodeName)){
                            // nextText reads up to the element's end tag, so the next() at the
                            // bottom of the loop moves past the whole element. Integer.parseInt
                            // throws NumberFormatException on text that is not a number, and
                            // neither catch below handles it, so it reaches the caller.
                            String fromId = xpp.nextText();
                            mediaChatEntry.setFromId(Integer.parseInt(fromId));
                        }else if("y".equals(nodeName)){
                            String toId = xpp.nextText();
                            mediaChatEntry.setToId(Integer.parseInt(toId));
                        }else if("c".equals(nodeName)){
                            mediaChatEntry.setCallId(xpp.nextText());
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }

                // Advancing here, after the switch, means every event is dispatched once before
                // the END_DOCUMENT check.
                eventType = xpp.next();
            }

        } catch (XmlPullParserException e) {
            // Discards a partly filled entry, so a parse error always yields null rather than half
            // the fields.
            mediaChatEntry = null;
            e.printStackTrace();

        } catch (IOException e) {
            mediaChatEntry = null;
            e.printStackTrace();
        }finally {
            // Closes the stream whether parsing finished, failed, or threw an exception that was
            // not caught.
            try {
                if(in != null){
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Still null if the document held no "r" tag.
        return mediaChatEntry;
    }



    /**
     * Reads a reply to a chat request. It carries the reply status ("a"), the device index
     * attributes on "i" and "y", the UDP address ("t") and port ("s"), a key ("k"), the call id
     * ("c") and a room id ("m").
     */
    public synchronized static MediaChatEntry parseApplyPush(String xmlString){
        if(TextUtils.isEmpty(xmlString)){
            return null;
        }

        MediaChatEntry mediaChatEntry = null;
        ByteArrayInputStream in = null;
        try {

            XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
            in = new ByteArrayInputStream(xmlString.getBytes());
            xpp.setInput(in,"UTF-8");

            int eventType = xpp.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT){
                String nodeName = xpp.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if("r".equals(nodeName)){
                            mediaChatEntry = new MediaChatEntry();
                        }else if("a".equals(nodeName)){
                            String status = xpp.nextText();
                            int intState = Integer.parseInt(status);
                            // Only the value 2 means reject; any other integer, such as 0 or 1, is
                            // stored as agree.
                            if (2 == intState) {
                                mediaChatEntry.setStatus(MediaChatEntry.Status.reject);
                            }else{
                                mediaChatEntry.setStatus(MediaChatEntry.Status.agree);
                            }
                        }else if("i".equals(nodeName)){
                            // The "d" attribute must be read before nextText, because attributes
                            // are only available while the parser sits on the start tag. If "d" is
                            // absent, getAttributeValue returns null and parseInt(null) throws
                            // NumberFormatException.
                            String deviceType = xpp.getAttributeValue(null, "d");
                            mediaChatEntry.setFromIndex(Integer.parseInt(deviceType));
                            String fromId = xpp.nextText();
                            mediaChatEntry.setFromId(Integer.parseInt(fromId));
                        }else if("y".equals(nodeName)){
                            // Same order as for "i": the device index comes from the attribute,
                            // then the id from the element text.
                            String deviceType = xpp.getAttributeValue(null, "d");
                            mediaChatEntry.setToIndex(Integer.parseInt(deviceType));
                            String toId = xpp.nextText();
                            mediaChatEntry.setToId(Integer.parseInt(toId));
                        }else if("t".equals(nodeName)){
                            // The address is kept as the raw text; only the port below is parsed
                            // as a number.
                            String udpIp = xpp.nextText();
                            mediaChatEntry.setUdpIp(udpIp);
                        }else if("s".equals(nodeName)){
                            // Here "s" is a port, while parseStatusPush reads "s" as a media
                            // status. Tag meanings are set per method, not shared.
                            String udpPort = xpp.nextText();
                            mediaChatEntry.setUdpPort(Integer.parseInt(udpPort));
                        }else if("k".equals(nodeName)){
                            String key = xpp.nextText();
                            mediaChatEntry.setKey(key);
                        }else if("c".equals(nodeName)){
                            String code = xpp.nextText();
                            mediaChatEntry.setCallId(code);
                        }else if("m".equals(nodeName)){
                            // The text of "m" is stored unchanged as the room id.
                            String msg = xpp.nextText();
                            mediaChatEntry.setRoomId(msg);
                        }else if("c".equals(nodeName)){
                            mediaChatEntry.setCallId(xpp.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = xpp.next();
            }

        } catch (XmlPullParserException e) {
            mediaChatEntry = null;
            e.printStackTrace();

        } catch (IOException e) {
            mediaChatEntry = null;
            e.printStackTrace();
        }finally {
            try {
                if(in != null){
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return mediaChatEntry;
    }


    /**
     * Reads an end-of-chat push with the same from, to and call fields as an invite, plus the room
     * id in "m".
     */
    public synchronized static MediaChatEntry parseEndPush(String xmlString){
        if(TextUtils.isEmpty(xmlString)){
            return null;
        }

        MediaChatEntry mediaChatEntry = null;
        ByteArrayInputStream in = null;
        try {

            // The parser is built as in the other methods, so the same rules on "r" order,
            // nextText and errors apply.
            XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
            in = new ByteArrayInputStream(xmlString.getBytes());
           xpp.setInput(in,"UTF-8");

            int eventType = xpp.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT){
                String nodeName = xpp.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if("r".equals(nodeName)){
                            mediaChatEntry = new MediaChatEntry();
                        }else if("i".equals(nodeName)){
                            String fromId = xpp.nextText();
                            mediaChatEntry.setFromId(Integer.parseInt(fromId));
                        }else if("y".equals(nodeName)){
                            String toId = xpp.nextText();
                            mediaChatEntry.setToId(Integer.parseInt(toId));
                        }else if("c".equals(nodeName)){
                            mediaChatEntry.setCallId(xpp.nextText());
                        }else if("m".equals(nodeName)){
                            String msg = xpp.nextText();
                            mediaChatEntry.setRoomId(msg);
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }

                eventType = xpp.next();
            }

        } catch (XmlPullParserException e) {
            mediaChatEntry = null;
            e.printStackTrace();

        } catch (IOException e) {
            mediaChatEntry = null;
            e.printStackTrace();
        }finally {
            try {
                if(in != null){
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return mediaChatEntry;
    }


    /**
     * Reads a status push with the end-push fields plus "s", parsed as an integer remote media
     * status.
     */
    public synchronized static MediaChatEntry parseStatusPush(String xmlString){
        if(TextUtils.isEmpty(xmlString)){
            return null;
        }

        MediaChatEntry mediaChatEntry = null;
        ByteArrayInputStream in = null;
        try {

            XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
            in = new ByteArrayInputStream(xmlString.getBytes());
            xpp.setInput(in,"UTF-8");

            int eventType = xpp.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT){
                String nodeName = xpp.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if("r".equals(nodeName)){
                            mediaChatEntry = new MediaChatEntry();
                        }else if("i".equals(nodeName)){
                            String fromId = xpp.nextText();
                            mediaChatEntry.setFromId(Integer.parseInt(fromId));
                        }else if("y".equals(nodeName)){
                            String toId = xpp.nextText();
                            mediaChatEntry.setToId(Integer.parseInt(toId));
                        }else if("c".equals(nodeName)){
                            mediaChatEntry.setCallId(xpp.nextText());
                        }else if("m".equals(nodeName)){
                            String msg = xpp.nextText();
                            mediaChatEntry.setRoomId(msg);
                        }else if("s".equals(nodeName)){
                            // For example, <s>3</s> sets remote media status 3; text that is not a
                            // number throws to the caller as with the ids.
                            String status = xpp.nextText();
                            mediaChatEntry.setRemoteMediaStatus(Integer.parseInt(status));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = xpp.next();
            }

        } catch (XmlPullParserException e) {
            mediaChatEntry = null;
            e.printStackTrace();

        } catch (IOException e) {
            mediaChatEntry = null;
            e.printStackTrace();
        }finally {
            try {
                if(in != null){
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Null when the input was empty, had no "r" tag, or failed to parse as XML.
        return mediaChatEntry;
    }

}
