/*
 * Takes one Job per call and may refuse it with DispatchException.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

public interface Dispatcher {
    void dispatch(Job job) throws DispatchException;
}
