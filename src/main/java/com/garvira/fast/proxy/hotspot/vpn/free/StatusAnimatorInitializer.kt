/*
 * A function object that builds, on every call, a new unstarted animator rotating the map's status
 * image from 0 to 360 degrees.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import life.enerjoy.faster_vpn.main.view.MapView

/** Makes the endless spin of the status icon. */
class StatusAnimatorInitializer(private val mapView: MapView) : () -> ObjectAnimator {
    override fun invoke(): ObjectAnimator =
        ObjectAnimator.ofFloat(mapView.statusImageView, View.ROTATION, 0F, 360F).apply {
            // One full turn per second at constant speed, repeated forever.
            duration = 1000
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
        }
}
