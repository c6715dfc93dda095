/*
 * Builds request XML for file transfers and reads the replies. The create methods append
 * one-letter nodes through XmlUtil inside an r element: a file-id request carrying a size, a
 * download request carrying the bytes already held, and a continue-upload request carrying the
 * file id. parserUploadPackage pulls the key k from an upload reply, rejecting it when o is not 1,
 * and parserDownloadPackage returns the o flag and t size as a pair. Both parsers return null for
 * null or empty bytes and on parse or read errors.
 */
package com.dravivan.basePro.service.xml;

import android.util.Pair;

import com.lanmenix.util.LogUtil;
import com.lanmenix.util.XmlUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Description : 包信息获取
 */
public class FilePackageParser {

    /**
     * Node t joins the decimal strings of cate and fileType with no separator, so cate 1 and
     * fileType 2 give t of 12; nodes are written in the order i, o, t, s.
     */
    public static String createGetFileId(int uid, int oprationType, int cate,int fileType, int size) {
        StringBuffer package_buffer = new StringBuffer(XmlUtil.createNodePre("r"));
        package_buffer
                .append(XmlUtil.createNode("i", String.valueOf(uid)))
                .append(XmlUtil.createNode("o", String.valueOf(oprationType)))
                .append(XmlUtil.createNode("t",  String.valueOf(cate)+String.valueOf(fileType)))
                .append(XmlUtil.createNode("s", String.valueOf(size)))
                .append(XmlUtil.createNodeSuf("r"));
        return package_buffer.toString();
    }

    public static String parserUploadPackage(byte[] data) {
        if (null == data || 0 == data.length)
            return null;

        String key = null;

        XmlPullParser parser;
        ByteArrayInputStream streamReader = null;
        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
            streamReader = new ByteArrayInputStream(data);

            parser.setInput(streamReader, "UTF-8");

            int eventType = parser.getEventType();
            String nodeName = null;
            // Starts at -1, so a reply without o is not rejected; only an o tag whose value is not
            // 1 stops the parse.
            int operationFlag = -1;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        if ("s".equals(nodeName)) {
                            break;
                        }
                         // This check only guards a key that comes after o in the document,
                         // because a k seen first returns before o is read.
                         if ("o".equals(nodeName)) {
                            operationFlag = Integer.parseInt(parser.nextText());
                            if (1 != operationFlag) {
                                LogUtil.d("update flag is not 1");
                                return null;
                            }
                            break;
                        }

                        if ("k".equals(nodeName)) {
                            key = parser.nextText();
                            // Returns on the first k, so later tags are never read; the finally
                            // block still closes the stream.
                            return key;
                        }
                    }
                }
                eventType = parser.next();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != streamReader) {
                    streamReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reached when no k appeared or an error was caught; in both cases key is still null.
        return key;

    }

    /**
     * haveSize goes into t, the same tag name the download reply's size is read from.
     */
    public static String createDownload(int uid, int oprationType,String fileId,int haveSize) {
        StringBuffer buffer = new StringBuffer(XmlUtil.createNodePre("r"));
        buffer
                .append(XmlUtil.createNode("i", String.valueOf(uid)))
                .append(XmlUtil.createNode("o", String.valueOf(oprationType)))
                .append(XmlUtil.createNode("k", fileId))
                .append(XmlUtil.createNode("t", String.valueOf(haveSize)))
                .append(XmlUtil.createNodeSuf("r"));
        return buffer.toString();
    }

    public static Pair<Integer,Integer> parserDownloadPackage(byte[] data) {
        if (null == data || 0 == data.length)
            return null;

        XmlPullParser parser;
        ByteArrayInputStream streamReader = null;
        try {
            // Logs the raw reply, decoded with the platform default charset, before parsing.
            LogUtil.d(new String(data));
            parser = XmlPullParserFactory.newInstance().newPullParser();
            streamReader = new ByteArrayInputStream(data);

            parser.setInput(streamReader, "UTF-8");

            int eventType = parser.getEventType();
            String nodeName = null;
            // Both stay -1 when their tag is missing, and a repeated tag keeps its last value; a
            // reply with o of 1 and t of 2048 gives the pair (1, 2048).
            int operationFlag = -1,size = -1;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        if ("s".equals(nodeName)) {
                            break;
                        }
                        if ("o".equals(nodeName)) {
                            // A non-numeric o or t throws NumberFormatException, which is not
                            // caught here and reaches the caller.
                            operationFlag = Integer.parseInt(parser.nextText());
                            break;
                        }
                        if("t".equals(nodeName)) {
                            size = Integer.parseInt(parser.nextText());
                            break;
                        }
                    }
                }
                eventType = parser.next();
            }

            return   Pair.create(operationFlag,size);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                if (null != streamReader) {
                    streamReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Only the catch paths get here, so null means the reply could not be parsed, while a pair
        // holding -1 means a tag was absent.
        return null;
    }

    public static String createContinueUpload(int uid , int oprationType,String fileId) {
        StringBuffer package_buffer = new StringBuffer(XmlUtil.createNodePre("r"));
        package_buffer
                .append(XmlUtil.createNode("i", String.valueOf(uid)))
                .append(XmlUtil.createNode("o", String.valueOf(oprationType)))
                .append(XmlUtil.createNode("k", fileId))
                .append(XmlUtil.createNodeSuf("r"));
        return package_buffer.toString();
    }
}
