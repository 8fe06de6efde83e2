/*
 * Declares Job, an interface with no members, usable only as a type.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

public interface Job {
}
