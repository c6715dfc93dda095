package com.dravivan.basePro.service.json;

import android.text.TextUtils;

import com.lanmenix.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON request bodies for the organisation, attendance and app-list calls. Every
 * builder returns the serialized object, or "" if a JSONException is raised while building it.
 */
public class DepartmentPackage {

	private static final String TAG = DepartmentPackage.class.getSimpleName();

	/**
	 * 同步组织架构信息
	 * 
	 * @param time 时间戳
	 * @param departmentId 组织id
	 * @param oId 企业id
	 * @return 返回的json
	 */
	public static String getDepartEmployeeSyncBody(long time,String departmentId, String oId) {
		// Stays "" when building fails, so callers get an empty body rather than null.
		String send = "";
		try {
			JSONObject object = new JSONObject();
			// The single-letter keys are the wire field names and must match what the server
			// expects. The same letter means different things in different requests, e.g. "a" is
			// the employee id here and the user name in the auth body.
			object.put("t", time);
			// org.json drops a key whose value is null, so a null departmentId or oId leaves "d"
			// or "e" out of the body instead of sending it as null.
			object.put("d", departmentId);
			object.put("e", oId);
			send = object.toString();
		} catch (JSONException e) {
			LogUtil.printInfo(TAG, "getDepartEmployeeSyncBody exp:"
					+ e.toString());
		}
		return send;
	}

	/**
	 * 添加组织架构
	 * 
	 * @param enterpriseId 企业id
	 * @param name 组织名字
	 * @param key 密钥
	 * @return 返回的json
	 */
	public static String getDepartmentAddBody(String enterpriseId,
											  String name, String key) {
		String send = "";
		try {
			JSONObject object = new JSONObject();
			object.put("e", enterpriseId);
			object.put("n", name);
			// The key is sent as given, so a null key omits "k" entirely.
			object.put("k", key);
			send = object.toString();
		} catch (JSONException e) {
			LogUtil.printInfo(TAG, "getDepartmentAddBody exp:" + e.toString());
		}
		return send;
	}

	/**
	 * 添加组织人员
	 * 
	 * @param enterpriseId 企业id
	 * @param departmentId 组织id
	 * @param employeeId 人员id
	 * @param key 密钥
	 * @return 返回的json
	 */
	public static String getDepartEmployeeAddBody(String enterpriseId,
			String departmentId, int employeeId, String key) {
		String send = "";
		try {
			JSONObject object = new JSONObject();
			object.put("e", enterpriseId);
			object.put("d", departmentId);
			// The employee id goes out as a JSON number, not a string, unlike the enterprise and
			// department ids.
			object.put("a", employeeId);
			object.put("k", key);
			send = object.toString();
		} catch (JSONException e) {
			LogUtil.printInfo(TAG, "getDepartEmployeeAddBody exp:"
					+ e.toString());
		}
		return send;
	}

	/**
	 * 删除组织
	 * 
	 * @param enterpriseId 企业id
	 * @param departmentId 组织id
	 * @param key 密钥
	 * @return 返回的json
	 */
	public static String getDepartmentDelBody(String enterpriseId,
			String departmentId, String key) {
		String send = "";
		try {
			JSONObject object = new JSONObject();
			object.put("e", enterpriseId);
			object.put("d", departmentId);
			object.put("k", key);
			send = object.toString();
		} catch (JSONException e) {
			LogUtil.printInfo(TAG, "getDepartmentDelBody exp:" + e.toString());
		}
		return send;
	}

	/**
	 * 删除组织人员请求
	 * 
	 * @param enterpriseId 企业Id
	 * @param departmentId 组织id
	 * @param employeeId 人员id
	 * @param key 密钥
	 * @return 返回的json
	 */
	public static String getDepartEmployeeDelBody(String enterpriseId,
			String departmentId, int employeeId, String key) {
		String send = "";
		try {
			JSONObject object = new JSONObject();
			object.put("e", enterpriseId);
			object.put("d", departmentId);
			object.put("a", employeeId);
			object.put("k", key);
			send = object.toString();
		} catch (JSONException e) {
			LogUtil.printInfo(TAG, "getDepartEmployeeDelBody exp:"
					+ e.toString());
		}
		return send;
	}

