package life.enerjoy.faster_vpn.main.view

import android.animation.ValueAnimator
import com.garvira.fast.proxy.hotspot.vpn.free.MapNode

// kind 0 animates the node's progress, kind 1 its fade progress
internal class AnimatedFloatFieldListener(val kind: Int, val view: Any, val node: Any) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        // Animated values must be Float. The node must be a MapNode and the view a MapView, or the
        // casts throw.
        when (kind) {
            0 -> {
                (node as MapNode).progress = animator.animatedValue as Float
                (view as MapView).invalidate()
            }
            1 -> {
                (node as MapNode).fadeProgress = animator.animatedValue as Float
                (view as MapView).invalidate()
            }
            else -> throw NullPointerException()
        }
    }
}
