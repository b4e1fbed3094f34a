// Stand-in for the Shuwen analytics SDK: keeps its configuration and sends nothing.
package com.shuwen.analytics;

import android.content.Context;
import android.util.Log;

public class SHWAnalytics {
    private static SHWAnalyticsConfig sConfig;

    public static void init(Context context, SHWAnalyticsConfig config) {
        sConfig = config;
        if (config.isPrintLog()) {
            Log.d("SHWAnalytics", "init, log server " + config.getLogServer() + " (stand-in: nothing is sent)");
        }
    }

    public static SHWAnalyticsConfig getConfig() {
        return sConfig;
    }
}
