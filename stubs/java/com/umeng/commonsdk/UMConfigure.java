// Stand-in for the Umeng common SDK: keeps the app key and channel given at init; nothing is sent.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static String sAppKey;
    private static String sChannel;
    private static int sDeviceType;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        sAppKey = appkey;
        sChannel = channel;
        sDeviceType = deviceType;
    }

    public static boolean isInit() {
        return sAppKey != null;
    }
}
