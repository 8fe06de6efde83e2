/*
 * On each animation frame, copies the animator's float into one arc progress of the map and
 * redraws it.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import android.animation.ValueAnimator
import life.enerjoy.faster_vpn.main.view.MapView

/** The connecting arc: kind 0 draws the gray arc to the server, kinds 1 and 2 the blue arc over it. */
class ConnectAnimationListener(private val kind: Int, private val mapView: MapView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        // Any kind other than 0 drives the end progress, so kinds 1 and 2 act alike.
        if (kind == 0) {
            mapView.startArcProgress = animator.animatedValue as Float
        } else {
            mapView.endArcProgress = animator.animatedValue as Float
        }
        mapView.invalidate()
    }
}
