// Stand-in for the MMKV key-value store (Tencent): each store id is a SharedPreferences file.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    private static Context sContext;
    private final String mId;

    private MMKV(String id) {
        mId = id;
    }

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static MMKV mmkvWithID(String mmapID) {
        return new MMKV(mmapID);
    }

    // Looked up on each use, so a store obtained before initialize works once it has run.
    private SharedPreferences prefs() {
        return sContext.getSharedPreferences("mmkv_" + mId, Context.MODE_PRIVATE);
    }

    public boolean encode(String key, boolean value) {
        return prefs().edit().putBoolean(key, value).commit();
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }
}
