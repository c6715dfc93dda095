package com.dravivan.basePro.service.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small app-wide settings (boot guide version, boot image, integral url) kept in one
 * SharedPreferences file. A value is stored by its type and read back as the type of the default.
 */
public class ConfigFile {

	private static final String FILE_NAME = "EZJ_SHARE_FILE_CONFIG";

	private ConfigFile() {
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Integer, Long, Boolean and Float keep their type; anything else is stored as its text, and
	 * null removes the key.
	 */
	public static void save(Context context, String key, Object value) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		if (value == null) {
			editor.remove(key);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			// Such values come back only when read with a non-number, non-Boolean default or a
			// null one.
			editor.putString(key, value.toString());
		}
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	/**
	 * Returns the stored value in the type of defaultValue, or defaultValue when the key is not
	 * stored.
	 */
	public static Object getData(Context context, String key, Object defaultValue) {
		SharedPreferences sp = getPreferences(context);
		// A missing key returns defaultValue exactly as given, including null.
		if (!sp.contains(key)) {
			return defaultValue;
		}
		// The stored type must match the type of the default. For example, reading an int saved as
		// a Long throws ClassCastException.
		if (defaultValue instanceof Integer) {
			return sp.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Long) {
			return sp.getLong(key, (Long) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		} else if (defaultValue instanceof Float) {
			return sp.getFloat(key, (Float) defaultValue);
		}
		// A default of any other type, or null, reads the value as a String.
		return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
	}
}
