// Stand-in for the TA analytics SDK (missing part): told of each event the service records.
package com.calbedor.ta;

import java.util.Map;

public interface ApplicationEventListener {
    void onEvent(String eventCode, Map<String, Object> extras);
}
