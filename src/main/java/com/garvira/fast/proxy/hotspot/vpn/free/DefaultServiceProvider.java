/*
 * Holds one eager shared instance, created when the class loads.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

/** The one shared ServiceProvider. */
public final class DefaultServiceProvider implements ServiceProvider {
    public static final DefaultServiceProvider INSTANCE = new DefaultServiceProvider();
}
