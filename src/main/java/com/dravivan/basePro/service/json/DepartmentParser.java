/*
 * Turns server JSON responses for department, enterprise, sign-in and app-list requests into
 * entity objects, lists or strings, reading single-letter keys. Every method is static and
 * independent, and the log tag is the only shared state, so calls may come in any order. The
 * methods follow one shape: an empty or null response gives null, a parse failure is logged and
 * gives null, and a response without its optional array gives an empty result instead of null.
 * Callers must therefore check for null before using the result.
 */
package com.dravivan.basePro.service.json;

import android.text.TextUtils;

import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.entity.department.AppEntity;
import com.dravivan.basePro.service.entity.department.DepartEmployeeAddEntity;
import com.dravivan.basePro.service.entity.department.DepartEmployeeDelEntity;
import com.dravivan.basePro.service.entity.department.DepartmentAddEntity;
import com.dravivan.basePro.service.entity.department.DepartmentDelEntity;
import com.dravivan.basePro.service.entity.department.DepartmentEntity;
import com.dravivan.basePro.service.entity.department.DepartmentSyncEntity;
import com.dravivan.basePro.service.entity.department.EnterpriseAuthEntity;
import com.dravivan.basePro.service.entity.department.EnterpriseEntity;
import com.dravivan.basePro.service.entity.department.EnterprisePostEntity;
import com.dravivan.basePro.service.entity.orgnaize.SignEntry;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json包解析
 */
public class DepartmentParser {

	/**
	 * Tag for the log lines written on parse failures and on some empty responses.
	 */
	private static final String TAG = DepartmentParser.class.getSimpleName();

	/**
	 * 解析同步组织架构信息
	 * 
	 * @param resp 返回的json
	 * @return 返回的实体对象
	 */
	public static List<UserEntity> parseDepartEmployeeSync(String resp) {

		// Stays null for an empty or null response, so callers must tell null (nothing usable)
		// apart from an empty list (parsed, but with no users).
		List<UserEntity> members = null;
		if (TextUtils.isEmpty(resp)) {
		} else {
			members = new ArrayList<UserEntity>();
			try {
				JSONObject json = new JSONObject(resp);
				// isNull is true both when "u" is absent and when it holds JSON null, so either
				// case skips the loop and returns an empty list.
				if (!json.isNull("u")) {
					JSONArray array = json.getJSONArray("u");
					for (int i = 0; i < array.length(); i++) {
						// The cast throws ClassCastException if an element is not an object; the
						// catch below takes any Exception, so this also ends in null rather than a
						// crash.
						JSONObject obj = (JSONObject) array.get(i);
						UserEntity member = new UserEntity();
						// optInt and optLong fall back to 0 for a missing or non-numeric field, so
						// an entry without "i" is still added with id 0.
						member.setUserId(obj.optInt("i"));
						member.setSyncTime(obj.optLong("t"));
						// Inserting at index i is the same as appending, because the list already
						// holds exactly i items at this point.
						members.add(i, member);
					}
				}
			} catch (Exception e) {
				LogUtil.printInfo(TAG, "parseDepartEmployeeSync exp:"
						+ e.toString());
				// Drops users that were already added, so one bad element makes the whole result
				// null instead of a partial list.
				members = null;
			}
		}
		return members;
	}

	/**
	 * 解析组织添加信息
	 * 
	 * @param resp 传入的json
	 * @return 返回的实体对象
	 */
	public static DepartmentAddEntity parseDepartmentAdd(String resp) {

		DepartmentAddEntity dataEntry = null;
		if (TextUtils.isEmpty(resp)) {
		} else {
			dataEntry = new DepartmentAddEntity();
			try {
				JSONObject json = new JSONObject(resp);
				// Both fields are required: getString and getLong throw when "d" or "a" is
				// missing, which lands in the catch and returns null; {"d":"12","a":1500} gives id
				// "12" and time 1500.
				dataEntry.setDepartmentId(json.getString("d"));
				dataEntry.setTime(json.getLong("a"));
			} catch (Exception e) {
				LogUtil.printInfo(TAG, "parseDepartmentAdd exp:" + e.toString());
				dataEntry = null;
			}
		}

		return dataEntry;
	}

	/**
	 * 解析添加组织人员返回信息
	 * 
	 * @param resp 传入的json
	 * @return 返回的实体对象
	 */
	public static DepartEmployeeAddEntity parseDepartEmployeeAdd(String resp) {

		DepartEmployeeAddEntity dataEntry = null;
		if (TextUtils.isEmpty(resp)) {
		} else {
			dataEntry = new DepartEmployeeAddEntity();
			try {
				JSONObject json = new JSONObject(resp);
				// Only "a" is read, and without it getLong throws and the method returns null, so
				// a non-null result always carries a time.
				dataEntry.setTime(json.getLong("a"));
			} catch (Exception e) {
				LogUtil.printInfo(TAG, "parseDepartEmployeeAdd exp:"
						+ e.toString());
				dataEntry = null;
			}
		}

		return dataEntry;
	}

