/*
 * Maps kinds to properties the same way as StatusLayoutAlphaListener: it sets the alpha or an even
 * scale on the MapView's status layout, then invalidates the map.
 */
package life.enerjoy.faster_vpn.main.view

import android.animation.ValueAnimator

// kind 0 animates the status layout's alpha, kind 1 its scale
internal class StatusLayoutScaleListener(val kind: Int, val view: Any) : ValueAnimator.AnimatorUpdateListener {
    /**
     * Any kind other than 0 or 1 throws, and a view that is not a MapView or a value that is not a
     * Float fails its cast.
     */
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (kind) {
            0 -> {
                (view as MapView).statusLayout.alpha = animator.animatedValue as Float
                view.invalidate()
            }
            1 -> {
                (view as MapView).statusLayout.scaleX = animator.animatedValue as Float
                view.statusLayout.scaleY = view.statusLayout.scaleX
                view.invalidate()
            }
            else -> throw NullPointerException()
        }
    }
}
