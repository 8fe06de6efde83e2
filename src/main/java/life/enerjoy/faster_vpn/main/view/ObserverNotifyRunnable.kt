/*
 * Posted work that tells the view's observer, if one is set, that the timer started.
 */
package life.enerjoy.faster_vpn.main.view

internal class ObserverNotifyRunnable(val listener: CountdownAnimatorListener) : Runnable {
    override fun run() {
        listener.view.observer?.onTimerStart()
    }
}
