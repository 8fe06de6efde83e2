/*
 * Shows a count-up clock in the view's status text, moving forward on each tick from a starting
 * number of seconds.
 */
package life.enerjoy.faster_vpn.main.view

import android.os.CountDownTimer
import android.text.format.DateUtils

internal class ElapsedCountDownTimer(
    val elapsedSeconds: Long, millisInFuture: Long,
    countDownInterval: Long, val listener: CountdownAnimatorListener
) : CountDownTimer(millisInFuture, countDownInterval) {

    // Counts up from the already elapsed seconds using an effectively endless countdown
    override fun onTick(untilFinishedInMillis: Long) {
        val countdownSeconds = untilFinishedInMillis / 1000L
        // Seconds used from the countdown plus the starting seconds: 3000 ms used with
        // elapsedSeconds 10 gives 3 + 10 = 13, shown as 00:13.
        val elapsed = Long.MAX_VALUE / 1000L - countdownSeconds + elapsedSeconds

        listener.view.statusTextView.text = DateUtils.formatElapsedTime(elapsed)
    }

    override fun onFinish() {
    }
}
