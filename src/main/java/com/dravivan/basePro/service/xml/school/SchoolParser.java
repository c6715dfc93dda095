/*
 * Turns XML strings into school entities, using a new XmlPullParser for each call. Each method
 * skips empty input, wraps the string's bytes in a stream, and walks parser events until
 * END_DOCUMENT. On each START_TAG it branches on the single-letter tag name, either creating an
 * entity or filling a field on the entity created most recently. Because fields go to the
 * last-created object, the creating element has to come before the elements that fill it. The
 * methods that return an entity give null for empty input, while the two-argument methods append
 * to a list the caller supplies. All methods are static synchronized, so they share the class lock
 * and only one parse runs at a time; pull-parser and IO exceptions are printed and swallowed, but
 * a NumberFormatException from Integer.parseInt is not caught and reaches the caller.
 */
package com.dravivan.basePro.service.xml.school;

import android.text.TextUtils;

import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.entity.school.ClassEntity;
import com.dravivan.basePro.service.entity.school.Homework;
import com.dravivan.basePro.service.entity.school.HomeworkComment;
import com.dravivan.basePro.service.entity.school.NoticeEntity;
import com.dravivan.basePro.service.entity.school.SchoolEntity;
import com.dravivan.basePro.service.entity.school.SchoolUser;
import com.lanmenix.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 校园xml数据解析器
 */
@Deprecated
public class SchoolParser {

