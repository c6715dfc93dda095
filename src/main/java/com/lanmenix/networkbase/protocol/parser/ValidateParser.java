/*
 * Maps XML version-check replies onto result objects with an XmlPullParser, filling one field per
 * recognised single-letter element as its START_TAG is met. parseValiateRsp fills a
 * ValidateRspEntity, including the key, file server address and port. parsenNativeRsp fills a
 * plain VersionInfo, including device id and time. The same letter can mean different fields: t is
 * the port in the first method and the time in the second. Both return null for empty input or on
 * XmlPullParserException or IOException, and close the stream in finally.
 */
package com.lanmenix.networkbase.protocol.parser;

import android.text.TextUtils;

import com.lanmenix.networkbase.protocol.VersionInfo;
import com.lanmenix.networkbase.protocol.impl.ValidateRspEntity;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 版本校验解析器以及原生版本解析器
 */
public class ValidateParser {

    /**
     * 校验主版本
     * 
     * @param data
     */
    public static ValidateRspEntity parseValiateRsp(String data) {
        // Null and "" both end here, before any object is created.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        // Created before parsing and filled field by field, so elements absent from the reply
        // leave their fields untouched by this method.
        ValidateRspEntity rspEntity = new ValidateRspEntity();
        XmlPullParser pullParser;
        ByteArrayInputStream inputStream = null;
        try {
            pullParser = XmlPullParserFactory.newInstance().newPullParser();
            inputStream = new ByteArrayInputStream(data.getBytes());
            pullParser.setInput(inputStream, "UTF-8");
            int eventType = pullParser.getEventType();
            String nodeName;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                nodeName = pullParser.getName();
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("f".equals(nodeName)) {
                        // Integer.parseInt throws NumberFormatException for non-numeric text such
                        // as an empty <f></f>. That exception is not among those caught, so it
                        // propagates to the caller instead of producing null.
                        rspEntity.setUpgradeIndicator(Integer.parseInt(pullParser.nextText()));
                    } else if ("u".equals(nodeName)) {
                        rspEntity.setUpgradeUrl(pullParser.nextText());
                    } else if ("m".equals(nodeName)) {
                        rspEntity.setUpgradeDesc(pullParser.nextText());
                    } else if ("i".equals(nodeName)) {
                        // Parsed the same way as f: <i>42</i> sets user id 42, while <i>abc</i>
                        // throws out of the method.
                        rspEntity.setUserId(Integer.parseInt(pullParser.nextText()));
                    } else if ("j".equals(nodeName)) {
                        rspEntity.setKey(pullParser.nextText());
                    } else if ("p".equals(nodeName)) {
                        rspEntity.setPaIp(pullParser.nextText());
                    } else if ("t".equals(nodeName)) {
                        // Here t is stored as the port string, unparsed.
                        rspEntity.setPaPort(pullParser.nextText());
                        // 版本信息
                    } else if ("h".equals(nodeName)) {
                        // h and o are kept as strings for the main and sub version.
                        rspEntity.setMainVer(pullParser.nextText());
                    } else if ("o".equals(nodeName)) {
                        rspEntity.setSubVer(pullParser.nextText());
                    }
                    break;
                }
                eventType = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // For <r><f>0</f><j>k1</j></r>, the entity has upgrade indicator 0 and key k1, with every
        // other field left unset.
        return rspEntity;
    }

    /**
     * 校验native版本
     * 
     * @param data
     */
    public static VersionInfo parsenNativeRsp(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        VersionInfo versionInfo = new VersionInfo();
        XmlPullParser pullParser;
        ByteArrayInputStream inputStream = null;
        try {
            pullParser = XmlPullParserFactory.newInstance().newPullParser();
            inputStream = new ByteArrayInputStream(data.getBytes());
            pullParser.setInput(inputStream, "UTF-8");
            int eventType = pullParser.getEventType();
            String nodeName;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                nodeName = pullParser.getName();
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("f".equals(nodeName)) {
                        // Numeric as in parseValiateRsp, so a bad number throws rather than
                        // returning null.
                        versionInfo.setUpgradeIndicator(Integer.parseInt(pullParser.nextText()));
                    } else if ("i".equals(nodeName)) {
                        versionInfo.setUserId(Integer.parseInt(pullParser.nextText()));
                    } else if ("d".equals(nodeName)) {
                        // d and t fill device id and time here. The j and p elements, read by
                        // parseValiateRsp, are skipped in this method.
                        versionInfo.setDeviceId(pullParser.nextText());
                    } else if ("t".equals(nodeName)) {
                        versionInfo.setTime(pullParser.nextText());
                    } else if ("u".equals(nodeName)) {
                        versionInfo.setUpgradeUrl(pullParser.nextText());
                    } else if ("m".equals(nodeName)) {
                        versionInfo.setUpgradeDesc(pullParser.nextText());
                        // 版本信息
                    } else if ("h".equals(nodeName)) {
                        versionInfo.setMainVer(pullParser.nextText());
                    } else if ("o".equals(nodeName)) {
                        versionInfo.setSubVer(pullParser.nextText());
                    }
                    break;
                }
                eventType = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returned even if no recognised element appeared, giving an object with no field set by
        // this method.
        return versionInfo;
    }
}
