/*
 * Holds the metadata for one transferred file (server id and key, local name and path, type,
 * usage, picture size, list index and upload status) and can be serialized. The static parse
 * method builds an instance from a server XML reply and reads only the f and k elements inside s.
 * getFolderFileName and getFileNameByFileId turn fileId into a storage name through FileUtil
 * according to fileType, while getFileIdByLocalName goes the other way and recovers the id from a
 * local file name. The copy constructor copies all twelve instance fields.
 */
package com.dravivan.basePro.module.file;

import android.text.TextUtils;

import com.lanmenix.util.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/*
 * 文件参数：文件类型、文件Id、上传状态、文件名称等。
 */
public class FileParam implements Serializable, FileType, FileUsage {

	private static final long serialVersionUID = -7160797425439510893L;
	/**
	 * Upload status codes kept in upStatus; a new instance starts at INIT, and nothing in this
	 * class changes the status except setUpStatus.
	 */
	public static final int INIT = 10;
	public static final int UPLOADING = 13;
	public static final int UPLOAD_OK = 17;
	/**
	 * 文件的Id
	 */
	private String fileId;
	/**
	 * 文件的key
	 */
	private String fileKey;
	/**
	 * 本地文件名
	 */
	private String localName;
	/**
	 * 文件路径，用来区分该文件是网络文件还是本地文件(如果有值则为本地文件)
	 */
	private String path;
	private String fileName;
	private int duration;
	/**
	 * 文件类型 如音频
	 */
	private int fileType;
	/**
	 * 文件用处 默认1临时用 2 马上保留用
	 */
	private int usage = USAGE_TMP;
	/**
	 * 图片宽度
	 */
	private int picW;
	/**
	 * 图片高度
	 */
	private int picH;

	/**
	 * 文件上传状态: INIT / UPLOADING / UPLOAD_OK
	 */
	private int upStatus = INIT;

	/**
	 * 索引，如在一堆图片中,该文件是第几张
	 * */
	private int index;

	public FileParam() {
		super();
	}

	/**
	 * Copies field by field, so f must not be null; the String fields end up pointing to the same
	 * objects as in f.
	 */
	public FileParam(FileParam f) {
		super();
		this.fileId = f.getFileId();
		this.fileKey = f.getFileKey();
		this.fileName = f.getFileName();
		this.duration = f.getDuration();
		this.fileType = f.getFileType();
		this.index = f.getIndex();
		this.localName = f.getLocalName();
		this.path = f.getPath();
		this.picH = f.getPicH();
		this.picW = f.getPicW();
		this.upStatus = f.getUpStatus();
		this.usage = f.getUsage();
	}

	public FileParam(String id, String name, int type) {
		super();
		this.fileId = id;
		this.fileName = name;
		this.fileType = type;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getPicW() {
		return picW;
	}

	public void setPicW(int picW) {
		this.picW = picW;
	}

	public int getPicH() {
		return picH;
	}

	public void setPicH(int picH) {
		this.picH = picH;
	}

	/**
	 * 解析响应
	 * 
	 * @param xml 形如 &lt;s&gt;&lt;f&gt;文件Id&lt;/f&gt;&lt;k&gt;文件key&lt;/k&gt;...&lt;/s&gt;
	 * @return 解析出的文件参数，失败返回 null
	 */
	public static FileParam parse(String xml) {
		// A null or empty reply returns null before any parser is created.
		if (TextUtils.isEmpty(xml))
			return null;
		FileParam file = null;
		XmlPullParser xmlPullParser;
		ByteArrayInputStream inputStream = null;
		try {
			xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
			inputStream = new ByteArrayInputStream(xml.getBytes());
			xmlPullParser.setInput(inputStream, "UTF-8");
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// For events that are not tags the name is null, and the literal-first equals
				// calls below handle that.
				String name = xmlPullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// The s element must open before f or k, because file stays null until then. A
					// later s replaces the object built so far, so the last s element wins.
					if ("s".equals(name))
						file = new FileParam();
					else if ("f".equals(name))
						file.setFileId(xmlPullParser.nextText());
					else if ("k".equals(name))
						file.setFileKey(xmlPullParser.nextText());
					break;
				}
				// nextText leaves the parser on the matching end tag, so this next call moves past
				// it.
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			// Any parse or read error returns null, not a partly filled object.
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Null when the reply holds no s element.
		return file;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileKey() {
		return fileKey;
	}

	public void setFileKey(String fileKey) {
		this.fileKey = fileKey;
	}

	public String getLocalName() {
		return localName;
	}

	public void setLocalName(String localName) {
		this.localName = localName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public int getUsage() {
		return usage;
	}

	public void setUsage(int usage) {
		this.usage = usage;
	}

	/**
	 * An empty fileId falls back to fileName. TYPE_WORD, TYPE_ZOOM, TYPE_TITLE, TYPE_AUDIO_MP3 and
	 * TYPE_OTHER all take the default text name.
	 */
	public String getFolderFileName() {
		String fileId = getFileId();
		if (TextUtils.isEmpty(fileId))
			return getFileName();

		switch (fileType) {
		case TYPE_PHOTO:
			return FileUtil.getPhotoName(fileId);
		case TYPE_AUDIO:
			return FileUtil.getAudioName(fileId);
		case TYPE_VIDEO:
			return FileUtil.getVideoName(fileId);
		case TYPE_OTHER:
		default:
			return FileUtil.getTxtName(fileId);
		}
	}

	/**
	 * For example "dir/123.jpg" gives "123". The split only happens when the first slash is past
	 * index 0. localName must be non-null and must contain a dot, or substring throws.
	 */
	public String getFileIdByLocalName() {
		String name = localName;
		if (localName.indexOf("/") > 0) {
			String[] names = localName.split("/");
			name = names[names.length - 1];
		}
		int endIndex = name.lastIndexOf(".");
		name = name.substring(0, endIndex);
		return name;
	}

	/** 获取实际去保存的路径名称 */
	public String getFileNameByFileId() {
		// Unlike getFolderFileName there is no fallback for an empty id, and every type other than
		// audio, video and photo gives an empty string.
		if (fileType == TYPE_AUDIO)
			return FileUtil.getAudioName(fileId);
		else if (fileType == TYPE_VIDEO)
			return FileUtil.getVideoName(fileId);
		else if (fileType == TYPE_PHOTO)
			return FileUtil.getPhotoName(fileId);
		return "";
	}

	@Override
	public String toString() {
		// Leaves out path, picture size, index and upStatus.
		return "FileParam [fileId=" + fileId + ", fileKey=" + fileKey
				+ ", localName=" + localName + ", fileName=" + fileName
				+ ", duration=" + duration + ", fileType=" + fileType
				+ ", usage=" + usage + "]";
	}

	public int getUpStatus() {
		return upStatus;
	}

	public void setUpStatus(int upStatus) {
		this.upStatus = upStatus;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
