/*
 * Starts the elapsed-time display when an animation begins, passing the view's elapsed whole
 * seconds to a timer that ticks every second and is stored on the view.
 */
package life.enerjoy.faster_vpn.main.view

import android.animation.Animator

internal class CountdownAnimatorListener(val view: MapView) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {
        val elapsed = MapView.elapsedMillis(view) / 1000L

        // Only an early start, such as 3 elapsed seconds, tells the observer that the timer
        // started; at 5 seconds or more that step is skipped.
        if (elapsed < 5L) {
            view.post(ObserverNotifyRunnable(this))
        }
        view.countDownTimer = ElapsedCountDownTimer(
            elapsed,
            Long.MAX_VALUE,
            1000L,
            this
        ).start()
    }

    override fun onAnimationEnd(animator: Animator) {
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationRepeat(animator: Animator) {
    }
}
