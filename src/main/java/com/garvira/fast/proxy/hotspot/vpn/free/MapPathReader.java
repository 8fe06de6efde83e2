package com.garvira.fast.proxy.hotspot.vpn.free;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapPathReader {
    public static final MapPathReader INSTANCE;
    public static final String TAG;

    static {
        INSTANCE = null;
        TAG = new StringBuilder("leframework--").append(MapPathReader.class.getSimpleName()).toString();
    }

    /**
     * Returns a new LinkedHashMap in dstMap's key order, with new keys from srcMap appended. Values
     * from srcMap win, and nested maps are merged recursively. For example, {a:{x:1,y:2},b:1} with
     * {a:{y:3},c:2} gives {a:{x:1,y:3},b:1,c:2}. The same map, or a null srcMap, returns dstMap itself
     * uncopied, and a null dstMap returns srcMap itself.
     */
    public static final Map<String, Object> mergeMaps(Map<String, ? extends Object> dstMap, Map<String, ? extends Object> srcMap) {
        if (dstMap == srcMap) {
            Logger.INSTANCE.info(TAG, "srcMap & destMap are the same map, no need to merge");
            return (Map) dstMap;
        } else if (srcMap == null) {
            Logger.INSTANCE.info(TAG, "srcMap is null ! no need to merge!");
            return (Map) dstMap;
        } else if (dstMap == null) {
            Logger.INSTANCE.info(TAG, "dstMap is null but srcMap is not null, use srcMap as dstMap!");
            return (Map) srcMap;
        } else {
            LinkedHashMap merged = new LinkedHashMap();
            merged.putAll(dstMap);
            for (Map.Entry<String, ? extends Object> entry : srcMap.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (merged.containsKey(key)) {
                    boolean isValueMap = value instanceof Map;
                    boolean isExistingMap = merged.get(key) instanceof Map;
                    // When either side is not a Map, srcMap's value replaces the existing one. A
                    // warning is logged only when exactly one side is a Map.
                    if (!isValueMap || !isExistingMap) {
                        merged.put(key, value);
                        if (isValueMap != isExistingMap) {
                            Logger.INSTANCE.warn(TAG, "Entry type does not match:" + key);
                        }
                        continue;
                    }
                    Object existingValue = merged.get(key);
                    Map<String, ? extends Object> existing = existingValue instanceof Map ? (Map) existingValue : null;
                    if (existing == null) {
                        Logger.INSTANCE.error(TAG, merged.get(key) + " cast to Map<String, Any> failed!!");
                    }
                    Map<String, ? extends Object> valueMap = isValueMap ? (Map) value : null;
                    if (valueMap == null) {
                        Logger.INSTANCE.error(TAG, value + " cast to Map<String, Any> failed!!");
                    }
                    value = mergeMaps(existing, valueMap);
                    if (value == null) {
                        merged.remove(key);
                        continue;
                    }
                }
                merged.put(key, value);
            }
            return merged;
        }
    }

    /**
     * Intermediate values must be Maps, otherwise the result is null. The last key's value is
     * returned as is. For example, {a:{b:5}} with "a","b" gives 5, and with "a","b","c" gives
     * null. Passing no keys returns the map itself.
     */
    public static final Object getNestedValue(Map<String, ?> map, String... keys) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        Object current = map;
        int i = 0;
        for (String key : keys) {
            current = ((Map) current).get(key);
            i++;
            if (i == keys.length) {
                break;
            }
            if (current == null || !(current instanceof Map)) {
                return null;
            }
        }
        return current;
    }
}
