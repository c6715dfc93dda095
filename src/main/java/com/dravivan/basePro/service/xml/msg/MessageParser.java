/*
 * Turns incoming chat payloads into entity objects: compact XML for word, location, picture, audio
 * and video messages and for attachment parameters, and JSON for shared-content and reward
 * payloads. Each XML method builds a new pull parser over the string's bytes, walks the start tags
 * in document order, creates the result on the root tag and fills it from later child tags. Those
 * methods return null on empty input or on a parse or I/O failure. All methods are static and
 * synchronized, so concurrent calls run one at a time on the class lock; the only shared field is
 * the log tag.
 */
package com.dravivan.basePro.service.xml.msg;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.entity.ImMessage;
import com.dravivan.basePro.service.entity.RewardArticleEntity;
import com.dravivan.basePro.service.entity.Interface.MessageType;
import com.dravivan.basePro.service.entity.orgnaize.RewardTopicEntity;
import com.dravivan.basePro.service.entity.orgnaize.ShareToChatEntity;
import com.lanmenix.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 消息解析类
 * 
 */
public class MessageParser {

	/**
	 * Log tag used only by the JSON-based parsers below.
	 */
	private static final String TAG = MessageParser.class.getSimpleName();

	/**
	 * Reads a text message; isgroup decides whether the chat id comes from the sender tag or the
	 * group tag.
	 */
	public synchronized static ImMessage parseWordMessage(String xmlMsg,
			boolean isgroup) {
		if (TextUtils.isEmpty(xmlMsg)) {
			return null;
		}

		ImMessage msg = null;

		XmlPullParser xmlParser;
		ByteArrayInputStream input = null;
		try {
			xmlParser = XmlPullParserFactory.newInstance().newPullParser();
			input = new ByteArrayInputStream(xmlMsg.getBytes());
			xmlParser.setInput(input, "UTF-8");
			int evtType = xmlParser.getEventType();
			// Every event is visited, but only START_TAG events do work; text, end tags and the
			// document start fall through the switch.
			while (evtType != XmlPullParser.END_DOCUMENT) {
				// getName returns null for non-tag events, and the string-first equals calls below
				// treat that as no match.
				String name = xmlParser.getName();
				switch (evtType) {
				case XmlPullParser.START_TAG:
					// The root r tag must open before f, g or m, because those branches write into
					// the object created here. Example: <r><f>12</f><m t="1000">hi</m></r> with
					// isgroup false gives sender 12, chat id "12", timestamp 1000 and content
					// "hi".
					if ("r".equals(name)) {
						msg = new ImMessage();
						msg.setChatType(1);
						msg.setMsgType(MessageType.TYPE_WORD);
					} else if ("f".equals(name)) {
						// nextText reads the element's text and leaves the parser on its end tag,
						// so next() then continues after this element.
						String sendId = xmlParser.nextText();
						// A sender id that is not a whole number throws NumberFormatException,
						// which is not caught here and reaches the caller.
						msg.setSenderId(Integer.parseInt(sendId));
						// In a one-to-one chat the sender is the conversation, so the sender id
						// doubles as the chat id.
						if (!isgroup) {
							msg.setChatId(sendId);
						}
					} else if ("g".equals(name)) {
						// In a one-to-one chat the g tag is skipped without consuming its text.
						if (isgroup) {
							msg.setChatId(xmlParser.nextText());
						}
					} else if ("s".equals(name)) {

					} else if ("m".equals(name)) {
						// The t attribute is required; if it is absent, parseLong receives null
						// and throws NumberFormatException to the caller.
						msg.setTimestamp(Long.parseLong(xmlParser
								.getAttributeValue(null, "t")));
						msg.setMsgContent(xmlParser.nextText());
					}
					break;

				}
				evtType = xmlParser.next();
			}
			// Null when the document has no r tag.
			return msg;

		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The byte stream is closed on every exit path, including the early returns in the
			// catch blocks.
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same tag walk as parseWordMessage, with the location type set on the root and the m text
	 * stored as content.
	 */
	public synchronized static ImMessage parseLocationMessage(String xmlMsg,
			boolean isgroup) {
		if (TextUtils.isEmpty(xmlMsg)) {
			return null;
		}

		ImMessage msg = null;

		XmlPullParser xmlParser;
		ByteArrayInputStream input = null;
		try {
			xmlParser = XmlPullParserFactory.newInstance().newPullParser();
			input = new ByteArrayInputStream(xmlMsg.getBytes());
			xmlParser.setInput(input, "UTF-8");
			int evtType = xmlParser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				String name = xmlParser.getName();

				switch (evtType) {
				case XmlPullParser.START_TAG:

					if ("r".equals(name)) {
						msg = new ImMessage();
						msg.setChatType(1);
						msg.setMsgType(MessageType.TYPE_LOCATION);
					} else if ("f".equals(name)) {
						String sendId = xmlParser.nextText();
						msg.setSenderId(Integer.parseInt(sendId));
						if (!isgroup) {
							msg.setChatId(sendId);
						}
					} else if ("g".equals(name)) {
						if (isgroup) {
							msg.setChatId(xmlParser.nextText());
						}
					} else if ("m".equals(name)) {
						// Same required t attribute as in the word parser.
						msg.setTimestamp(Long.parseLong(xmlParser
								.getAttributeValue(null, "t")));
						msg.setMsgContent(xmlParser.nextText());
					}
					break;

				}
				evtType = xmlParser.next();
			}
			return msg;

		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Picture variant: the m tag's attributes, not its text, supply the content.
	 */
	public synchronized static ImMessage parsePhotoMessage(String xmlMsg,
			boolean isgroup) {
		if (TextUtils.isEmpty(xmlMsg)) {
			return null;
		}

		ImMessage msg = null;

		XmlPullParser xmlParser;
		ByteArrayInputStream input = null;
		try {
			xmlParser = XmlPullParserFactory.newInstance().newPullParser();
			input = new ByteArrayInputStream(xmlMsg.getBytes());
			xmlParser.setInput(input, "UTF-8");
			int evtType = xmlParser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				String name = xmlParser.getName();

				switch (evtType) {
				case XmlPullParser.START_TAG:
					if ("r".equals(name)) {
						msg = new ImMessage();
						msg.setChatType(1);
						msg.setMsgType(MessageType.TYPE_PICTURE);
					} else if ("f".equals(name)) {
						String sendId = xmlParser.nextText();
						msg.setSenderId(Integer.parseInt(sendId));
						if (!isgroup) {
							msg.setChatId(sendId);
						}
					} else if ("g".equals(name)) {
						if (isgroup) {
							msg.setChatId(xmlParser.nextText());
						}
					} else if ("m".equals(name)) {
						msg.setTimestamp(Long.parseLong(xmlParser
								.getAttributeValue(null, "t")));
						// The i attribute becomes the content; it may be null if absent.
						msg.setMsgContent(xmlParser.getAttributeValue(null, "i"));
						// The b attribute is optional; when missing or empty, the photo ratio
						// keeps whatever default ImMessage has.
						String ratio = xmlParser.getAttributeValue(null, "b");
						if (!TextUtils.isEmpty(ratio)) {
							msg.setPhotoRadio(ratio);
						}
					}
					break;

				}
				evtType = xmlParser.next();
			}
			return msg;

		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Audio variant: content and duration come from attributes of the m tag.
	 */
	public synchronized static ImMessage parseAudioMessage(String xmlMsg,
			boolean isgroup) {
		if (TextUtils.isEmpty(xmlMsg)) {
			return null;
		}

		ImMessage msg = null;

		XmlPullParser xmlParser;
		ByteArrayInputStream input = null;
		try {
			xmlParser = XmlPullParserFactory.newInstance().newPullParser();
			input = new ByteArrayInputStream(xmlMsg.getBytes());
			xmlParser.setInput(input, "UTF-8");
			int evtType = xmlParser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				String name = xmlParser.getName();

				switch (evtType) {
				case XmlPullParser.START_TAG:
					if ("r".equals(name)) {
						msg = new ImMessage();
						msg.setChatType(1);
						msg.setMsgType(MessageType.TYPE_AUDIO);
					} else if ("f".equals(name)) {
						String sendId = xmlParser.nextText();
						msg.setSenderId(Integer.parseInt(sendId));
						if (!isgroup) {
							msg.setChatId(sendId);
						}
					} else if ("g".equals(name)) {
						if (isgroup) {
							msg.setChatId(xmlParser.nextText());
						}
					} else if ("m".equals(name)) {
						msg.setTimestamp(Long.parseLong(xmlParser
								.getAttributeValue(null, "t")));
						msg.setMsgContent(xmlParser.getAttributeValue(null, "i"));
						// The l attribute is required and must be an int; otherwise
						// NumberFormatException reaches the caller.
						msg.setDuration(Integer.parseInt(xmlParser
								.getAttributeValue(null, "l")));
					}
					break;

				}
				evtType = xmlParser.next();
			}
			return msg;

		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same steps as parseAudioMessage except for the message type set on the root tag.
	 */
	public synchronized static ImMessage parseVideoMessage(String xmlMsg,
			boolean isgroup) {
		if (TextUtils.isEmpty(xmlMsg)) {
			return null;
		}

		ImMessage msg = null;

		XmlPullParser xmlParser;
		ByteArrayInputStream input = null;
		try {
			xmlParser = XmlPullParserFactory.newInstance().newPullParser();
			input = new ByteArrayInputStream(xmlMsg.getBytes());
			xmlParser.setInput(input, "UTF-8");
			int evtType = xmlParser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				String name = xmlParser.getName();

				switch (evtType) {
				case XmlPullParser.START_TAG:
					if ("r".equals(name)) {
						msg = new ImMessage();
						msg.setChatType(1);
						msg.setMsgType(MessageType.TYPE_VIDEO);
					} else if ("f".equals(name)) {
						String sendId = xmlParser.nextText();
						msg.setSenderId(Integer.parseInt(sendId));
						if (!isgroup) {
							msg.setChatId(sendId);
						}
					} else if ("g".equals(name)) {
						if (isgroup) {
							msg.setChatId(xmlParser.nextText());
						}
					} else if ("m".equals(name)) {
						msg.setTimestamp(Long.parseLong(xmlParser
								.getAttributeValue(null, "t")));
						msg.setMsgContent(xmlParser.getAttributeValue(null, "i"));
						msg.setDuration(Integer.parseInt(xmlParser
								.getAttributeValue(null, "l")));
					}
					break;

				}
				evtType = xmlParser.next();
			}
			return msg;

		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 解析附件内容
	 */
	public synchronized static FileParam parseFileParam(String xmlMsg) {
		// Empty input returns null before a parser is created.
		if (TextUtils.isEmpty(xmlMsg)) {
			return null;
		}
		FileParam fileParam = null;
		XmlPullParser xmlParser;
		ByteArrayInputStream input = null;
		try {
			xmlParser = XmlPullParserFactory.newInstance().newPullParser();
			input = new ByteArrayInputStream(xmlMsg.getBytes());
			xmlParser.setInput(input, "UTF-8");
			int evtType = xmlParser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				String name = xmlParser.getName();
				switch (evtType) {
				case XmlPullParser.START_TAG:
					// The s tag creates the result and must come before f and k, which store the
					// file id and file key. Example: <s><f>a1</f><k>b2</k></s> gives id "a1" and
					// key "b2".
					if ("s".equals(name)) {
						fileParam = new FileParam();
					} else if ("f".equals(name)) {
						fileParam.setFileId(xmlParser.nextText());
					} else if ("k".equals(name)) {
						fileParam.setFileKey(xmlParser.nextText());
					}
					break;
				default:
					break;
				}
				evtType = xmlParser.next();
			}
			// Null when the document has no s tag.
			return fileParam;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * Reads a JSON share payload whose single-letter keys map to title, logo id, link, org id, org
	 * name and summary.
	 */
	public synchronized static ShareToChatEntity parseShareContent(String msgContent,String _objPushTitle) {
		if (TextUtils.isEmpty(msgContent)) {
			LogUtil.printInfo(TAG, "msgContent is null");
			return null;
		}
		ShareToChatEntity entity = new ShareToChatEntity();
		try {
			JSONObject respJson = new JSONObject(msgContent);
			// optString yields an empty string for a missing key, so absent fields other than f do
			// not fail the parse.
			entity.setTitle(respJson.optString("a"));
			// A non-empty _objPushTitle replaces the title read from key a.
			if(!TextUtils.isEmpty(_objPushTitle)){
				entity.setTitle(_objPushTitle);
			}
			entity.setLogoId(respJson.optString("b"));
			entity.setLinkUrl(respJson.optString("c"));
			entity.setOrgId(respJson.optString("d"));
			entity.setOrgName(respJson.optString("e"));
			// Unlike the other keys, f is read with getString, so a missing f throws JSONException
			// and the whole result becomes null.
			entity.setContentSummary(respJson.getString("f"));
		} catch (JSONException e) {
			// Malformed JSON or a missing f key is logged and turned into a null return, never a
			// partial entity.
			entity = null;
			LogUtil.printInfo(TAG, "parseShareContent exp:"+ e.toString());
		}
		return  entity;
	}

	/**
	 * Maps a JSON payload straight onto RewardTopicEntity through Gson's field mapping.
	 */
	public synchronized static RewardTopicEntity parseRewardTopicContent(String msgContent) {
		if (TextUtils.isEmpty(msgContent)) {
			LogUtil.printInfo(TAG, "msgContent is null");
			return null;
		}
		RewardTopicEntity entity = new RewardTopicEntity();
		Gson gson = new Gson();
		// The instance built above is replaced by the one Gson creates; malformed JSON throws
		// Gson's unchecked JsonSyntaxException to the caller.
		entity = gson.fromJson(msgContent, RewardTopicEntity.class);
		return  entity;
	}

	/**
	 * Same Gson mapping as parseRewardTopicContent, targeting RewardArticleEntity.
	 */
	public synchronized static RewardArticleEntity parseRewardArticleContent(String msgContent) {
		if (TextUtils.isEmpty(msgContent)) {
			LogUtil.printInfo(TAG, "msgContent is null");
			return null;
		}
		RewardArticleEntity entity = new RewardArticleEntity();
		Gson gson = new Gson();
		// As with the topic parser, the object from the previous line is discarded and malformed
		// input throws to the caller.
		entity = gson.fromJson(msgContent, RewardArticleEntity.class);
		return  entity;
	}

}
