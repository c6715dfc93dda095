/*
 * Turns server replies about the wallet, recharges, gift purchases, gift and transaction lists and
 * VIP purchases into entity objects, and builds the JSON body for a withdrawal request. Most
 * parsers read one JSON object whose single-letter keys are copied into entity setters; the two
 * VIP parsers walk an XML document with a pull parser instead. Each parser is a static
 * synchronized method, so calls from different threads run one at a time on the class lock. No
 * state is shared between calls besides the log tag, so the methods need no call order.
 */
package com.dravivan.basePro.service.json;

import android.text.TextUtils;

import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.entity.pay.PayEntity;
import com.dravivan.basePro.service.entity.pay.PresentsEntity;
import com.dravivan.basePro.service.entity.pay.PurseEntity;
import com.dravivan.basePro.service.entity.pay.TransactionHistoryEntity;
import com.lanmenix.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PurseParser {

    /**
     * Resolves to "PurseParser" and prefixes every debug line this class logs.
     */
    private static final String TAG = PurseParser.class.getSimpleName();

    /**
     * 解析我的钱包信息
     */
    public synchronized static PurseEntity parserPurseInfo(String resp) {
        PurseEntity purseEntity = null;
        // TextUtils.isEmpty is true for both null and "", so either returns null before any
        // parsing starts.
        if (TextUtils.isEmpty(resp)) {
            LogUtil.d(TAG, "parserPurseInfo resp is null");
            return purseEntity;
        }

        try {
            //解析参数
            purseEntity = new PurseEntity();
            // Throws JSONException when the text is not a JSON object, for example "abc" or "[1]".
            // The catch then resets the result to null, so a caller never receives a half-filled
            // entity.
            JSONObject respJson = new JSONObject(resp);
            // optInt gives 0 when "a" is missing or not numeric, and it also converts numeric
            // strings. optString gives "" when the key is missing. For example, {"a":"50"} yields
            // balance 50 and an empty account.
            purseEntity.setBalance(respJson.optInt("a"));
            purseEntity.setZhifubaoAccount(respJson.optString("b"));
        } catch (JSONException e) {
            purseEntity = null;
            LogUtil.d(TAG, "parserPurseInfo exp:" + e.toString());
        }
        return purseEntity;
    }

    /**
     * 解析充值信息
     */
    public synchronized static PayEntity parserRechargeInfo(String resp) {
        PayEntity payEntity = null;
        if (TextUtils.isEmpty(resp)) {
            LogUtil.d(TAG, "parserRechargeInfo resp is null");
            return payEntity;
        }

        try {
            //解析参数
            payEntity = new PayEntity();
            JSONObject respJson = new JSONObject(resp);
            // Keys "a" to "e" fill, in order, order id, pay URL, pay id, pay account and key. Any
            // missing key becomes "".
            payEntity.setOrderId(respJson.optString("a"));
            payEntity.setPayUrl(respJson.optString("b"));
            payEntity.setPayId(respJson.optString("c"));
            payEntity.setPayAccount(respJson.optString("d"));
            payEntity.setKey(respJson.optString("e"));
        } catch (JSONException e) {
            payEntity = null;
            LogUtil.d(TAG, "parserRechargeInfo exp:" + e.toString());
        }
        return payEntity;
    }

    /**
     * 解析购买礼品的返回消息
     */
    public synchronized static PayEntity parserShopBuyGift(String resp) {
        PayEntity payEntity = null;
        if (TextUtils.isEmpty(resp)) {
            LogUtil.d(TAG, "parserRechargeInfo resp is null");
            return payEntity;
        }

        try {
            //解析参数
            payEntity = new PayEntity();
            JSONObject respJson = new JSONObject(resp);
            // Fills the same entity type as the recharge parser, but with a different key layout:
            // "b" is the amount and "c" the pay type, which pushes the URL to "d" and the key to
            // "g". Each reply must go through its matching parser.
            payEntity.setOrderId(respJson.optString("a"));
            payEntity.setPayAmount(respJson.optInt("b"));
            payEntity.setPayType(respJson.optInt("c"));
            payEntity.setPayUrl(respJson.optString("d"));
            payEntity.setPayId(respJson.optString("e"));
            payEntity.setPayAccount(respJson.optString("f"));
            payEntity.setKey(respJson.optString("g"));
        } catch (JSONException e) {
            payEntity = null;
            LogUtil.d(TAG, "parserRechargeInfo exp:" + e.toString());
        }
        return payEntity;
    }

    /**
     * 解析购买礼品后的推送信息
     */
    public synchronized static PayEntity parserShopBuyGiftOkPush(String resp) {
        PayEntity payEntity = null;
        if (TextUtils.isEmpty(resp)) {
            LogUtil.d(TAG, "parserShopBuyGiftOkPush resp is null");
            return payEntity;
        }

        try {
            //解析参数
            payEntity = new PayEntity();
            JSONObject respJson = new JSONObject(resp);
            // The push reply carries product id, product name and user id. The name comes from "g"
            // and the user id from "u", and keys "e" and "f" are not read.
            payEntity.setOrderId(respJson.optString("a"));
            payEntity.setPayAmount(respJson.optInt("b"));
            payEntity.setPayType(respJson.optInt("c"));
            payEntity.setPid(respJson.optInt("d"));
            payEntity.setPname(respJson.optString("g"));
            payEntity.setUid(respJson.optInt("u"));
        } catch (JSONException e) {
            payEntity = null;
            LogUtil.d(TAG, "parserShopBuyGiftOkPush exp:" + e.toString());
        }
        return payEntity;
    }

    /**
     * 解析我收到礼物的列表的解析
     */
    public synchronized static ArrayList<PresentsEntity> parserMyGiftHistoryList(String resp) {
        ArrayList<PresentsEntity> arrayList = null;
        if (TextUtils.isEmpty(resp)) {
            LogUtil.d(TAG, "parserMyGiftHistoryList resp is null");
            return arrayList;
        }

        try {
            // Three outcomes follow from this order. Empty or malformed input gives null, a
            // missing or non-array "a" gives an empty list, and otherwise the list holds one
            // entity per element.
            arrayList = new ArrayList<>();
            JSONObject respJson = new JSONObject(resp);
            Object resultObject = respJson.opt("a");
            // {} and {"a":{}} both reach this return and give an empty list, not null.
            if (resultObject == null || !(resultObject instanceof JSONArray)) {
                return arrayList;
            }

            //解析数据
            final JSONArray jsonArray = (JSONArray) resultObject;
            for (int i = 0; i < jsonArray.length(); i++) {
                final PresentsEntity purseEntity = new PresentsEntity();
                // The entity is added before its fields are read. If getJSONObject throws because
                // an element is not an object, as in {"a":[1]}, the catch discards the whole list,
                // so a partial list is never returned.
                arrayList.add(purseEntity);
                final JSONObject js = jsonArray.getJSONObject(i);
                // The timestamp is read as a long. The user id comes from key "i", which sits
                // outside the b-to-f run of the other fields.
                purseEntity.setPresentsTimestamp(js.optLong("b"));
                purseEntity.setPresentsName(js.optString("c"));
                purseEntity.setPresentsPrice(js.optInt("d"));
                purseEntity.setUserId(js.optInt("i"));
                purseEntity.setPresentsAmount(js.optInt("e"));
                purseEntity.setPresentsImageId(js.optString("f"));
            }
        } catch (JSONException e) {
            arrayList = null;
            LogUtil.d(TAG, "parserMyGiftHistoryList exp:" + e.toString());
        }
        return arrayList;
    }

    /**
     * 解析我的礼物列表
     */
    public synchronized static ArrayList<PresentsEntity> parserMyGiftList(String resp) {
        ArrayList<PresentsEntity> arrayList = null;
        if (TextUtils.isEmpty(resp)) {
            LogUtil.d(TAG, "parserMyGiftList resp is null");
            return arrayList;
        }

        try {
            arrayList = new ArrayList<>();
            JSONObject respJson = new JSONObject(resp);
            Object resultObject = respJson.opt("a");
            if (resultObject == null || !(resultObject instanceof JSONArray)) {
                return arrayList;
            }

            //解析数据
            final JSONArray jsonArray = (JSONArray) resultObject;
            for (int i = 0; i < jsonArray.length(); i++) {
                final PresentsEntity purseEntity = new PresentsEntity();
                arrayList.add(purseEntity);
                final JSONObject js = jsonArray.getJSONObject(i);
                // Here "b" is the present id, not a timestamp, and no user id is read. Items from
                // this list and from the history list therefore fill different fields.
                purseEntity.setPresentsId(js.optInt("b"));
                purseEntity.setPresentsName(js.optString("c"));
                purseEntity.setPresentsPrice(js.optInt("d"));
                purseEntity.setPresentsAmount(js.optInt("e"));
                purseEntity.setPresentsImageId(js.optString("f"));
            }
        } catch (JSONException e) {
            arrayList = null;
            LogUtil.d(TAG, "parserMyGiftList exp:" + e.toString());
        }
        return arrayList;
    }

    /**
     * 解析我的收支记录列表
     */
    public synchronized static ArrayList<TransactionHistoryEntity> parserMyHistoryList(String resp) {
        ArrayList<TransactionHistoryEntity> arrayList = null;
        if (TextUtils.isEmpty(resp)) {
            LogUtil.d(TAG, "parserMyHistoryList resp is null");
            return arrayList;
        }

        try {
            arrayList = new ArrayList<>();
            JSONObject respJson = new JSONObject(resp);
            Object resultObject = respJson.opt("a");
            if (resultObject == null || !(resultObject instanceof JSONArray)) {
                return arrayList;
            }

            //解析数据
            final JSONArray jsonArray = (JSONArray) resultObject;
            for (int i = 0; i < jsonArray.length(); i++) {
                final TransactionHistoryEntity transactionHistoryEntity = new TransactionHistoryEntity();
                arrayList.add(transactionHistoryEntity);
                final JSONObject js = jsonArray.getJSONObject(i);
                // Missing numeric fields read as 0 and a missing "e" reads as "", so an element {}
                // still gives an entry with all fields at their defaults.
                transactionHistoryEntity.setTime(js.optLong("b"));
                transactionHistoryEntity.setType(js.optInt("c"));
                transactionHistoryEntity.setAmount(js.optInt("d"));
                transactionHistoryEntity.setContent(js.optString("e"));
                transactionHistoryEntity.setPayType(js.optInt("f"));
            }
        } catch (JSONException e) {
            arrayList = null;
            LogUtil.d(TAG, "parserMyHistoryList exp:" + e.toString());
        }
        return arrayList;
    }

    /**
     * 解析购买VIP信息
     */
    public synchronized static PayEntity parserBuyVIPInfo(String resp) {
        PayEntity payEntity = null;
        if (TextUtils.isEmpty(resp)) {
            LogUtil.d(TAG, "parserBuyVIPInfo resp is null");
            return payEntity;
        }

        // Declared outside the try so the finally block can close it whichever way the try exits.
        ByteArrayInputStream is = null;
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            is = new ByteArrayInputStream(resp.getBytes());
            parser.setInput(is, "UTF-8");

            int eventType = parser.getEventType();
            // Each pass handles the current event, then advances with next(). getName is null for
            // events that are not tags, and a constant compared with null is false, so only
            // START_TAG names can match.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                final String tagName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("s".equals(tagName)) {
                            // "s" opens a new entity. A later "s" replaces the earlier one, so
                            // only the last one is returned. The field tags call setters on this
                            // entity, so they rely on "s" having opened before them.
                            payEntity = new PayEntity();
                        } else if ("a".equals(tagName)) {
                            // nextText returns the element's text and leaves the parser on that
                            // element's END_TAG, which the next() at the end of the loop then
                            // steps past.
                            payEntity.setOrderId(parser.nextText());
                        } else if ("b".equals(tagName)) {
                            // Integer.valueOf throws NumberFormatException for text such as "" or
                            // "1.5". That exception is not one of the caught types, so it reaches
                            // the caller.
                            payEntity.setPayAmount(Integer.valueOf(parser.nextText()));
                        } else if ("c".equals(tagName)) {
                            payEntity.setPayType(Integer.valueOf(parser.nextText()));
                        } else if ("d".equals(tagName)) {
                            payEntity.setPayUrl(parser.nextText());
                        } else if ("e".equals(tagName)) {
                            payEntity.setPayId(parser.nextText());
                        } else if ("f".equals(tagName)) {
                            payEntity.setPayAccount(parser.nextText());
                        } else if ("g".equals(tagName)) {
                            payEntity.setKey(parser.nextText());
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            // Returns null when no "s" element appeared. The finally block runs before the value
            // leaves the method, so the stream is already closed.
            return payEntity;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an XmlPullParserException or IOException was caught and printed.
        return null;
    }

    /**
     * 解析购买VIP后的推送信息
     */
    public synchronized static UserEntity parserBuyVIPPushInfo(String resp) {
        UserEntity userEntity = null;
        if (TextUtils.isEmpty(resp)) {
            LogUtil.d(TAG, "parserBuyVIPInfo resp is null");
            return userEntity;
        }

        ByteArrayInputStream is = null;
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            is = new ByteArrayInputStream(resp.getBytes());
            parser.setInput(is, "UTF-8");

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                final String tagName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // "r" creates the user entity, and a following "v" sets its VIP end time.
                        // For example, <r><v>12345</v></r> yields an entity with end time 12345. A
                        // non-numeric "v" makes Long.parseLong throw NumberFormatException, which
                        // reaches the caller.
                        if ("r".equals(tagName)) {
                            userEntity = new UserEntity();
                        } else if ("v".equals(tagName)) {
                            userEntity.setVipEndTime(Long.parseLong(parser.nextText()));
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            // Returns null when no "r" element appeared.
            return userEntity;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 打包提现信息
     */
    public static String packagePayOutInfo(String order, int amount, String detail, String pwd, int spendType) {
        // Unlike the parsers this method is not synchronized. It builds a fresh object on each
        // call and returns "" if a JSONException occurs.
        String str = "";
        try {
            // With org.json, putting a null value removes the key, so a null order, detail or
            // password leaves that key out of the result rather than writing null.
            JSONObject jsonObject = new JSONObject();
            //订单号
            jsonObject.put("a", order);
            //提现金额
            jsonObject.put("b", amount);
            //详情
            jsonObject.put("c", detail);
            //密码
            jsonObject.put("d", pwd);
            //消费类型
            jsonObject.put("e", spendType);

            // The result is compact JSON. For example, order "A1" and amount 100 give an object
            // containing "a":"A1" and "b":100, next to keys "c" to "e".
            str = jsonObject.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "getWorkPublishBody exp:" + e.toString());
        }
        return str;
    }
}