	/**
	 * 解析用户校园信息
	 * 
	 * @return 用户校园信息
	 */
	public static synchronized SchoolUser parseUserInfo(String xmlStr) {
		LogUtil.d("parseUserInfo-------- 1111111");
		// user stays null unless an "s" start tag is seen, so input without one returns null even
		// when it parses without error.
		SchoolUser user = null;
		if (!TextUtils.isEmpty(xmlStr)) {
			ByteArrayInputStream bais = null;
			int type = 0;
			// 当前学校
			SchoolEntity school = null;
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser xmlParser = factory.newPullParser();
				// getBytes uses the platform default charset, which on Android is UTF-8 and so
				// matches the encoding passed to setInput on the next line.
				bais = new ByteArrayInputStream(xmlStr.getBytes());
				xmlParser.setInput(bais, "UTF-8");
				type = xmlParser.getEventType();
				while (type != XmlPullParser.END_DOCUMENT) {
					// getName is null for events that are not tags, such as TEXT; only START_TAG
					// is handled, so text between elements is passed over.
					String tagName = xmlParser.getName();
					switch (type) {
					case XmlPullParser.START_TAG:
						if ("s".equals(tagName)) {
							LogUtil.d("parseUserInfo-------- 222222");
							user = new SchoolUser();
						} else if ("x".equals(tagName)) {
							// Each "x" starts a new current school, and later "a" elements attach
							// their classes to it, so an "a" has to follow an "x". This branch
							// dereferences user, so an "s" element must come first.
							school = new SchoolEntity();

							if (user.getSchools() == null) {
								user.setSchools(new ArrayList<SchoolEntity>());
								LogUtil.d("parseUserInfo-------- 333333");
							}

							school.setSchoolId(xmlParser.getAttributeValue(null, "c"));
							user.getSchools().add(school);
						} else if ("i".equals(tagName)) {
							// nextText reads the element's text and leaves the parser on its
							// END_TAG, and the next() at the bottom of the loop then moves past
							// it. Integer.parseInt throws NumberFormatException for non-numeric
							// text, and no catch here handles it.
							user.setUserId(Integer.parseInt(xmlParser.nextText()));
						} else if ("r".equals(tagName)) {
							user.setCharacter(xmlParser.nextText());
						} else if ("a".equals(tagName)) {
							String classIdsStr = xmlParser.nextText();
							// For "3,5" the loop adds two ClassEntity objects with ids "3" and
							// "5", both tagged with the current school's id. An empty "a" element
							// splits to a single empty string and yields one class with an empty
							// id.
							String[] classIdArr = classIdsStr.split(",");
							ClassEntity classE;
							for (int i = 0; i < classIdArr.length; i++) {
								classE = new ClassEntity();
								classE.setSchoolId(school.getSchoolId());
								classE.setClassId(classIdArr[i]);
								school.getClasses().add(classE);
							}
						}
						break;

					default:
						break;
					}
					type = xmlParser.next();
				}

			} catch (XmlPullParserException e) {
				e.printStackTrace();
				// A malformed document discards the partly built user rather than returning it.
				user = null;
			} catch (IOException e) {
				e.printStackTrace();
				user = null;
			} finally {
				if (null != bais) {
					try {
						bais.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return user;
	}

	/**
	 * 解析作业列表
	 * 
	 * @param homeworks
	 *            作业列表
	 */
	public static synchronized void parseHomeworks(String xmlStr, List<Homework> homeworks) {
		// Appends one Homework per "w" element to the caller's list. Nothing is cleared first, and
		// entries added before a parse error stay in the list.
		if (!TextUtils.isEmpty(xmlStr)) {
			ByteArrayInputStream bais = null;
			int type = 0;
			// 班级ID
			String classId = null;
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser xmlParser = factory.newPullParser();
				bais = new ByteArrayInputStream(xmlStr.getBytes());
				xmlParser.setInput(bais, "UTF-8");
				type = xmlParser.getEventType();
				while (type != XmlPullParser.END_DOCUMENT) {
					String tagName = xmlParser.getName();
					switch (type) {
					case XmlPullParser.START_TAG:
						if ("w".equals(tagName)) {
							Homework homework = new Homework();
							// classId holds the text of the most recent "c" element. For
							// "<c>7</c><w/><c>8</c><w/>", the first homework gets class 7 and the
							// second gets class 8, and a "w" before any "c" gets null.
							homework.setClassId(classId);
							homework.setHomeworkId(xmlParser.getAttributeValue(null, "d"));
							// A missing "i" attribute makes getAttributeValue return null, and
							// Integer.parseInt(null) throws NumberFormatException.
							homework.setPublisherId(Integer.parseInt(xmlParser.getAttributeValue(null, "i")));
							homework.setPublishTimestamp(xmlParser.getAttributeValue(null, "t"));
							homeworks.add(homework);
						} else if ("c".equals(tagName)) {
							classId = xmlParser.nextText();
						}
						break;

					default:
						break;
					}
					type = xmlParser.next();
				}

			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (null != bais) {
					try {
						bais.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 解析作业详情
	 * 
	 * @param xmlStr
	 *            xml字符串
	 * 
	 * @return 作业实体
	 */
	public static synchronized Homework parseHomeworkDetail(String xmlStr) {
		// Each "s" element replaces homework with a new object, so when there are several "s"
		// elements only the last one is returned.
		Homework homework = null;
		if (!TextUtils.isEmpty(xmlStr)) {
			ByteArrayInputStream bais = null;
			int type = 0;
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser xmlParser = factory.newPullParser();
				// replaceFirst removes only the first exact "<f>" text, which holds no regex
				// metacharacters. An "f" start tag that carries attributes is written differently
				// and is left intact.
				xmlStr = xmlStr.replaceFirst("<f>", "");
				bais = new ByteArrayInputStream(xmlStr.getBytes());
				xmlParser.setInput(bais, "UTF-8");
				type = xmlParser.getEventType();
				while (type != XmlPullParser.END_DOCUMENT) {
					String tagName = xmlParser.getName();
					switch (type) {
					case XmlPullParser.START_TAG:
						if ("s".equals(tagName)) {
							homework = new Homework();
						} else if ("d".equals(tagName)) {
							homework.setHomeworkId(xmlParser.nextText());
						} else if ("p".equals(tagName)) {
							homework.setWordContent(xmlParser.nextText());
						} else if ("f".equals(tagName)) {
							FileParam file = new FileParam();
							file.setFileId(xmlParser.getAttributeValue(null, "a"));
							file.setFileType(Integer.parseInt(xmlParser.getAttributeValue(null, "t")));
							String duration = xmlParser.getAttributeValue(null, "l");
							// The "l" attribute is optional; when it is absent or empty, the
							// duration keeps whatever default FileParam has.
							if (!TextUtils.isEmpty(duration))
								file.setDuration(Integer.parseInt(duration));
							// nextText must run after all the getAttributeValue calls, because it
							// moves the parser off the start tag whose attributes they read.
							file.setFileName(xmlParser.nextText());

							// The attachment list is created on the first "f", so a homework
							// without "f" elements keeps its attachment list as it was.
							if (homework.getAttachs() == null)
								homework.setAttachs(new ArrayList<FileParam>());

							homework.getAttachs().add(file);
						}
						break;

					default:
						break;
					}
					type = xmlParser.next();
				}
			} catch (XmlPullParserException e) {
				// On a parse error the partly filled homework is still returned, unlike
				// parseUserInfo, which resets its result to null.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (null != bais) {
					try {
						bais.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return homework;
	}

	/**
	 * 获取作业点赞信息
	 * 
	 * @param xmlStr
	 *            xml字符串
	 * @param homeworks
	 *            作业
	 */
	public static synchronized void parseGreatHomeworks(String xmlStr, List<HomeworkComment> homeworks) {
		// Each "o" element appends a new HomeworkComment carrying the id from the latest "d"
		// element. A "c" element then sets the timestamp on the comment from the most recent "o",
		// so "c" has to follow an "o".
		if (!TextUtils.isEmpty(xmlStr)) {
			ByteArrayInputStream bais = null;
			int type = 0;
			String homeworkId = null;
			HomeworkComment homework = null;
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser xmlParser = factory.newPullParser();
				bais = new ByteArrayInputStream(xmlStr.getBytes());
				xmlParser.setInput(bais, "UTF-8");
				type = xmlParser.getEventType();
				while (type != XmlPullParser.END_DOCUMENT) {
					String tagName = xmlParser.getName();
					switch (type) {
					case XmlPullParser.START_TAG:
						if ("o".equals(tagName)) {
							homework = new HomeworkComment();
							homework.setHomeworkId(homeworkId);
							// The comment is added to the list before its "c" is read, so later
							// fields are written into the object that is already in the list.
							homeworks.add(homework);
						} else if ("c".equals(tagName)) {
							homework.setTimestamp(xmlParser.nextText());
						} else if ("d".equals(tagName)) {
							homeworkId = xmlParser.nextText();
						} else if ("p".equals(tagName)) {
						}
						break;

					default:
						break;
					}
					type = xmlParser.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (null != bais) {
					try {
						bais.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 解析作业评论
	 * 
	 * @param homeworks
	 *            评论列表
	 */
	public static synchronized void parseHomeworkComments(String xmlStr, List<HomeworkComment> homeworks) {
		// Uses the same "d" then "o" ordering as parseGreatHomeworks, but here "p" supplies the
		// comment text and "f" an attachment. Both write into the comment from the latest "o".
		if (!TextUtils.isEmpty(xmlStr)) {
			ByteArrayInputStream bais = null;
			int type = 0;
			String homeworkId = null;
			HomeworkComment homework = null;
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser xmlParser = factory.newPullParser();
				bais = new ByteArrayInputStream(xmlStr.getBytes());
				xmlParser.setInput(bais, "UTF-8");
				type = xmlParser.getEventType();
				while (type != XmlPullParser.END_DOCUMENT) {
					String tagName = xmlParser.getName();
					switch (type) {
					case XmlPullParser.START_TAG:
						if ("o".equals(tagName)) {
							homework = new HomeworkComment();
							homework.setHomeworkId(homeworkId);
							homeworks.add(homework);
						} else if ("d".equals(tagName)) {
							homeworkId = xmlParser.nextText();
						} else if ("p".equals(tagName)) {
							homework.setCommentContent(xmlParser.nextText());
						} else if ("f".equals(tagName)) {
							FileParam file = new FileParam();
							file.setFileId(xmlParser.getAttributeValue(null, "a"));
							file.setFileType(Integer.parseInt(xmlParser.getAttributeValue(null, "t")));
							String duration = xmlParser.getAttributeValue(null, "l");
							if (!TextUtils.isEmpty(duration))
								file.setDuration(Integer.parseInt(duration));
							file.setFileName(xmlParser.nextText());
							// setAttach holds one file, so when a comment has several "f" elements
							// the last one replaces the earlier ones.
							homework.setAttach(file);
						}
						break;

					default:
						break;
					}
					type = xmlParser.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (null != bais) {
					try {
						bais.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 解析通知通告
	 * 
	 * @param xmlStr
	 *            xml字符串
	 * 
	 * @return 通知通告实体
	 */
	public static synchronized NoticeEntity parseNotice(String xmlStr) {
		// Only "r" elements are read, and all four values come from that element's attributes.
		// With several "r" elements the last wins, and input without one returns null.
		NoticeEntity notice = null;
		if (!TextUtils.isEmpty(xmlStr)) {
			ByteArrayInputStream bais = null;
			int type = 0;
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser xmlParser = factory.newPullParser();
				bais = new ByteArrayInputStream(xmlStr.getBytes());
				xmlParser.setInput(bais, "UTF-8");
				type = xmlParser.getEventType();
				while (type != XmlPullParser.END_DOCUMENT) {
					String tagName = xmlParser.getName();
					switch (type) {
					case XmlPullParser.START_TAG:
						if ("r".equals(tagName)) {
							notice = new NoticeEntity();
							// getAttributeValue returns null for an absent attribute, so a missing
							// s, g, c or t leaves that field null rather than failing.
							notice.setSchoolId(xmlParser.getAttributeValue(null, "s"));
							notice.setNoticeId(xmlParser.getAttributeValue(null, "g"));
							notice.setClassId(xmlParser.getAttributeValue(null, "c"));
							notice.setNoticeTimestamp(xmlParser.getAttributeValue(null, "t"));
						}
						break;

					default:
						break;
					}
					type = xmlParser.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (null != bais) {
					try {
						bais.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return notice;
	}

	/**
	 * 解析通知通告详情
	 * 
	 * @param xmlStr
	 *            xml字符串
	 * 
	 * @return 通知通告实体
	 */
	public static synchronized NoticeEntity parseNoticeDetail(String xmlStr) {
		// Elements "g", "n", "p", "f" and "h" fill the notice created by the latest "s", so an "s"
		// must come before them.
		NoticeEntity notice = null;
		if (!TextUtils.isEmpty(xmlStr)) {
			ByteArrayInputStream bais = null;
			int type = 0;
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser xmlParser = factory.newPullParser();
				bais = new ByteArrayInputStream(xmlStr.getBytes());
				xmlParser.setInput(bais, "UTF-8");
				type = xmlParser.getEventType();
				while (type != XmlPullParser.END_DOCUMENT) {
					String tagName = xmlParser.getName();
					switch (type) {
					case XmlPullParser.START_TAG:
						if ("s".equals(tagName)) {
							notice = new NoticeEntity();
						} else if ("g".equals(tagName)) {
							notice.setNoticeId(xmlParser.nextText());
						} else if ("n".equals(tagName)) {
							notice.setNoticeName(xmlParser.nextText());
						} else if ("p".equals(tagName)) {
							notice.setNoticeContent(xmlParser.nextText());
						} else if ("f".equals(tagName)) {
							FileParam file = new FileParam();
							file.setFileId(xmlParser.getAttributeValue(null, "a"));
							file.setFileType(Integer.parseInt(xmlParser.getAttributeValue(null, "t")));
							String duration = xmlParser.getAttributeValue(null, "l");
							if (!TextUtils.isEmpty(duration))
								file.setDuration(Integer.parseInt(duration));
							// The attachment is added to the list returned by getAttachs without
							// creating one first, so NoticeEntity has to provide that list.
							file.setFileName(xmlParser.nextText());
							// 设置附件
							notice.getAttachs().add(file);
						} else if ("h".equals(tagName)) {
							// 连接
							notice.setNoticeLink(xmlParser.nextText());
						}

						break;

					default:
						break;
					}
					type = xmlParser.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (null != bais) {
					try {
						bais.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return notice;
	}

	/**
	 * 解析班级课程表
	 * 
	 * @param xmlStr
	 *            xml字符串
	 * 
	 * @return 课程表实体
	 */
	public static synchronized ClassEntity parseClassSchedule(String xmlStr) {
		ClassEntity classEntity = null;
		if (!TextUtils.isEmpty(xmlStr)) {
			ByteArrayInputStream bais = null;
			int type = 0;
			// classEntity is created before parsing, so any non-empty, well-formed input returns
			// an entity, with its ids left unset when no "k" element appears. Several "k" elements
			// overwrite each other, and the last wins.
			classEntity = new ClassEntity();
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser xmlParser = factory.newPullParser();
				bais = new ByteArrayInputStream(xmlStr.getBytes());
				xmlParser.setInput(bais, "UTF-8");
				type = xmlParser.getEventType();
				while (type != XmlPullParser.END_DOCUMENT) {
					String tagName = xmlParser.getName();
					switch (type) {
					case XmlPullParser.START_TAG:
						if ("k".equals(tagName)) {
							classEntity.setClassId(xmlParser.getAttributeValue(null, "c"));
							classEntity.setScheduleFileId(xmlParser.getAttributeValue(null, "f"));
						}

						break;

					default:
						break;
					}
					type = xmlParser.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				// Any parse or IO failure, including a failure to close the stream in finally,
				// turns the result to null.
				classEntity = null;
			} catch (IOException e) {
				e.printStackTrace();
				classEntity = null;
			} finally {
				if (null != bais) {
					try {
						bais.close();
					} catch (IOException e) {
						e.printStackTrace();
						classEntity = null;
					}
				}
			}
		}
		return classEntity;
	}

	/**
	 * 解析学校信息
	 * 
	 * @param xmlStr
	 *            xml字符串
	 * 
	 * @return 学校实体
	 */
	public static synchronized SchoolEntity parseSchool(String xmlStr) {
		// Here the school id is the text of an "x" element, whereas parseUserInfo reads it from
		// the "c" attribute of "x". Both "x" and "n" need an "s" before them.
		SchoolEntity school = null;
		if (!TextUtils.isEmpty(xmlStr)) {
			ByteArrayInputStream bais = null;
			int type = 0;
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser xmlParser = factory.newPullParser();
				bais = new ByteArrayInputStream(xmlStr.getBytes());
				xmlParser.setInput(bais, "UTF-8");
				type = xmlParser.getEventType();
				while (type != XmlPullParser.END_DOCUMENT) {
					String tagName = xmlParser.getName();
					switch (type) {
					case XmlPullParser.START_TAG:
						if ("s".equals(tagName)) {
							school = new SchoolEntity();
						} else if ("x".equals(tagName)) {
							school.setSchoolId(xmlParser.nextText());
						} else if ("n".equals(tagName)) {
							school.setSchoolName(xmlParser.nextText());
						}

						break;

					default:
						break;
					}
					type = xmlParser.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				school = null;
			} catch (IOException e) {
				e.printStackTrace();
				school = null;
			} finally {
				if (null != bais) {
					try {
						bais.close();
					} catch (IOException e) {
						e.printStackTrace();
						school = null;
					}
				}
			}
		}
		return school;
	}

	/**
	 * 解析班级信息
	 * 
	 * @param xmlStr
	 *            xml字符串
	 * 
	 * @return 班级
	 */
	public static synchronized ClassEntity parseClass(String xmlStr) {
		// The class id comes from the "i" attribute of "c" and the name from the text of "n". "c"
		// is not read with nextText, so any text inside it is skipped as TEXT events. A later "s"
		// starts a fresh entity and drops the fields set before it.
		ClassEntity classEntity = null;
		if (!TextUtils.isEmpty(xmlStr)) {
			ByteArrayInputStream bais = null;
			int type = 0;
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser xmlParser = factory.newPullParser();
				bais = new ByteArrayInputStream(xmlStr.getBytes());
				xmlParser.setInput(bais, "UTF-8");
				type = xmlParser.getEventType();
				while (type != XmlPullParser.END_DOCUMENT) {
					String tagName = xmlParser.getName();
					switch (type) {
					case XmlPullParser.START_TAG:
						if ("s".equals(tagName)) {
							classEntity = new ClassEntity();
						} else if ("c".equals(tagName)) {
							classEntity.setClassId(xmlParser.getAttributeValue(null, "i"));
						} else if ("n".equals(tagName)) {
							classEntity.setClassName(xmlParser.nextText());
						}

						break;

					default:
						break;
					}
					type = xmlParser.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				classEntity = null;
			} catch (IOException e) {
				e.printStackTrace();
				classEntity = null;
			} finally {
				if (null != bais) {
					try {
						bais.close();
					} catch (IOException e) {
						e.printStackTrace();
						classEntity = null;
					}
				}
			}
		}
		// Null for empty input, for input with no "s", and after any parse or IO failure.
		return classEntity;
	}

}
