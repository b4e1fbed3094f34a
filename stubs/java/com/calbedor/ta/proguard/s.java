// Stand-in for the TA analytics SDK (missing part): the service behind TAController; events are cached and, at maximumCachedBeforeSend, handed to the log and the cache cleared.
package com.calbedor.ta.proguard;

import android.content.Context;

import com.calbedor.ta.ApplicationEventListener;
import com.calbedor.ta.IRecorder;
import com.calbedor.ta.TAConfigure;
import com.calbedor.ta.entity.TRSAccountEventType;
import com.calbedor.ta.entity.TRSUserAccount;
import com.calbedor.ta.proguard.utils.Logger;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class s implements IRecorder {
    private final Context context;
    private volatile TAConfigure configure;
    private volatile ApplicationEventListener listener;
    /** Values added to every event: self device ids, correlation and location. */
    private final Map<String, Object> common = new HashMap<>();
    private final Map<String, Long> pageStarts = new HashMap<>();
    private final List<Map<String, Object>> cache = new ArrayList<>();

    /** Checks the arguments of an init call. */
    public static void a(Context context, TAConfigure configure) {
        if (context == null || configure == null) {
            throw new IllegalArgumentException("context and configure must not be null");
        }
    }

    public s(Context context, TAConfigure configure) {
        this.context = context;
        this.configure = configure;
    }

    public TAConfigure a() {
        return configure;
    }

    public void b(TAConfigure configure) {
        this.configure = configure;
    }

    public synchronized void a(String key, String deviceID) {
        common.put(key == null ? "self_device_id" : "self_device_id_" + key, deviceID);
    }

    public synchronized void a(String appId, String action, Map<String, String> correlationContext) {
        common.put("correlation_app_id", appId);
        common.put("correlation_action", action);
        common.put("correlation_context", correlationContext == null ? null : new HashMap<>(correlationContext));
    }

    public void a(ApplicationEventListener listener) {
        this.listener = listener;
    }

    public synchronized void a(double latitude, double longitude) {
        common.put("latitude", latitude);
        common.put("longitude", longitude);
    }

    @Override
    public void onEvent(String eventCode, Map<String, Object> extras) {
        Map<String, Object> record = new LinkedHashMap<>();
        List<Map<String, Object>> toSend = null;
        synchronized (this) {
            record.put("event", eventCode);
            record.put("time", System.currentTimeMillis());
            record.put("package", context.getPackageName());
            record.putAll(common);
            if (extras != null) {
                record.putAll(extras);
            }
            cache.add(record);
            if (cache.size() >= Math.max(1, configure.maximumCachedBeforeSend())) {
                toSend = new ArrayList<>(cache);
                cache.clear();
            }
        }
        if (configure.debugable()) {
            Logger.d("record " + new JSONObject(record));
        }
        ApplicationEventListener currentListener = listener;
        if (currentListener != null) {
            currentListener.onEvent(eventCode, record);
        }
        if (toSend != null) {
            for (Map<String, Object> event : toSend) {
                Logger.i("send " + new JSONObject(event));
            }
        }
    }

    @Override
    public void onEvent(TRSAccountEventType type, TRSUserAccount account) {
        onEvent("account_" + type.name().toLowerCase(), account);
    }

    @Override
    public synchronized void onPageStart(String pageName) {
        pageStarts.put(pageName, System.currentTimeMillis());
    }

    @Override
    public void onPageEnd(String pageName, Map<String, Object> extras) {
        Long start;
        synchronized (this) {
            start = pageStarts.remove(pageName);
        }
        Map<String, Object> record = new HashMap<>();
        if (extras != null) {
            record.putAll(extras);
        }
        record.put("se_pt", pageName);
        record.put("se_dur", start == null ? 0L : System.currentTimeMillis() - start);
        onEvent("page_view", record);
    }
}
