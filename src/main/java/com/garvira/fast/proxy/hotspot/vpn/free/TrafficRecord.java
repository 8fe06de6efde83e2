package com.garvira.fast.proxy.hotspot.vpn.free;

import java.util.Map;
import java.util.Set;

/**
 * Abstract record of named traffic, with tags, a timestamp, per-key down and up counts, and
 * totals.
 */
public abstract class TrafficRecord {
    public abstract void setTags(Set<String> tags);

    public abstract void setTimestamp(long timestamp);

    public abstract void update(String key, long down, long up);

    public TrafficStats totals;
    public String name;

    public abstract Map<String, TrafficEntry> getEntries();
}
