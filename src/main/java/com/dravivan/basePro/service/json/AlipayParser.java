/*
 * Reads values out of JSON text. Three static helpers each parse the text as an object and return
 * its "a" entry as a string, long or int, falling back to "" or -1 when the input is null, "a" is
 * absent or JSON null, or parsing throws JSONException. The other two map the whole text onto
 * entity classes with Gson. No state is shared between calls.
 */
package com.dravivan.basePro.service.json;

import com.google.gson.Gson;
import com.dravivan.basePro.service.entity.AlipayAuthListEntity;
import com.dravivan.basePro.service.entity.AlipayBillEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayParser {

    public static String parserString(String _param) {
        String result = "";
        if (_param == null) return result;
        try {
            JSONObject _object = new JSONObject(_param);
            if (!_object.isNull("a")) {
                result = _object.getString("a");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static long parserLong(String _param) {
        // -1 is also a value "a" can really hold, so a caller cannot tell {"a":-1} from a missing
        // or unreadable "a".
        long result = -1;
        if (_param == null) return result;
        try {
            JSONObject _object = new JSONObject(_param);
            if (!_object.isNull("a")) {
                // getLong can still throw when "a" holds something non-numeric such as "x"; the
                // catch below then leaves result at -1.
                result = _object.getLong("a");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int parserInt(String _param) {
        int result = -1;
        if (_param == null) return result;
        try {
            JSONObject _object = new JSONObject(_param);
            if (!_object.isNull("a")) {
                result = _object.getInt("a");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析绑定账号列表
     */
    public static AlipayAuthListEntity parserAlipayAuthList(String _param) {
        if (_param == null) return null;
        // Only null input is checked first. Gson's parse errors are unchecked exceptions and are
        // not caught here, and a null Gson result is passed back as null.
        AlipayAuthListEntity _entityList = new Gson().fromJson(_param,AlipayAuthListEntity.class);
        if (_entityList == null) {
            return null;
        } else {
            return _entityList;
        }
    }
    /**
     * 解析账单信息
     */
    public static AlipayBillEntity parserAlipayBill(String _param) {
        if (_param == null) return null;
        AlipayBillEntity _entity = new Gson().fromJson(_param,AlipayBillEntity.class);
        if (_entity == null) {
            return null;
        } else {
            return _entity;
        }
    }
}
