/*
 * Declares one callback taking an event source, an event, a flag and a call logger.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

public interface RequestCallback {
    void onRequest(EventSource source, EventDispatcher.Event event, boolean flag, CallLogger logger);
}
