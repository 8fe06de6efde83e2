/*
 * Supplies a value wrapped in a Kotlin Result through one get call.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import kotlin.Result;

public interface Provider {
   Result get();
}
