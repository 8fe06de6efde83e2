/*
 * Logs a fixed message under MapView's tag when an animation starts; the end, cancel and repeat
 * callbacks do nothing.
 */
package life.enerjoy.faster_vpn.main.view

import android.animation.Animator
import com.garvira.fast.proxy.hotspot.vpn.free.Logger

internal class AnimatorLogListener : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {
        Logger.log(MapView.TAG, "stop doOnStart")
    }

    override fun onAnimationEnd(animator: Animator) {
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationRepeat(animator: Animator) {
    }
}
