/*
 * Copies each Float animation frame into one of the map view's two arc progress fields, chosen by
 * kind, then invalidates the view so the next draw uses the new value.
 */
package life.enerjoy.faster_vpn.main.view

import android.animation.ValueAnimator

// kind 0 animates the end arc progress, kind 1 the start arc progress
internal class MapViewFloatListener(val kind: Int, val view: MapView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (kind) {
            0 -> {
                view.endArcProgress = animator.animatedValue as Float
                view.invalidate()
            }
            1 -> {
                view.startArcProgress = animator.animatedValue as Float
                view.invalidate()
            }
            else -> throw NullPointerException()
        }
    }
}
