/*
 * Stores simple values and JSON-serialized objects in one private preferences file. init must run
 * first, because every accessor goes through getSp, which throws until a context is set. Primitive
 * values keep their SharedPreferences type, and get picks the reader from the type of the default
 * value. A value must therefore be read with a default of the type it was written with.
 */
package com.lm.app.li.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

/**
 * SharedPreferences 工具类。
 * 上下文由 BaseActivity.onCreate 调用 init(Context) 设置 (保存的是 Application Context)。
 */
public class PreferencesUtils {

    private static final String FILE_NAME = "lhims_prefs";

    private static Context sContext;

    public static void init(Context context) {
        if (context != null) {
            // Keeps only the application context, so the static field does not hold an activity.
            sContext = context.getApplicationContext();
        }
    }

    private static SharedPreferences getSp() {
        if (sContext == null) {
            throw new IllegalStateException("PreferencesUtils.init(Context) has not been called");
        }
        return sContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** 保存数据, 按值的类型存 (String/Integer/Boolean/Float/Long, 其他类型存 toString) */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        // null removes the key, so a later get returns the default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type is stored as its text: a Double 2.5 becomes "2.5" and reads back only
            // as a String.
            editor.putString(key, value.toString());
        }
        // apply updates the in-memory value at once and writes to disk in the background.
        editor.apply();
    }

    /** 读取数据, 类型由默认值决定 */
    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = getSp();
        // SharedPreferences throws ClassCastException when the stored type differs from the
        // requested one.
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // A null default reads a String, with null as its default.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    /** 以 JSON 保存对象 */
    public static void putObject(String key, Object object) {
        if (object == null) {
            getSp().edit().remove(key).apply();
            return;
        }
        getSp().edit().putString(key, JSON.toJSONString(object)).apply();
    }

    /** 读取 putObject 保存的对象, 没有时返回 null */
    public static <T> T getObject(String key, Class<T> clazz) {
        String json = getSp().getString(key, null);
        if (json == null || json.length() == 0) {
            return null;
        }
        return JSON.parseObject(json, clazz);
    }

    public static void clearAll() {
        getSp().edit().clear().apply();
    }
}
