/*
 * Reads the screen's pixel size from the context's display metrics and sorts the active network
 * connection into three codes, so callers can size the upgrade popup and tell Wi-Fi from other
 * links.
 */
package com.calbedor.hezhou_android.Upgrade;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

/**
 * Screen size and network type for the upgrade popup.
 */
public class AppUtil {

    private static final int NETWORK_NONE = 0;
    private static final int NETWORK_MOBILE = 1;
    static final int NETWORK_WIFI = 4;

    public static int getWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * NETWORK_WIFI (4) on Wi-Fi, NETWORK_MOBILE on any other connection, NETWORK_NONE offline.
     */
    public static int getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts the same as no active network, so the method
        // reports NETWORK_NONE instead of dereferencing null.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }
}
