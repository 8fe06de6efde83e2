package life.enerjoy.faster_vpn.main.view

import android.animation.ValueAnimator
import com.garvira.fast.proxy.hotspot.vpn.free.MapNode

// kind 0 animates the node's progress, kind 1 its fade progress
internal class AnimatedFloatFieldListener(val kind: Int, val view: MapView, val node: MapNode) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        // Animated values must be Float, or the casts throw.
        when (kind) {
            0 -> {
                node.progress = animator.animatedValue as Float
                view.invalidate()
            }
            1 -> {
                node.fadeProgress = animator.animatedValue as Float
                view.invalidate()
            }
            else -> throw NullPointerException()
        }
    }
}
