/*
 * When the camera-move animator ends, starts the animator that shows the status layout, then the
 * status icon's own animator.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import life.enerjoy.faster_vpn.main.view.MapView

/** When the camera reaches the new server, the "switching node" label shows with its icon spinning. */
class SwitchViewListener(private val mapView: MapView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        mapView.showStatusLayout().start()
        mapView.statusImageViewAnimator.start()
    }
}
