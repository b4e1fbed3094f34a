// Stand-in for the TA analytics SDK (missing part): builds an event's extras under the same keys as TRSOperationInfo.
package com.calbedor.ta.entity;

import java.util.HashMap;
import java.util.Map;

public class TRSExtrasBuilder {
    private final Map<String, Object> extras = new HashMap<>();

    public TRSExtrasBuilder pageType(String pageType) {
        extras.put("se_pt", pageType);
        return this;
    }

    public TRSExtrasBuilder objectType(String objectType) {
        extras.put("se_ot", objectType);
        return this;
    }

    public TRSExtrasBuilder objectID(String objectID) {
        extras.put("se_oid", objectID);
        return this;
    }

    public TRSExtrasBuilder objectName(String objectName) {
        extras.put("se_osn", objectName);
        return this;
    }

    public TRSExtrasBuilder eventName(String eventName) {
        extras.put("se_name", eventName);
        return this;
    }

    public TRSExtrasBuilder eventDetail(String eventDetail) {
        extras.put("se_ac", eventDetail);
        return this;
    }

    public TRSExtrasBuilder success(boolean success) {
        extras.put("se_su", success);
        return this;
    }

    public Map<String, Object> build() {
        return new HashMap<>(extras);
    }
}
