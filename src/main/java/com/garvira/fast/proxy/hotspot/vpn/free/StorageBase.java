/*
 * Subclasses supply the typed setters and remove, and the final put routes a boxed value to one of
 * them.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

/** A typed key-value store; put picks the typed setter by the value's class, null removes. */
public abstract class StorageBase {
    public abstract void putInt(String key, Integer value);

    public abstract void putLong(String key, Long value);

    public abstract void putBoolean(String key, Boolean value);

    public abstract void remove(String key);

    public final void put(String key, Object value) {
        if (value == null) {
            remove(key);
        } else if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            putLong(key, (Long) value);
        } else {
            throw new IllegalArgumentException("unsupported value type: " + value.getClass());
        }
    }
}
