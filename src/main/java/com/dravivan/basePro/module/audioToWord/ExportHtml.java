/*
 * Builds an HTML chat-style transcript from an array of HtmlData records and writes it to disk.
 * One eager shared instance holds a single StringBuilder. generate clears it, appends the head and
 * style block, appends one block per record through generateOneMessage, closes the page and writes
 * fileName plus ".html" as UTF-8. setHtmlData has to be called before generate. generateHeader and
 * generateFooter fill the same buffer piecewise, with smaller fonts and no viewport meta, and
 * writeHtml then saves whatever the buffer holds.
 */
package com.dravivan.basePro.module.audioToWord;

import java.nio.charset.Charset;

import com.lanmenix.util.FileUtil;

/**
 * Html导出类
 */
public class ExportHtml {
	/**
	 * Every caller gets this one object, so the buffer and data array are shared by all users of
	 * getInstatnce.
	 */
	private static ExportHtml exportHtml=new ExportHtml();
	/**
	 * Reused across calls. generate and generateHeader empty it before writing, but generateFooter
	 * only appends.
	 */
	private StringBuilder sb;
	/**
	 * Set through setHtmlData and read only by generate. If it is still null there, the loop's
	 * length check throws a NullPointerException.
	 */
	private HtmlData[] htmlData;
	
	
	
	public static ExportHtml getInstatnce(){
		return exportHtml;
		
	}
	
	private ExportHtml() {
		this.sb = new StringBuilder();
	}

	public void setHtmlData(HtmlData[] htmlData) {
		this.htmlData = htmlData;
	}
	
	/**
	 * 生成Html
	 * @param title
	 * @param fileName
	 */
	public void generate(String title, String fileName) {
		// Empties text left by an earlier page on the shared instance. Without this, the new page
		// would be written after the old one in the same file.
		this.sb.delete(0, sb.length());
		this.sb.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><meta http-equiv=\"pragma\" content=\"no-cache\" /><meta content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0;\" name=\"viewport\" /><title>&quot;");
		// Escaped so a title containing < or & cannot break out of the title element. The title
		// sits between literal &quot; entities, so it shows in quotes.
		this.sb.append(escapeHtml(title));
		this.sb.append("&quot;</title>\n<style type=\"text/css\">\n.leftBubble .content {position: relative;margin-bottom: 0px;overflow: hidden;font: 16px \"\u5fae\u8f6f\u96c5\u9ed1\";color: #000000;}\n.leftBubble .messageContent {position: relative;display: inline-block;padding-left:8px;padding-right:8px;}\n.leftBubble, .message {user-select: none;-webkit-user-select: none;}\n.textMode .leftBubble{border: 0px;float: left;margin-left: 0px;text-align: left;width: 100%;max-width: 100%;}\n.messageTitle{font: 16px \"\u5fae\u8f6f\u96c5\u9ed1\";text-align: left;}\n.messageContent{line-height:160%;padding-top:1px;vertical-align:middle;font-size:16px;color:#202020;width: 620px;word-wrap: break-word;}\nimg{max-width:100%;}\n</style>\n</head><body class=\"textMode\" rootElemment=\"div\">");
		
