/*
 * Un-grays the request node when its animation ends. Android also calls onAnimationEnd after a
 * cancel, so an arc cut short un-grays the node too.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import life.enerjoy.faster_vpn.main.view.MapView

/** When the gray arc reaches the server, the request node turns blue as the blue arc leaves it. */
class ConnectingEndListener(private val mapView: MapView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        mapView.requestNode.grayed = false
    }
}