	/**
	 * 鉴权信息
	 * 
	 * @param userName 用户名
	 * @param passWord 密码
	 * @param enterpriseId 企业id
	 * @return 返回的json
	 */
	public static String getEnterpriseAuthBody(String userName,
			String passWord, String enterpriseId) {
		String send = "";
		try {
			JSONObject object = new JSONObject();
			// Field "b" holds the password in the body exactly as passed in.
			object.put("a", userName);
			object.put("b", passWord);
			object.put("e", enterpriseId);
			send = object.toString();
		} catch (JSONException e) {
			LogUtil.printInfo(TAG, "getEnterpriseAuthBody exp:" + e.toString());
		}
		return send;
	}

	/**
	 * 获取企业信息
	 * 
	 * @param productId 产品ID
	 * @param flag 标志
	 * @return 返回的json
	 */
	public static String getEnterprisePostBody(int productId, int flag) {
		String send = "";
		try {
			JSONObject object = new JSONObject();
			object.put("p", productId);
			// The flag is sent as the raw int under "a" and is not checked here.
			object.put("a", flag);
			send = object.toString();
		} catch (JSONException e) {
			LogUtil.printInfo(TAG, "getEnterprisePostBody exp:" + e.toString());
		}
		return send;
	}

	/**
	 * 获取组织架构接口
	 * 
	 * @param time  时间戳
	 * @param enterpriseId 企业id
	 * @return 返回的json
	 */
	public static String getSyncDepartmentBody(long time, String enterpriseId) {
		String send = "";
		try {
			JSONObject object = new JSONObject();
			object.put("t", time);
			object.put("e", enterpriseId);
			send = object.toString();
		} catch (JSONException e) {
			LogUtil.printInfo(TAG, "getSyncDepartmentBody exp:" + e.toString());
		}
		return send;
	}


	/**
	 * 上班打卡
	 *
	 * @param enterpriseId 企业id
	 * @param local 位置
	 * @param location 地址
	 * @return 返回的json
	 */
	public static String getSign(String enterpriseId, String local, String location) {
		String send = "";
		try {
			JSONObject object = new JSONObject();
			object.put("e", enterpriseId);
			// "d" carries the position text and "a" the address text.
			object.put("d", local);
			object.put("a", location);
			send = object.toString();
		} catch (JSONException e) {
			LogUtil.printInfo(TAG, "getSign exp:" + e.toString());
		}
		return send;
	}

	/**
	 * 考勤列表信息
	 *
	 * @param time 日期
	 * @param enterpriseId 企业id
	 * @param nowPage 页码
	 * @return 返回的json
	 */
	public static String getSignList(String time, String enterpriseId, int nowPage) {
		String send = "";
		try {
			JSONObject object = new JSONObject();
			object.put("e", enterpriseId);
			// The date is optional. When it is null or empty the "d" key is left out entirely, so
			// the server sees no date filter.
			if (!TextUtils.isEmpty(time)) {
				// The date string must be all digits within int range. Otherwise Integer.parseInt
				// throws NumberFormatException, which the JSONException catch does not handle, so
				// it reaches the caller.
				object.put("d", Integer.parseInt(time));
			}
			// The page number is always sent, even when no date is given.
			object.put("p", nowPage);
			send = object.toString();
		} catch (JSONException e) {
			LogUtil.printInfo(TAG, "getSignList exp:" + e.toString());
		}
		return send;
	}

	/**
	 * 获取应用列表
	 * @param productId 产品ID
	 * @return 返回的json
	 */
	public static String getAppListBody(int productId){
		String send = "";
		try {
			JSONObject object = new JSONObject();
			object.put("p", productId);
			send = object.toString();
		} catch (JSONException e) {
			LogUtil.printInfo(TAG, "getAppListBody exp:" + e.toString());
		}
		return send;
	}

	/**
	 * 默认推荐组织
	 * @param productId 产品ID
	 * @return 返回的json
	 */
	public static String getDefaultOrgsBody(int productId){
		String send = "";
		try {
			JSONObject object = new JSONObject();
			object.put("p", productId);
			send = object.toString();
		} catch (JSONException e) {
			LogUtil.printInfo(TAG, "getDefaultOrgsBody exp:" + e.toString());
		}
		return send;
	}
}
