/*
 * Declares an empty final class with no fields or methods.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

public final class Placeholder {
}
