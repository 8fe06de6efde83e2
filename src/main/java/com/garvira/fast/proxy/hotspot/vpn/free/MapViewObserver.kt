/*
 * Declares the callbacks a map view listener receives; the first gets the new ResponsiveState.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

/** Told by MapView when its input gating changes and when the elapsed-time label of a fresh connection starts. */
interface MapViewObserver {
    fun onResponsiveChanged(state: ResponsiveState)

    fun onTimerStart()
}
