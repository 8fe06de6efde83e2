/*
 * Sets the alpha or width of the status views from Float animation frames, with no invalidate call
 * on the MapView.
 */
package life.enerjoy.faster_vpn.main.view

import android.animation.ValueAnimator

// kind 0 fades the status image and text, kind 1 widens the status layout, kind 2 fades the text
internal class StatusViewsListener(val kind: Int, val view: Any) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (kind) {
            0 -> {
                // A single value fades the image and the text together, so the two always share
                // the same alpha.
                val value = animator.animatedValue as Float
                (view as MapView).statusImageView.alpha = value
                view.statusTextView.alpha = value
            }
            1 -> {
                (view as MapView).statusLayout.minimumWidth = (animator.animatedValue as Float).toInt()
            }
            2 -> {
                (view as MapView).statusTextView.alpha = animator.animatedValue as Float
            }
            else -> throw NullPointerException()
        }
    }
}
