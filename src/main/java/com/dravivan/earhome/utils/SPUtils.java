/*
 * Reads and writes values in the shared preferences file named share_data through the app context.
 * Most methods put the value of YueyunClient.getSelfId() in front of the key, so entries are kept
 * apart per id. remove(Context, String), contains and getAll use the raw key, and clear empties
 * the whole file for every id. Writes go through commit, which saves synchronously, and its result
 * is ignored. The string-set helpers build on getStringSet and putStringSet and copy the stored
 * set before changing it.
 */
package com.dravivan.earhome.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dravivan.earhome.common.YLog;
import com.dravivan.earhome.common.YueyunClient;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SPUtils {

    public static final String FILE_NAME = "share_data";

    /**
     * 存储
     */
    public static void put(String key, Object object) {
		// Example: if getSelfId() returns 42 and the key is volume, the stored key is 42volume.
		// get, remove(String) and the typed helpers build the same key, so values written here can
		// be read back.
		key = YueyunClient.getSelfId() + key;
        SharedPreferences sp = YueyunClient.getAppContext().getSharedPreferences(FILE_NAME,
                                                                                 Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Picks the editor call from the runtime type; any other non-null object is saved as its
        // toString text, so get returns it as a String.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }

        editor.commit();
    }

    /**
     * 获取保存的数据
     */

    public static Object get(String key, Object defaultObject) {
        key = YueyunClient.getSelfId() + key;

        SharedPreferences sp = YueyunClient.getAppContext().getSharedPreferences(FILE_NAME,
                                                                                 Context.MODE_PRIVATE);
        // The default's type picks the typed getter, so it must match how put stored the value. A
        // null default falls through to the last branch and reads a String.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            return sp.getString(key, (String) defaultObject);
        }
    }

    /**
     * 移除某个key值已经对应的值
     */
    public static void remove(Context context, String key) {
        // Uses the key exactly as given, without the self-id prefix, so it removes only keys
        // stored under that literal name; use remove(String) for keys written by put.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * 清除所有数据
     */

    public static void clear() {
        SharedPreferences sp = YueyunClient.getAppContext().getSharedPreferences(FILE_NAME,
                                                                                 Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removes every entry in the file, including those stored under other ids.
        editor.clear();
        editor.commit();
    }

    /**
     * 前缀{@link #put(String, Object)} 移除某个key值已经对应的值
     */
    public static void remove(String key) {
        key = YueyunClient.getSelfId() + key;

        SharedPreferences sp = YueyunClient.getAppContext().getSharedPreferences(FILE_NAME,
                                                                                 Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * 查询某个key是否存在
     */

    public static boolean contains(Context context, String key) {
        // Checks the raw key; keys written by put carry the self-id prefix, so callers must pass
        // the prefixed key.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * 返回所有的键值对
     */

    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Returns every entry, with keys as stored, prefixes included.
        return sp.getAll();

    }

    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     */
    private static class SharedPreferencesCompat {
        /**
         * Looked up once, when the class is first used; it is null if Editor has no apply method.
         */
        private static final Method sApplyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
                YLog.e(e);
            }
            return null;
        }

        /**
         * Calls apply by reflection when it was found, which saves in the background. If the
         * method is missing or the call throws, it falls back to commit.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (Exception e) {
                YLog.e(e);
            }
            editor.commit();
        }

    }


    public static int getInt(String key, int defaultValue) {
        key = YueyunClient.getSelfId() + key;
        return getSP().getInt(key, defaultValue);
    }

    private static SharedPreferences getSP() {
        SharedPreferences sp = YueyunClient.getAppContext().getSharedPreferences(FILE_NAME,
                                                                                 Context.MODE_PRIVATE);
        return sp;
    }
    public static void putLong(String key, long value) {
        key = YueyunClient.getSelfId() + key;
        SharedPreferences.Editor editor = getSP().edit();
        editor.putLong(key, value).commit();
    }

    public static long getLong(String key, long defaultValue) {
        key = YueyunClient.getSelfId() + key;
        return getSP().getLong(key, defaultValue);
    }


    public static void putString(String key, String value) {
        // Skips the write for a null or empty key or value, so an empty string never replaces a
        // stored one; putLong, putFloat and putStringSet make no such check.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            key = YueyunClient.getSelfId() + key;
            SharedPreferences.Editor editor = getSP().edit();
            editor.putString(key, value).commit();
        }
    }

    public static String getString(String key, String defaultValue) {
        key = YueyunClient.getSelfId() + key;
        return getSP().getString(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        if (!TextUtils.isEmpty(key)) {
            key = YueyunClient.getSelfId() + key;
            SharedPreferences.Editor editor = getSP().edit();
            editor.putInt(key, value).commit();
        }
    }

    /**
     * Despite the name, this overload and the boolean and float ones below read int, boolean and
     * float values; the type of the default picks the overload.
     */
    public static int getString(String key, int defaultValue) {
        key = YueyunClient.getSelfId() + key;
        return getSP().getInt(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        if (!TextUtils.isEmpty(key)) {
            key = YueyunClient.getSelfId() + key;
            SharedPreferences.Editor editor = getSP().edit();
            editor.putBoolean(key, value).commit();
        }
    }


    public static boolean getString(String key, boolean defaultValue) {
        key = YueyunClient.getSelfId() + key;
        return getSP().getBoolean(key, defaultValue);
    }
    public static void putFloat(String key, float value) {
        key = YueyunClient.getSelfId() + key;
        SharedPreferences.Editor editor = getSP().edit();
        editor.putFloat(key, value).commit();
    }

    public static float getString(String key, float defaultValue) {
        key = YueyunClient.getSelfId() + key;
        return getSP().getFloat(key, defaultValue);
    }

    public static void putStringSet(String key, Set<String> value) {
        key = YueyunClient.getSelfId() + key;
        SharedPreferences.Editor editor = getSP().edit();
        editor.putStringSet(key, value).commit();
    }

    public static Set<String> getStringSet(String key, Set<String> defaultValue) {
        key = YueyunClient.getSelfId() + key;
        return getSP().getStringSet(key, defaultValue);
    }


    /**
     * 在SharedPreference存放的StringSet中添加一个元素
     *
     * @param key
     * @param value
     */
    public static void addStringForStringSet(String key, String value) {
        // A missing or empty set starts a new one; adding a value that is already present leaves
        // the set unchanged but still writes it.
        Set<String> set = SPUtils.getStringSet(key, null);
        if (set == null || set.size() == 0) {
            set = new HashSet<String>();
        } else {
            // copy so the change is detected and persisted
            set = new HashSet<String>(set);
        }
        set.add(value);
        SPUtils.putStringSet(key, set);
    }

    /**
     * 在SharedPreference存放的StringSet中删除一个元素
     *
     * @param key
     * @param value
     */
    public static void removeStringForStringSet(String key, String value) {
        Set<String> set = SPUtils.getStringSet(key, null);
        if (set == null || set.size() == 0) {
            return;
        }
        // copy so the change is detected and persisted
        set = new HashSet<String>(set);
        boolean changed = false;
        // The loop breaks right after the removal, so the iterator never advances over the changed
        // set and no ConcurrentModificationException can occur.
        for (String s : set) {
            if (s.equals(value)) {
                set.remove(value);
                changed = true;
                break;
            }
        }
        // Writes only if the value was found, so removing an absent value leaves storage
        // untouched.
        if (changed) {
            SPUtils.putStringSet(key, set);
        }
    }
}
