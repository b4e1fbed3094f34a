// Stand-in for the JPush SDK: no push service here; its on/off state is kept in memory and deliver() sends the broadcast the service would send.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String TAG = "JPushInterface";
    private static volatile boolean sDebug;
    private static volatile boolean sInited;
    private static volatile boolean sStopped;

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void init(Context context) {
        sInited = true;
        if (sDebug) {
            Log.d(TAG, "init " + context.getPackageName());
        }
    }

    public static void stopPush(Context context) {
        sStopped = true;
        if (sDebug) {
            Log.d(TAG, "stopPush");
        }
    }

    public static void resumePush(Context context) {
        sStopped = false;
        if (sDebug) {
            Log.d(TAG, "resumePush");
        }
    }

    public static boolean isPushStopped(Context context) {
        return sStopped;
    }

    /**
     * Sends a push to the app's receiver as the service's broadcast: the action, category = package
     * name, limited to this package. Nothing is sent before init or while push is stopped.
     *
     * @return whether the broadcast was sent
     */
    public static boolean deliver(Context context, String action, Bundle extras) {
        if (!sInited || sStopped) {
            return false;
        }
        Intent intent = new Intent(action);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.sendBroadcast(intent);
        return true;
    }
}
