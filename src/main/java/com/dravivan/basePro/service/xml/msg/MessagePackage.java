/*
 * Builds outgoing payload strings for the messaging layer. Text, gif, photo and audio messages,
 * acks and a file-id query are built by appending XmlUtil fragments between createNodePre("r") and
 * createNodeSuf("r"), while the two creatOtherMessageBody overloads return JSON text instead.
 * Every builder is static and reads only its arguments, so calls can come in any order. The four
 * message builders share one header: an "f" node with the sender id, then a "g" or "s" node
 * carrying getChatId().
 */
package com.dravivan.basePro.service.xml.msg;

import com.dravivan.basePro.service.entity.Interface.IMessageInterface;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.XmlUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MessagePackage {

	/**
	 * 组装发送的消息文本
	 * 
	 * @param msg
	 */
	public static String createSendXml(IMessageInterface msg) {
		StringBuffer data = new StringBuffer();
		data.append(XmlUtil.createNodePre("r"));
		data.append(XmlUtil.createNode("f", String.valueOf(msg.getSenderId())));
		// Only chat type 2 selects the "g" node; every other value, such as 0 or 1, falls through
		// to "s", so a new chat type needs its own branch here and in the three builders below.
		if (2 == msg.getChatType()) {
			data.append(XmlUtil.createNode("g", String.valueOf(msg.getChatId()))); 
		} else {
			data.append(XmlUtil.createNode("s", String.valueOf(msg.getChatId()))); 
		}
		data.append(XmlUtil.createCDATAComplexNode("m", msg.getMsgContent(), 
				"t", String.valueOf(msg.getTimestamp())));
		data.append(XmlUtil.createNodeSuf("r"));
		return data.toString();
	}
	
	/**
	 * 组装发送的gif消息文本	
	 * 
	 * @param msg
	 */
	public static String createSendGifXml(IMessageInterface msg, String other) {
		StringBuffer data = new StringBuffer();
		data.append(XmlUtil.createNodePre("r"));
		data.append(XmlUtil.createNode("f", String.valueOf(msg.getSenderId())));
		if (2 == msg.getChatType()) {
			data.append(XmlUtil.createNode("g", String.valueOf(msg.getChatId()))); 
		} else {
			data.append(XmlUtil.createNode("s", String.valueOf(msg.getChatId()))); 
		}	
		// The extra "other" value becomes its own CDATA "t" node before "m", which is the only
		// difference from createSendXml's output.
		data.append(XmlUtil.createCDATANode("t", other));
		data.append(XmlUtil.createCDATAComplexNode("m", msg.getMsgContent(), 
				"t", String.valueOf(msg.getTimestamp())));
		data.append(XmlUtil.createNodeSuf("r"));
		return data.toString();
	}

	/**
	 * 组装发送的照片消息文本
	 * 
	 * @param msg
	 */
	public static String createPhotoSendData(IMessageInterface msg) {
		StringBuffer data = new StringBuffer();
		data.append(XmlUtil.createNodePre("r"));
		data.append(XmlUtil.createNode("f", String.valueOf(msg.getSenderId())));
		if (2 == msg.getChatType()) {
			data.append(XmlUtil.createNode("g", String.valueOf(msg.getChatId()))); 
		} else {
			data.append(XmlUtil.createNode("s", String.valueOf(msg.getChatId()))); 
		}
		// The "m" element gets an empty body, and the timestamp, content and getPhotoRadio() are
		// passed as the pairs "t", "i" and "b".
		data.append(XmlUtil.createTComplexNode("m", "",
				"t", String.valueOf(msg.getTimestamp()), 
				"i", msg.getMsgContent(), "b", msg.getPhotoRadio()));
		data.append(XmlUtil.createNodeSuf("r"));
		return data.toString();
	}

	/**
	 * 组装发送的音频消息
	 */
	public static String createAudioSendData(IMessageInterface msg) {
		StringBuffer data = new StringBuffer();
		data.append(XmlUtil.createNodePre("r"));
		data.append(XmlUtil.createNode("f", String.valueOf(msg.getSenderId())));
		if (2 == msg.getChatType()) {
			data.append(XmlUtil.createNode("g", String.valueOf(msg.getChatId()))); 
		} else {
			data.append(XmlUtil.createNode("s", String.valueOf(msg.getChatId())));
		}
		// Same layout as the photo builder but through the CDATA variant, with getDuration() as
		// "l" where the photo has "b".
		data.append(XmlUtil.createCDATATComplexNode("m", "",
				"t", String.valueOf(msg.getTimestamp()), 
				"i", msg.getMsgContent(),
				"l", String.valueOf(msg.getDuration())));
		data.append(XmlUtil.createNodeSuf("r"));
		return data.toString();
	}


	/**
	 * 回复确认消息
	 */
	public static String createAck(int sender) {
		// The three createAck overloads add nodes in a fixed order: "f" only, then "f" and "t",
		// then "f", "s" and "t"; a msgId of 42 is written as the text "42".
		StringBuffer buffer = new StringBuffer();
		buffer.append(XmlUtil.createNodePre("r"));
		buffer.append(XmlUtil.createNode("f", String.valueOf(sender)));
		buffer.append(XmlUtil.createNodeSuf("r"));
		return buffer.toString();
	}
	
	public static String createAck(int sender, long msgId) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(XmlUtil.createNodePre("r"));
		buffer.append(XmlUtil.createNode("f", String.valueOf(sender)));
		buffer.append(XmlUtil.createNode("t", String.valueOf(msgId)));
		buffer.append(XmlUtil.createNodeSuf("r"));
		return buffer.toString();
	}
	
	public static String createAck(int sender, int receiver, long msgId) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(XmlUtil.createNodePre("r"));
		buffer.append(XmlUtil.createNode("f", String.valueOf(sender)));
		buffer.append(XmlUtil.createNode("s", String.valueOf(receiver)));
		buffer.append(XmlUtil.createNode("t", String.valueOf(msgId)));
		buffer.append(XmlUtil.createNodeSuf("r"));
		return buffer.toString();
	}

	/**
	 * 同步磁盘查询
	 * 
	 */
	public static String createGetFileId() {
		StringBuffer data = new StringBuffer();
		data.append(XmlUtil.createNodePre("r"));
		// The query carries only a constant "t" node of 1 and uses no caller input.
		data.append(XmlUtil.createNode("t", String.valueOf(1)));
		data.append(XmlUtil.createNodeSuf("r"));
		return data.toString();
	}

	public static String creatOtherMessageBody(int messageType, int vid,
			String key, String content) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("t", messageType);// 类型
			jsonObject.put("v", vid);// 版本;
			jsonObject.put("w", content);// 描述
			JSONObject object = new JSONObject();
			// key must itself be JSON object text, since new JSONObject(key) parses it; on invalid
			// text such as "abc" the JSONException is caught after "t", "v" and "w" were already
			// put, so the returned string just lacks "e".
			object.put("k", new JSONObject(key));
			jsonObject.put("e", object);
		} catch (JSONException e) {
			LogUtil.d("MediaPackage", e);
		}
		return jsonObject.toString();
	}

	public static String creatOtherMessageBody(int messageType, int vid) {
		// With messageType 3 and vid 1 the result holds exactly the keys "t" and "v", with key
		// order left to JSONObject.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("t", messageType);// 类型
			jsonObject.put("v", vid);// 版本;
		} catch (JSONException e) {
			LogUtil.d("creatOtherMessageBody", e);
		}
		return jsonObject.toString();
	}
}
