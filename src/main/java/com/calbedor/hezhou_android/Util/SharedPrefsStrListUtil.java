package com.calbedor.hezhou_android.Util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Strings, string lists and string maps kept in the SharedPreferences file "sp_strlist"; lists
 * and maps are stored as JSON text under their key.
 */
public class SharedPrefsStrListUtil {

    private static final String FILE_NAME = "sp_strlist";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putStringValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static String getStringValue(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putStrListValue(Context context, String key, List<String> list) {
        prefs(context).edit().putString(key, new Gson().toJson(list)).commit();
    }

    /**
     * The stored list, or null when nothing was stored under key.
     */
    public static List<String> getStrListValue(Context context, String key) {
        String json = prefs(context).getString(key, null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    public static void setMap(Context context, String key, Map<String, String> map) {
        prefs(context).edit().putString(key, new Gson().toJson(map)).commit();
    }

    /**
     * The stored map, or an empty one when nothing was stored under key.
     */
    public static Map<String, String> getMap(Context context, String key) {
        String json = prefs(context).getString(key, null);
        if (json == null) {
            return new HashMap<String, String>();
        }
        return new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {
        }.getType());
    }
}
