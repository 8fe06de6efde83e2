/*
 * When the retract starts, clears the blue arc at once and begins shrinking the server node.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import life.enerjoy.faster_vpn.main.view.MapView

/** As the arc retracts, the blue arc goes and the server node shrinks. */
class DisconnectSetListener(private val mapView: MapView) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        // A progress of zero draws no blue arc.
        mapView.endArcProgress = 0F
        mapView.shrinkNode(mapView, mapView.serverNode)
    }
}
