/*
 * Sets up process-wide state when the app starts: MMKV storage and one shared Volley request queue
 * always, and the push, sharing and analytics SDKs only when DeviceInfo.isAgreed() returns true.
 * The static initThird reads the static application field, so it works only after onCreate has
 * assigned it. Being public, it can also be called from elsewhere to start the SDKs after startup.
 * getQueues hands out the queue that onCreate builds.
 */
package com.calbedor.hezhou_android.Application;

import android.app.Application;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.shuwen.analytics.SHWAnalytics;
import com.shuwen.analytics.SHWAnalyticsConfig;
import com.tencent.mmkv.MMKV;
import com.calbedor.hezhou_android.info.DeviceInfo;
import com.calbedor.ta.TAConfigure;
import com.calbedor.ta.TAController;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

public class TheApplication extends Application{

    private static RequestQueue queues;
    private static Application application;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be assigned before initThird runs, because every SDK init inside it passes this
        // field as the context.
        application = this;
        //mmkv
        MMKV.initialize(this);

        queues= Volley.newRequestQueue(getApplicationContext());
        // When this is false, none of the third-party SDKs are started during startup.
        if (DeviceInfo.isAgreed()) {
            initThird();

        }
    }
    /**
     * 友盟初始化
     */
    public static void initThird() {
        UMConfigure.init(application, "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        //设置微信的appId  微信平台
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        //设置微博的key和回调地址链接  微博平台
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "https://api.weibo.com/oauth2/default.html");
        //设置QQ的appId和AppKey   QQ平台
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        //开启debug模式，方便定位错误
        JPushInterface.setDebugMode(true);
        JPushInterface.init(application);
        SharedPreferences sharedPreferences = application.getSharedPreferences("sp_push",MODE_PRIVATE);
        // The preference defaults to true, so push is stopped only when "isPush" has been
        // explicitly saved as false.
        if (!sharedPreferences.getBoolean("isPush",true)){
            JPushInterface.stopPush(application);
        }

        //shuwen analytics
        SHWAnalyticsConfig shwAnalyticsConfig = new SHWAnalyticsConfig.Builder()
                .logServer("dot.wts.xinwen.cn")
                .printLog(true)
                .build();

        SHWAnalytics.init(application, shwAnalyticsConfig);

        //TA分析
        TAConfigure taConfigure = new TAConfigure.Builder(application)
                .debugable(false)
                .maximumCachedBeforeSend(20)
                .obtainIMEIEnabled(true)
                .asQuitWhenStackEmpty(false)
                .build();

        TAController.init(application,taConfigure);


    }

    /**
     * Returns null if called before onCreate has built the queue.
     */
    public static RequestQueue getQueues(){
        return queues;
    }
}
