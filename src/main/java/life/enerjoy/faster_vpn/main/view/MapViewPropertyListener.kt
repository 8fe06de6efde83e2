/*
 * Writes each Float frame into MapView's zoom or one of its offsets, chosen by kind, then
 * invalidates so the map is redrawn with that value.
 */
package life.enerjoy.faster_vpn.main.view

import android.animation.ValueAnimator

// kind 0 animates the zoom, kinds 1 and 2 the x and y offsets
internal class MapViewPropertyListener(val kind: Int, val view: Any) : ValueAnimator.AnimatorUpdateListener {
    /**
     * The view is held as Any, so each branch casts it to MapView, and a view of any other type
     * throws ClassCastException.
     */
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (kind) {
            0 -> {
                (view as MapView).zoom = animator.animatedValue as Float
                view.invalidate()
            }
            1 -> {
                (view as MapView).offsetX = animator.animatedValue as Float
                view.invalidate()
            }
            2 -> {
                (view as MapView).offsetY = animator.animatedValue as Float
                view.invalidate()
            }
            else -> throw NullPointerException()
        }
    }
}
