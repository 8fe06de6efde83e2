/*
 * Holds four mutable int counters; capacity starts at 32, the others at zero.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

public final class ScanState {
    public int capacity = 32;
    public int limit = 0;
    public int mark = 0;
    public int position = 0;
}