	/**
	 * 解析删除组织信息
	 * 
	 * @param resp 传入的json
	 * @return 返回的实体对象
	 */
	public static DepartmentDelEntity parseDepartmentDel(String resp) {
		DepartmentDelEntity dataEntry = null;
		if (TextUtils.isEmpty(resp)) {
		} else {
			dataEntry = new DepartmentDelEntity();
			try {
				JSONObject json = new JSONObject(resp);
				// Same contract as the add-employee parser: "a" is required, and its absence
				// returns null.
				dataEntry.setTime(json.getLong("a"));
			} catch (Exception e) {
				LogUtil.printInfo(TAG, "parseDepartmentDel exp:" + e.toString());
				dataEntry = null;
			}
		}
		return dataEntry;
	}

	/**
	 * 解析删除组织人员信息
	 * 
	 * @param resp 传入的json
	 * @return 返回的实体对象
	 */
	public static DepartEmployeeDelEntity parseDepartEmployeeDel(String resp) {
		DepartEmployeeDelEntity dataEntry = null;
		if (TextUtils.isEmpty(resp)) {
		} else {
			dataEntry = new DepartEmployeeDelEntity();
			try {
				JSONObject json = new JSONObject(resp);
				dataEntry.setTime(json.getLong("a"));
			} catch (Exception e) {
				LogUtil.printInfo(TAG, "parseDepartEmployeeDel exp:"
						+ e.toString());
				dataEntry = null;
			}
		}
		return dataEntry;
	}

	/**
	 * 解析鉴权信息
	 * 
	 * @param resp 传入的json
	 * @return 返回的实体对象
	 */
	public static EnterpriseAuthEntity parseEnterpriseAuth(String resp) {
		EnterpriseAuthEntity dataEntry = null;
		if (TextUtils.isEmpty(resp)) {
		} else {
			dataEntry = new EnterpriseAuthEntity();
			try {
				JSONObject json = new JSONObject(resp);
				// The key comes from "k", which must be present or the whole result is null.
				dataEntry.setKey(json.getString("k"));
			} catch (Exception e) {
				LogUtil.printInfo(TAG, "parseEnterpriseAuth exp:" + e.toString());
				dataEntry = null;
			}
		}
		return dataEntry;
	}

