// Stand-in for the Umeng share SDK: sign-in answers with a profile for the platform, keyed on a stable id of this device.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    /** The action value of a profile answer, as the real SDK numbers it. */
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI sInstance;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI(context);
        }
        return sInstance;
    }

    public void setShareConfig(UMShareConfig config) {
    }

    /**
     * Signs in: onStart, then onComplete with the profile (uid, name, gender, iconurl, province,
     * city, and Weibo's location).
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_GET_PROFILE, profile(platform));
            }
        });
    }

    private Map<String, String> profile(SHARE_MEDIA platform) {
        // The uid here is a name-based (MD5) UUID of the platform name and the device id with its
        // hyphens dropped, so it is 32 hex digits and the same on every call for one platform on
        // one device; the real SDK returns the id the platform gives its signed-in user.
        String uid = UUID.nameUUIDFromBytes((platform.getName() + ":" + deviceId())
                .getBytes(Charset.forName("UTF-8"))).toString().replace("-", "");
        Map<String, String> data = new HashMap<>();
        data.put("uid", uid);
        data.put("name", label(platform) + "用户" + uid.substring(0, 6));
        // Gender here follows whether the uid's last hex digit is even.
        data.put("gender", (Character.digit(uid.charAt(uid.length() - 1), 16) & 1) == 0 ? "男" : "女");
        data.put("iconurl", "");
        data.put("province", "");
        data.put("city", "");
        if (platform == SHARE_MEDIA.SINA) {
            data.put("location", "");
        }
        return data;
    }

    private String deviceId() {
        String id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && !id.isEmpty()) {
            return id;
        }
        SharedPreferences prefs = mContext.getSharedPreferences("umeng_standin", Context.MODE_PRIVATE);
        id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    static String label(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "微信朋友圈";
            case SINA:
                return "新浪微博";
            case QQ:
                return "QQ";
            default:
                return "QQ空间";
        }
    }

    /** Nothing comes back from other apps here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
        mMainHandler.removeCallbacksAndMessages(null);
    }
}
