/*
 * Process-wide static configuration. It holds the product, client and version identifiers and the
 * server host and port that JBusiService passes to the protocol at init, plus web and file server
 * addresses and optional URLs that stay null until assigned. Most fields are non-final, so values
 * can be replaced before initSdk reads them. FUNCTION_POINTS lists enabled feature names, and the
 * has methods test membership.
 */
package com.dravivan.basePro.service;

import android.text.TextUtils;

public class Resource {
	public static String[] FUNCTION_POINTS;
	public static final String MESSAGE_RECEIPT = "MessageReceipt";
	public static final String ONLINE_STATUS = "OnlineStatus";
	/**
	 * Compared with the stored values in JBusiService.needPost; digits-only strings of different
	 * length are ordered by length first.
	 */
	public static String MAIN_VER = "2";
	public static String SUB_VER = "0";

    /**
     * 邀请注册短信链接
     */
    public static String REGISTER_PROTOCOL_URL = null;
    /**
     * 商城请求URL
     */
	public static String SHOP_REQUEST_URL = null;

	public static final String CLIENT_TYPE="2";
	public static String PRODUCT_ID = "10";
	// 业务产品Id 公用时填0 ，单独时填产品Id.
	public static String BUSINESS_PRODUCT_ID = "44";
	public static String FILE_SERVER_IP = "file.host.example";
	public static String SERVER_IP = "ca.host.example";

	public static String WEB_SERVER_IP = "";
	public static String WEB_SERVER_PORT = "";
	// 上传文件端口
	public static String FILE_SERVER_UP_PORT = "8111";
	// 下载文件端口
	public static String FILE_SERVER_DOWN_PORT = "8116";
	public static String SERVER_PORT = "4010";
	
	
	public static String DOWNLOAD_URL = "";
	public static String ACTION_FINISH = "realme.action.finish";
	
	// 组织架构最顶级内容
	public static String ORGCONTENT_TOP_URL = null;
	

	public static boolean hasMessageReceipt() {
		return hasFunctionPoint(MESSAGE_RECEIPT);
	}
	public static boolean hasOnlineStatus() {
		return hasFunctionPoint(ONLINE_STATUS);
	}

	/**
	 * False for a null or empty list or an empty name; otherwise an exact, case-sensitive match
	 * against each entry.
	 */
	private static boolean hasFunctionPoint(String functionPoint) {
		if (FUNCTION_POINTS == null || FUNCTION_POINTS.length == 0 || TextUtils.isEmpty(functionPoint))
			return false;
		for (int i = 0; i < FUNCTION_POINTS.length; i++) {
			if (FUNCTION_POINTS[i].equals(functionPoint))
				return true;
		}
		return false;
	}
}
