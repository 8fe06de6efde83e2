/*
 * Shows the map's server node as soon as the camera-move animator starts, before the move has
 * finished.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import life.enerjoy.faster_vpn.main.view.MapView

/** As the camera moves to the new server, its node is shown, gray. */
class SwitchAnimatorListener(private val mapView: MapView) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        mapView.showNode(mapView.serverNode)
    }
}
