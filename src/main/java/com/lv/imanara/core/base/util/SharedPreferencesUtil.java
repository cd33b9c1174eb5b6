/*
 * Typed read and write helpers over one SharedPreferences file, plus JSON caching of objects
 * through Gson. Each call fetches the file through prefs(), which needs PreferencesManager.context
 * to be set beforehand. Writes use apply(), so reads see the new value at once while the disk
 * write happens in the background. Doubles are kept as long bit patterns and objects as JSON
 * strings, so those keys must be read with the matching helper.
 */
package com.lv.imanara.core.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lv.imanara.core.base.manager.PreferencesManager;

/**
 * SharedPreferences の読み書き。PreferencesManager.init で渡された Context と
 * ファイル名(PreferencesManager.TAG)を使う。
 */
public final class SharedPreferencesUtil {

    private SharedPreferencesUtil() {
    }

    private static SharedPreferences prefs() {
        // Android caches the instance per file name, so fetching it on every call does not reread
        // the file.
        return PreferencesManager.context.getSharedPreferences(PreferencesManager.TAG, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A missing key reads as the empty string, not null.
        return getString(key, "");
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    /**
     * キーが無ければtrueを返す
     */
    public static boolean getBooleanNonKeyTrue(String key) {
        return getBoolean(key, true);
    }

    public static void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int def) {
        // Reading a key that was stored with a different type throws ClassCastException, as with
        // every SharedPreferences getter.
        return prefs().getInt(key, def);
    }

    public static void setInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key) {
        return getLong(key, 0L);
    }

    public static long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static void setLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static float getFloat(String key, float def) {
        return prefs().getFloat(key, def);
    }

    public static void setFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    /**
     * double は long のビット列として保存する
     */
    public static double getDouble(String key, double def) {
        SharedPreferences p = prefs();
        // Without this check a missing key would read as 0L, that is 0.0, instead of def.
        if (!p.contains(key)) return def;
        return Double.longBitsToDouble(p.getLong(key, 0L));
    }

    public static void setDouble(String key, double value) {
        // Raw bits keep the value exact, including NaN and negative zero; for example, 1.0 is
        // stored as the long 0x3FF0000000000000.
        prefs().edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    public static boolean contains(String key) {
        return prefs().contains(key);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    /**
     * オブジェクトをJSONにしてキャッシュとして保存する
     */
    public static void saveCacheByJson(String key, Object obj) {
        // A null object is stored as the text "null".
        setString(key, new Gson().toJson(obj));
    }

    /**
     * saveCacheByJson で保存したキャッシュを指定の型で読み出す(無ければnull)
     */
    public static Object loadCacheByEntity(String key, TypeToken<?> type) {
        String json = getString(key);
        // getString(key) yields "" for a missing key, not null; Gson returns null for empty input,
        // so a missing cache still loads as null.
        if (json == null) return null;
        return new Gson().fromJson(json, type.getType());
    }
}