	/**
	 * 解析获取企业信息
	 * 
	 * @param resp 传入的json
	 * @return 返回的实体对象
	 */
	public static EnterprisePostEntity parseEnterprisePost(String resp) {
		EnterprisePostEntity dataEntry = null;
		if (TextUtils.isEmpty(resp)) {
		} else {
			dataEntry = new EnterprisePostEntity();
			try {
				JSONObject json = new JSONObject(resp);
				// Enterprises come from array "a"; when it is absent or null, the loop is skipped
				// and only the default org id is set.
				if (!json.isNull("a")) {
					JSONArray array = json.getJSONArray("a");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = (JSONObject) array.get(i);
						EnterpriseEntity entry = new EnterpriseEntity();
						entry.setEnterpriseId(obj.optString("e"));
						entry.setEnterpriseName(obj.optString("n"));
						// optDouble gives NaN for a missing or non-numeric coordinate, and the
						// float cast keeps NaN, so check it with Float.isNaN rather than comparing
						// it to 0.
						entry.setLatitude((float) obj.optDouble("l"));
						entry.setLongitude((float) obj.optDouble("g"));
						// optInt gives 0 when "r" is absent.
						entry.setEnterpriseManager(obj.optInt("r"));
						dataEntry.getEnterpriseList().add(i, entry);
					}
				}
				// optString gives "" rather than null when "z" is missing.
				dataEntry.setDefaultOrgId(json.optString("z"));
			} catch (Exception e) {
				LogUtil.printInfo(TAG, "parseEnterprisePost exp:"
						+ e.toString());
				dataEntry = null;
			}
		}
		return dataEntry;
	}

	/**
	 * 解析组织信息
	 * 
	 * @param resp 传入的json
	 * @return 返回的实体对象
	 */
	public static DepartmentSyncEntity parseSyncDepartment(String resp) {
		DepartmentSyncEntity dataEntry = null;
		if (TextUtils.isEmpty(resp)) {
		} else {
			dataEntry = new DepartmentSyncEntity();
			try {
				JSONObject json = new JSONObject(resp);
				// Departments are read from "d"; an absent or null array gives an empty list but
				// still sets the sync time.
				if (!json.isNull("d")) {
					JSONArray array = json.getJSONArray("d");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = (JSONObject) array.get(i);
						DepartmentEntity department = new DepartmentEntity();
						department.setDepartmentId(obj.optString("d"));
						department.setDepartmentName(obj.optString("n"));
						dataEntry.getDepartmentList().add(i, department);
					}
				}
				// optLong gives 0 when "t" is missing, and callers receive that 0 as the sync
				// time.
				dataEntry.setSyncTime(json.optLong("t"));
			} catch (Exception e) {
				LogUtil
						.printInfo(TAG, "parseSyncDepartment exp:"
								+ e.toString());
				dataEntry = null;
			}
		}
		return dataEntry;
	}


	public static String parserSign(String str) {
		// Stays null for empty input or unparseable JSON; a parsed object without "t" gives ""
		// instead, because optString defaults to the empty string.
		String result = null;
		if (TextUtils.isEmpty(str)) {
			LogUtil.printInfo(TAG, "parserSign resp is null");
		} else {
			// Only JSONException is caught here, while the methods above catch every Exception.
			try {
				JSONObject object = new JSONObject(str);
				result = object.optString("t");
			} catch (JSONException e) {
				LogUtil.printInfo(TAG, "parserSign exp:" + e.toString());
			}
		}
		return result;
	}


	public static AppEntity parseAppList(String str) {
		AppEntity appEntity;
		if (TextUtils.isEmpty(str)) {
			LogUtil.printInfo(TAG, "parseSignList resp is null");
			appEntity = null;
		} else {
			try {
				appEntity = new AppEntity();
				JSONObject jsonObject = new JSONObject(str);
				// optJSONArray returns null when "a" is missing or is not an array, which leaves
				// an AppEntity with no details rather than null.
				JSONArray array = jsonObject.optJSONArray("a");
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						// getJSONObject throws JSONException for an element that is not an object,
						// which discards the whole result and returns null.
						JSONObject itemObject = array.getJSONObject(i);
						AppEntity.AppDetail appDetail = new AppEntity.AppDetail();
						// Logo comes from "b", name from "c" and URL from "d", each "" when
						// absent.
						appDetail.setAppLogo(itemObject.optString("b"));
						appDetail.setAppName(itemObject.optString("c"));
						appDetail.setAppUrl(itemObject.optString("d"));
						appEntity.getAppDetails().add(appDetail);
					}
				}
			} catch (JSONException e) {
				LogUtil.printInfo(TAG, "parseAppList exp:" + e.toString());
				appEntity = null;
			}
		}
		return appEntity;
	}
	
	public static List<String> parseDefaultOrgs(String str) {
		List<String> result;
		if (TextUtils.isEmpty(str)) {
			LogUtil.printInfo(TAG, "parseDefaultOrgs resp is null");
			result = null;
		} else {
			try {
				result = new ArrayList<String>();
				JSONObject jsonObject = new JSONObject(str);
				JSONArray array = jsonObject.optJSONArray("a");
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject itemObject = array.getJSONObject(i);
						// Only the "b" string of each object is kept, in array order;
						// {"a":[{"b":"x"},{"b":"y"}]} gives ["x","y"], and an object without "b"
						// adds "".
						result.add(itemObject.optString("b"));
					}
				}
			} catch (JSONException e) {
				LogUtil.printInfo(TAG, "parseAppList exp:" + e.toString());
				result = null;
			}
		}
		return result;
	}

	public static List<SignEntry> parseSignList(String str) {
		List<SignEntry> signEntries;
		if (TextUtils.isEmpty(str)) {
			LogUtil.printInfo(TAG, "parseSignList resp is null");
			signEntries = null;
		} else {
			try {
				signEntries = new ArrayList<SignEntry>();
				JSONObject jsonObject = new JSONObject(str);
				// Sign records are read from "l", not "a"; a missing or non-array "l" gives an
				// empty list.
				JSONArray array = jsonObject.optJSONArray("l");
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject itemObject = array.getJSONObject(i);
						SignEntry entry = new SignEntry();
						// optInt gives 0 for a missing "i"; time, location and address stay
						// strings and are "" when absent.
						entry.setuId(itemObject.optInt("i"));
						entry.setTime(itemObject.optString("t"));
						entry.setLocal(itemObject.optString("d"));
						entry.setAddress(itemObject.optString("a"));
						signEntries.add(entry);
					}
				}
			} catch (JSONException e) {
				LogUtil.printInfo(TAG,
						"parseRecommandOrgInfo exp:" + e.toString());
				signEntries = null;
			}
		}
		return signEntries;
	}

}