		// An empty array yields a page with an empty body. Null elements are skipped inside
		// generateOneMessage.
		for(int i = 0;i < this.htmlData.length; i++){
			this.generateOneMessage(htmlData[i]);
		}
		this.sb.append("</body></html>");
		// The text is not returned to the caller; it only reaches disk through writeHtml.
		this.writeHtml(fileName);
	}

	/**
	 * 写Html
	 * @param fileName
	 */
	public void writeHtml(String fileName) {
		// The bytes are encoded as UTF-8 to match the charset the page declares, so non-ASCII
		// text shows correctly.
		FileUtil.createWriteFileContent(fileName + ".html", this.sb.toString().getBytes(Charset.forName("UTF-8")));
	}

	/**
	 * 输出Html头
	 */
	public void generateHeader(String title) {
		// Starts a page the same way generate does but does not write it. The caller closes it
		// with generateFooter and saves it with writeHtml.
		this.sb.delete(0, sb.length());
		this.sb.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><meta http-equiv=\"pragma\" content=\"no-cache\" /><title>&quot;");
		this.sb.append(escapeHtml(title));
		this.sb.append("&quot; \u8bb0\u5f55</title>\n<style type=\"text/css\">\n.leftBubble .content {position: relative;margin-bottom: 0px;overflow: hidden;font: 12px \"\u5fae\u8f6f\u96c5\u9ed1\";color: #000000;}\n.leftBubble .messageContent {position: relative;display: inline-block;padding-left:8px;padding-right:8px;}\n.leftBubble, .message {user-select: none;-webkit-user-select: none;}\n.textMode .leftBubble{border: 0px;float: left;margin-left: 0px;text-align: left;width: 100%;max-width: 100%;}\n.messageTitle{font: 12px \"\u5fae\u8f6f\u96c5\u9ed1\";text-align: left;}\n.messageContent{line-height:160%;padding-top:1px;vertical-align:middle;font-size:13px;color:#202020;width: 620px;word-wrap: break-word;}\nimg{max-width:100%;}\n</style>\n</head><body class=\"textMode\" rootElemment=\"div\">");
	}
	
	/**
	 * Appends without clearing, so it belongs after generateHeader on the same buffer.
	 */
	public void generateFooter() {
		this.sb.append("</body></html>");
		
	}
	
	/**
	 * 生成单个消息
	 * 
	 * @param htmlData
	 */
	private void generateOneMessage(HtmlData htmlData) {
		// A null record adds nothing to the page.
		if(htmlData!=null){
			int msgType = htmlData.getMsgType();
			// Types 0 and 1 render the content as text, and type 2 uses the content as an image
			// src. Any other value falls through the switch and appends nothing.
			switch(msgType){
			case 0:
			case 1:
				this.sb.append("<!--\u6d88\u606f\u8bb0\u5f55\u5355\u6761\u4fe1\u606f-->\n<div class=\"message\">\n\t<div class=\"messageTitle\" style=\"color:#368760;\">");
				// For sender "A" and time "10:00" this gives "A  [10:00]", with two spaces.
				// escapeHtml returns null for null, and string concatenation turns that into the
				// text "null".
				this.sb.append(escapeHtml(htmlData.getSenderName()) + "  [" + escapeHtml(htmlData.getDateTime()) + "]");
				this.sb.append("</div>\n\t<div class=\"leftBubble\">\n\t\t<div class=\"content\">\n\t\t\t<div class=\"messageContent\">\n\t\t\t\t");
				// A null content reaches StringBuilder.append as a null String, which appends the
				// four characters "null".
				this.sb.append(escapeHtml(htmlData.getContent()));
				this.sb.append("\n\t\t\t</div>\n\t\t</div>\n\t</div>\n</div>");
				break;
			case 2:
				this.sb.append("<!--\u6d88\u606f\u8bb0\u5f55\u5355\u6761\u4fe1\u606f-->\n<div class=\"message\">\n\t<div class=\"messageTitle\" style=\"color:#368760;\">");
				this.sb.append(escapeHtml(htmlData.getSenderName()) + "  [" + escapeHtml(htmlData.getDateTime()) + "]");
				this.sb.append("</div>\n\t<div class=\"leftBubble\">\n\t\t<div class=\"content\">\n\t\t\t<div class=\"messageContent\">\n\t\t\t\t<p><img src=\"");
				// Escaping quotes matters here because the value is inside a double-quoted
				// attribute, so a " in the content cannot end src.
				this.sb.append(escapeHtml(htmlData.getContent()));
				this.sb.append("\" \n\t\t\t\tonload=\"javascript:resizeImg(this);\" \n\t\t\t\tonerror=\"javascript:replaceErrImg(this);\"/></p>\n\t\t\t</div>\n\t\t</div>\n\t</div>\n</div>");
				break;
			}
		}
	}

	/**
	 * Escapes the five characters that are special in HTML text and attributes, so content cannot
	 * open tags or end the img src. For example, a<b becomes a&lt;b. Null input returns null.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		// The capacity is only an initial guess. The builder grows as entities make the output
		// longer than the input.
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Each input character is looked at exactly once, so an & produced by an earlier
			// replacement is never escaped a second time.
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Plain record consumed by generateOneMessage. msgType defaults to 0, which renders as text.
	 */
	public static class HtmlData {
		int msgType;
		String senderName;
		String dateTime;
		String content;

		
		public int getMsgType() {
			return msgType;
		}
		
		public void setMsgType(int msgType) {
			this.msgType = msgType;
		}

		public String getSenderName() {
			return senderName;
		}

		public void setSenderName(String senderName) {
			this.senderName = senderName;
		}

		public String getDateTime() {
			return dateTime;
		}

		public void setDateTime(String dateTime) {
			this.dateTime = dateTime;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

	}


}
