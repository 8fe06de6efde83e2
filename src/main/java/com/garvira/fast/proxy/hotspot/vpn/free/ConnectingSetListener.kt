/*
 * Shows the server node when its animation starts, before any frame is drawn, so the node is
 * already there as the gray arc begins drawing toward it.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import life.enerjoy.faster_vpn.main.view.MapView

/** As the gray arc sets out, the server node it heads for is shown, gray. */
class ConnectingSetListener(private val mapView: MapView) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        mapView.showNode(mapView.serverNode)
    }
}
