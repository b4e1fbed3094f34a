// Stand-in for the TA analytics SDK (missing part): the key-value base of its event entities.
package com.calbedor.ta.proguard;

import java.util.HashMap;

public class a extends HashMap<String, Object> {

    public String getSafeString(String key) {
        Object value = get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public int getSafeInt(String key) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public long getSafeLong(String key) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public double getSafeDouble(String key) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : 0d;
    }

    public boolean getSafeBoolean(String key) {
        Object value = get(key);
        return value instanceof Boolean && (Boolean) value;
    }
}
