/*
 * Applies each Float frame to the MapView's ripple image. It does not invalidate the map, because
 * alpha and scale are the image view's own properties.
 */
package life.enerjoy.faster_vpn.main.view

import android.animation.ValueAnimator

// kinds 0 and 1 animate the ripple's alpha, kind 2 its scale
internal class RippleImageListener(val kind: Int, val view: Any) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (kind) {
            0 -> {
                (view as MapView).rippleImageView.alpha = animator.animatedValue as Float
            }
            1 -> {
                (view as MapView).rippleImageView.alpha = animator.animatedValue as Float
            }
            2 -> {
                (view as MapView).rippleImageView.scaleX = animator.animatedValue as Float
                // Copying scaleX into scaleY keeps the scaling even, so a frame of 1.5 makes both
                // axes 1.5.
                view.rippleImageView.scaleY = view.rippleImageView.scaleX
            }
            else -> throw NullPointerException()
        }
    }
}
