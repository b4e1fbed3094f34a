/*
 * Wraps one shared service object, held in a static field, behind static calls for setup,
 * configuration, device IDs, location and event recording. init must run first and succeed: until
 * then most calls do nothing, getCurrentConfigure returns null and getRecorder returns
 * IRecorder.EMPTY. updateSMDeviceId is the exception, because it starts its own thread without
 * checking the service. Configuration changes go through getCurrentConfigure and applyConfigure on
 * that same service.
 */
package com.calbedor.ta;

import android.content.Context;

import com.calbedor.ta.entity.TRSOperationInfo;
import com.calbedor.ta.proguard.runnables.SendWMDeviceIdRunnable;
import com.calbedor.ta.proguard.s;
import com.calbedor.ta.proguard.utils.Logger;

import java.util.Map;

/**
 * Service Proxy
 *
 */
public class TAController implements ITAConstant {

    public interface Action{
        void call();
    }

    /**
     * Set only by init; it stays null if init never ran or failed the first time, and a later
     * successful init replaces it.
     */
    private static s sTaService;

    /**
     *  同步方式进行初始化
     */
    public static void init(Context context, TAConfigure configure) {
        // Any exception from the static s.a call or the constructor is logged, not thrown, and the
        // field then keeps its earlier value.
        try {
            s.a(context, configure);
            sTaService = new s(context.getApplicationContext(), configure);
        } catch (Exception e) {
            Logger.eForDeveloper("TA SDK init error.", e);
        }
    }

    /**
     * 同步方式初始化
     */
    public static void init(Context context) {
        try {
            // Same as the other init, but with a configure built from the Builder's defaults for
            // this context.
            TAConfigure configure = new TAConfigure.Builder(context).build();
            s.a(context, configure);
            sTaService = new s(context.getApplicationContext(), configure);
        } catch (Exception e) {
            Logger.eForDeveloper("TA SDK init error.", e);
        }
    }

    /**
     * 获取当前 SDK的配置信息
     *
     * @return 当前的配置信息
     */
    public static TAConfigure getCurrentConfigure() {
        if (sTaService == null)
            return null;
        return sTaService.a();
    }

    /**
     * 应用configure
     *
     * @param configure 需要应用的Configure
     */
    public static void applyConfigure(TAConfigure configure) {
        if (sTaService != null) {
            sTaService.b(configure);
        }
    }

    /**
     * 自有应用DeviceID 发送
     *
     * @param key 标识,以便于不同的上报来源
     * @param deviceID 应用设备的唯一标识
     */
    public static void sendAppSelfDeviceID(String key, String deviceID) {
        if (sTaService != null) {
            sTaService.a(key, deviceID);
        }
    }

    /**
     * 指定异步上传sm中id
     */
    public static void updateSMDeviceId(String deviceID, final Action action){
        // Starts a new thread on every call and does not check whether init ran.
        new Thread(new SendWMDeviceIdRunnable(deviceID, action)).start();
    }

    /**
     * 自由应用的DeviceID发送
     *
     * @param deviceID 自有应用设备的唯一标识
     */
    public static void sendAppSelfDeviceID(String deviceID) {
        if (sTaService != null) {
            // Same as the keyed variant, called with a null key.
            sTaService.a(null, deviceID);
        }
    }

    /**
     * 设置是否Debug, 非必要不要设置
     */
    public static void setDebuggable(boolean debug) {
        if (sTaService != null) {
            TAConfigure configure = getCurrentConfigure();
            if (configure == null)
                return;
            // Skips the rebuild when the flag already matches; otherwise it copies the current
            // configure through the Builder with only debugable changed and applies the copy.
            if (debug == configure.debugable()) {
                return;
            }
            applyConfigure(new TAConfigure.Builder(getCurrentConfigure()).debugable(debug).build());
        }
    }

    /**
     * 事件关联以及事件上下文统一外挂到TA中
     *
     * @param appId 对接TA的AppId
     * @param action 关联行为
     * @param context 事件的上下文
     */
    public static void setCorrelationWithOthers(String appId, String action, Map<String, String> context) {
        if (sTaService != null) {
            sTaService.a(appId, action, context);
        }
    }
    /**************************************************************事件处理***************************************************************/

    /**
     * 记录，无回调
     *
     */
    public static void recordGeneral(TRSOperationInfo info) {
        if (sTaService != null) {
            if(info == null)
                return;
            sTaService.onEvent(info.getEventCode(), info);
        }
    }


    /**
     * 记录Duration, 无回调
     *
     */
    public static void recordGeneralWithDuration(TRSOperationInfo info) {
        if (sTaService != null) {
            if(info == null)
                return;
            // Only a non-positive duration is filled in. calDuration then uses the constructor's
            // timestamp: an object created at 1000 ms and recorded at 1500 ms gets 500. A positive
            // duration set earlier is sent unchanged.
            if(info.getDuration() <= 0) {
                info.calDuration();
            }
            sTaService.onEvent(info.getEventCode(), info);
        }
    }

    public static void setApplicationEventListener(ApplicationEventListener listener){
        if(sTaService != null){
            sTaService.a(listener);
        }
    }
    /**
     * 获取TA的Recorder
     *
     * @return TA框架的Recorder
     */
    public static IRecorder getRecorder() {
        return sTaService == null ? IRecorder.EMPTY : sTaService;
    }

    /**
     * 设置location
     * @param latitude 纬度
     * @param longitude 经度
     */
    public static void setLocation(double latitude, double longitude) {
        if (sTaService != null) {
            sTaService.a(latitude, longitude);
        }
    }

    /**
     * 重置
     */
    public static void reset() {
    }


}
