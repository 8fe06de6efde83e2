/*
 * Chains two animations after the retract ends, starting each one only when the one before it
 * finishes, and re-enables input last.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import androidx.core.animation.doOnEnd
import life.enerjoy.faster_vpn.main.view.MapView

/** Once the arc has retracted, the camera returns to the request node, the label shows and input is enabled. */
class DisconnectEndListener(private val mapView: MapView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        mapView.switchToNode(mapView.requestNode).apply {
            doOnEnd {
                mapView.showStatusLayout().apply {
                    doOnEnd {
                        // Input is re-enabled only after both animations end. The end listeners
                        // are attached before each start, so no end is missed.
                        mapView.responsive = ResponsiveState.Responsive
                    }
                }.start()
            }
        }.start()
    }
}
