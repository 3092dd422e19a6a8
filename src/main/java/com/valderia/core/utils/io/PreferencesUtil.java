/*
 * Thin static wrappers over SharedPreferences: each overload without a file argument forwards to
 * the form taking a file, using DEFAULT_FILE, which opens that file in private mode and reads or
 * writes one key. Writes go through an Editor, and most end with apply(), which updates memory at
 * once and persists in the background; both putBoolean overloads end with commit() instead. The
 * batch helpers put or remove several keys in one Editor, so the changes land together. getFloat,
 * putFloat, removeKey, removeKeys and containsKey act only on the default file.
 */
package com.valderia.core.utils.io;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collection;
import java.util.Map;

/**
 * SharedPreferences helpers. Calls without a file name use the SDK's default file.
 */
public class PreferencesUtil {
    /**
     * Changing this name points every default-file call at a different file, so values stored
     * under the old name are no longer read.
     */
    private static final String DEFAULT_FILE = "branelin_sdk_preferences";

    private static SharedPreferences getPreferences(Context context, String file) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * Null when the key is absent.
     */
    public static String getString(Context context, String key) {
        return getString(context, DEFAULT_FILE, key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        return getString(context, DEFAULT_FILE, key, defValue);
    }

    public static String getString(Context context, String file, String key, String defValue) {
        // Per the SharedPreferences contract, a key holding a non-String value throws
        // ClassCastException rather than returning defValue.
        return getPreferences(context, file).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        putString(context, DEFAULT_FILE, key, value);
    }

    public static void putString(Context context, String file, String key, String value) {
        // apply() returns before the disk write; readers in this process see the new value at
        // once.
        getPreferences(context, file).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        // Absent key reads as false.
        return getBoolean(context, DEFAULT_FILE, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getBoolean(context, DEFAULT_FILE, key, defValue);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        return getPreferences(context, file).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        putBoolean(context, DEFAULT_FILE, key, value);
    }

    /**
     * Written synchronously; returns whether the write reached storage.
     */
    public static boolean putBoolean(Context context, String file, String key, boolean value) {
        return getPreferences(context, file).edit().putBoolean(key, value).commit();
    }

    /**
     * 0 when the key is absent.
     */
    public static int getInt(Context context, String key) {
        return getInt(context, DEFAULT_FILE, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getInt(context, DEFAULT_FILE, key, defValue);
    }

    public static int getInt(Context context, String file, String key, int defValue) {
        // A key stored with another type throws ClassCastException, as in the other getters.
        return getPreferences(context, file).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        putInt(context, DEFAULT_FILE, key, value);
    }

    public static void putInt(Context context, String file, String key, int value) {
        getPreferences(context, file).edit().putInt(key, value).apply();
    }

    /**
     * Writes all entries in one edit.
     */
    public static void putInts(Context context, Map<String, Integer> values) {
        // One Editor for every entry, so all values are applied in a single write; an empty map
        // still applies an empty edit.
        SharedPreferences.Editor editor = getPreferences(context, DEFAULT_FILE).edit();
        for (Map.Entry<String, Integer> entry : values.entrySet()) {
            // Each value is unboxed here, so a null Integer in the map throws
            // NullPointerException.
            editor.putInt(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    /**
     * -1 when the key is absent (CmdAppinit writes its value only while this is negative).
     */
    public static long getLong(Context context, String key) {
        // The -1 default lets callers tell a key that was never stored from a stored 0.
        return getLong(context, DEFAULT_FILE, key, -1L);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getLong(context, DEFAULT_FILE, key, defValue);
    }

    public static long getLong(Context context, String file, String key, long defValue) {
        return getPreferences(context, file).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        putLong(context, DEFAULT_FILE, key, value);
    }

    public static void putLong(Context context, String file, String key, long value) {
        getPreferences(context, file).edit().putLong(key, value).apply();
    }

    public static float getFloat(Context context, String key, float defValue) {
        // Reads only the default file; there is no overload that takes a file name.
        return getPreferences(context, DEFAULT_FILE).getFloat(key, defValue);
    }

    public static void putFloat(Context context, String key, float value) {
        getPreferences(context, DEFAULT_FILE).edit().putFloat(key, value).apply();
    }

    public static void removeKey(Context context, String key) {
        // Removing a key that is absent changes nothing.
        getPreferences(context, DEFAULT_FILE).edit().remove(key).apply();
    }

    public static void removeKeys(Context context, Collection<String> keys) {
        // All removals share one Editor and are applied together.
        SharedPreferences.Editor editor = getPreferences(context, DEFAULT_FILE).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    public static boolean containsKey(Context context, String key) {
        // True whatever type the stored value has, even one a later getter would reject.
        return getPreferences(context, DEFAULT_FILE).contains(key);
    }
}
