package com.dravivan.basePro.service.earhome.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class GsonUtils {

    /**
     * A Gson instance is thread-safe, so this one is shared by every call.
     */
    private static final Gson gson = new Gson();

    /**
     * Reads the array under nodeName of a JSON object and maps each element to clazz. Empty
     * input, invalid JSON, and an absent or non-array node all return null.
     */
    public static <T> List<T> parseObjOutterList(String json, String nodeName, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JsonElement root = new JsonParser().parse(json);
            if (!root.isJsonObject()) {
                return null;
            }
            JsonElement node = root.getAsJsonObject().get(nodeName);
            if (node == null || !node.isJsonArray()) {
                return null;
            }
            List<T> list = new ArrayList<T>();
            // A JSON null element adds null to the list. An element that fails to map throws
            // JsonSyntaxException, a JsonParseException, so the whole list is lost, not just that
            // element.
            for (JsonElement element : node.getAsJsonArray()) {
                list.add(gson.fromJson(element, clazz));
            }
            return list;
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
