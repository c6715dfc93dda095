/*
 * Builds the XML messages for a media call. Each method opens an r root with XmlUtil, appends one
 * child per argument in a fixed order, closes the root and returns the text. Every message carries
 * the call id in c, with i and y holding the from and to ids passed in.
 */
package com.dravivan.basePro.service.xml.mediachat;

import com.lanmenix.util.XmlUtil;

public class MediaPackage {
	
	public static String createInviteXml(String callId, int uid, String toUid) {
		// toUid is already a String here and goes into y unchanged, while the other builders
		// format their int ids with String.valueOf.
		StringBuffer data = new StringBuffer(XmlUtil.createNodePre("r"));
		data.append(XmlUtil.createNode("i", String.valueOf(uid)));
		data.append(XmlUtil.createNode("y", toUid));
		data.append(XmlUtil.createNode("c", callId));
		data.append(XmlUtil.createNodeSuf("r"));
		return data.toString();
	}
	
	public static String createApplyXml(int apply, int formUId, int toUId, String callId) {
		StringBuffer data = new StringBuffer(XmlUtil.createNodePre("r"));
		data.append(XmlUtil.createNode("a", String.valueOf(apply)));
		data.append(XmlUtil.createNode("i", String.valueOf(formUId)));
		data.append(XmlUtil.createNode("y", String.valueOf(toUId)));
		data.append(XmlUtil.createNode("c", callId));
		data.append(XmlUtil.createNodeSuf("r"));
		return data.toString();
	}

	public static String createEndXml(int formUid, int toUid, String callId, String roomId) {
		StringBuffer data = new StringBuffer(XmlUtil.createNodePre("r"));
		data.append(XmlUtil.createNode("i", String.valueOf(formUid)));
		data.append(XmlUtil.createNode("y", String.valueOf(toUid)));
		data.append(XmlUtil.createNode("c", callId));
		data.append(XmlUtil.createNode("m", roomId));
		data.append(XmlUtil.createNodeSuf("r"));
		return data.toString();
	}

	/**
	 * Same layout as the end message, with the status inserted as s between y and c.
	 */
	public static String createUpdateStatus(int formUid, int toUid, String callId,
			String roomId, int status) {
		StringBuffer data = new StringBuffer(XmlUtil.createNodePre("r"));
		data.append(XmlUtil.createNode("i", String.valueOf(formUid)));
		data.append(XmlUtil.createNode("y", String.valueOf(toUid)));
		data.append(XmlUtil.createNode("s", String.valueOf(status)));
		data.append(XmlUtil.createNode("c", callId));
		data.append(XmlUtil.createNode("m", roomId));
		data.append(XmlUtil.createNodeSuf("r"));
		return data.toString();
	}
}
