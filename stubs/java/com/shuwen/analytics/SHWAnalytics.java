// Stand-in for the Shuwen analytics SDK: reads its configuration and sends nothing.
package com.shuwen.analytics;

import android.content.Context;
import android.util.Log;

public class SHWAnalytics {

    public static void init(Context context, SHWAnalyticsConfig config) {
        if (config.isPrintLog()) {
            Log.d("SHWAnalytics", "init, log server " + config.getLogServer() + " (stand-in: nothing is sent)");
        }
    }
}
