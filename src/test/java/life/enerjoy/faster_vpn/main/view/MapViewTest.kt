/*
 * Tests the map view alone inside a bare activity. setUp assigns the view's helper views by hand
 * and installs an observer that records every input gating state and timer start. Each test then
 * feeds the view ConnectionState operations and steps the clock. The request node is the user's
 * country and the server node is the VPN server. Whether the two are near or far decides if a
 * connection draws an arc between them or switches straight to the server. Each test checks the
 * camera, zoom, node scale and graying, arc progress, status label, ripple, shade and gating
 * sequence.
 */
package life.enerjoy.faster_vpn.main.view

import android.app.Activity
import android.os.Looper
import android.view.View
import com.garvira.fast.proxy.hotspot.vpn.free.AnimatedFloats
import com.garvira.fast.proxy.hotspot.vpn.free.ConnectionState
import com.garvira.fast.proxy.hotspot.vpn.free.ConnectionState.*
import com.garvira.fast.proxy.hotspot.vpn.free.MapViewObserver
import com.garvira.fast.proxy.hotspot.vpn.free.PreferenceStore
import com.garvira.fast.proxy.hotspot.vpn.free.R
import com.garvira.fast.proxy.hotspot.vpn.free.ResponsiveState
import com.garvira.fast.proxy.hotspot.vpn.free.ResponsiveState.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MapViewTest {
    private lateinit var map: MapView
    /**
     * Every ResponsiveState the view reports, in order, so tests can check the whole sequence or
     * just the last entry.
     */
    private val gating = mutableListOf<ResponsiveState>()
    /**
     * How many times the view has said that a fresh connection's timer started.
     */
    private var timerStarts = 0
    /**
     * The view animates each node's scale, alpha and grayed flag in place, so tests read those
     * values off these objects.
     */
    private val japan = AnimatedFloats("JP", 36.2F, 138.25F)
    private val us = AnimatedFloats("US", 39.83F, -98.58F)
    private val gb = AnimatedFloats("GB", 55.38F, -3.44F)
    private val germany = AnimatedFloats("DE", 51.17F, 10.45F)
    private val france = AnimatedFloats("FR", 46.23F, 2.21F)

    @Before
    fun setUp() {
        // A frame comes only when the clock passes it, so endless animations (ripple, spin) stop with idle().
        ShadowChoreographer.setPaused(true)
        // A bare Activity with the main layout gives the map its real sibling views, which are
        // then assigned to it.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setContentView(R.layout.activity_main)
        map = activity.findViewById(R.id.mapView)
        map.shadowView = activity.findViewById(R.id.notConnectedShadeView)
        map.rippleImageView = activity.findViewById(R.id.rippleImageView)
        map.statusLayout = activity.findViewById(R.id.statusLayout)
        map.statusImageView = activity.findViewById(R.id.statusImageView)
        map.statusTextView = activity.findViewById(R.id.statusTextView)
        map.observer = object : MapViewObserver {
            override fun onResponsiveChanged(state: ResponsiveState) {
                gating += state
            }

            override fun onTimerStart() {
                timerStarts++
            }
        }
        // Lets the first layout and any start-up animation settle before a test begins.
        idle(100)
    }

    /**
     * Runs ms / 16 frames of 16 ms each, truncated, so paused choreographer frames fire one at a
     * time.
     */
    private fun idle(ms: Long) = repeat((ms / 16).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
    }

    private fun place(request: AnimatedFloats, server: AnimatedFloats) {
        map.requestNode = request
        map.serverNode = server
        // 500 ms for the request node to finish appearing before any operation starts.
        idle(500)
    }

    private fun run(state: ConnectionState, ms: Long = 4000) {
        // executeOperation only starts the animations; the clock then runs for ms, 4 s by default,
        // so they reach their end state.
        map.executeOperation(state)
        idle(ms)
    }

    private fun assertCamera(x: Float, y: Float) {
        // A 0.01 tolerance allows for float rounding in the animated camera offset.
        assertEquals(x, map.offsetX, 0.01F)
        assertEquals(y, map.offsetY, 0.01F)
    }

    /**
     * A camera centered on a node means its offset equals that node's map position.
     */
    private fun assertCamera(node: AnimatedFloats) = assertCamera(node.mapX(), node.mapY())

    private fun assertLabel(text: String) {
        assertEquals(View.VISIBLE, map.statusLayout.visibility)
        assertEquals(1F, map.statusLayout.scaleX, 0F)
        assertEquals(text, map.statusTextView.text.toString())
    }

    /** The elapsed-time label in seconds. The establishment time is wall-clock time, the ticks follow the test's clock. */
    private fun seconds() = map.statusTextView.text.split(":").let { it[0].toInt() * 60 + it[1].toInt() }

    @Test
    fun requestNodeIsShownAtZoomTwo() {
        map.requestNode = japan
        idle(500)
        assertEquals(1F, japan.scale, 0F)
        assertEquals(1F, japan.alpha, 0F)
        // A request node on its own is shown at zoom 2.
        assertEquals(2F, map.zoom, 0F)
        assertCamera(japan)
        assertLabel("Disconnected")
    }

    @Test
    fun serverNodeOfTheSameNameIsIgnored() {
        map.requestNode = japan
        // KR lies close to JP, so the server counts as near.
        map.serverNode = AnimatedFloats("KR", 36.5F, 127.9F)
        assertTrue(map.isNearServerNode())
        // KR again, now with far coordinates: a node with the same name is ignored, so the near KR
        // stays and the result is still true.
        map.serverNode = AnimatedFloats("KR", 39.83F, -98.58F)
        assertTrue(map.isNearServerNode())
        // A new name is taken, and US is far from JP.
        map.serverNode = us
        assertFalse(map.isNearServerNode())
    }

    @Test
    fun farConnectionDrawsTheArcThenMovesToTheServer() {
        place(japan, us)
        run(CONNECTING, 2000)
        assertEquals(View.INVISIBLE, map.statusLayout.visibility)
        // Partway through connecting, the camera sits halfway between the two nodes on each axis.
        assertCamera((japan.mapX() + us.mapX()) / 2, (japan.mapY() + us.mapY()) / 2)
        // By 2 s the start arc is fully drawn while the end arc is still under halfway.
        assertEquals(1F, map.startArcProgress, 0F)
        assertTrue(map.endArcProgress > 0F && map.endArcProgress < 0.5F)
        assertEquals(1F, us.scale, 0F)
        // The server node stays gray until the connection is made.
        assertTrue(us.grayed)
        assertFalse(japan.grayed)
        run(CONNECTED)
        assertCamera(us)
        // Once connected, the request node has shrunk away.
        assertEquals(0F, japan.scale, 0F)
        assertFalse(us.grayed)
        assertEquals(View.VISIBLE, map.rippleImageView.visibility)
        assertEquals(0F, map.shadowView.alpha, 0F)
        // seconds() reads a label such as 01:10 as 1 * 60 + 10 = 70; a fresh connection shows 1 to
        // 3 s because the wall-clock start and the stepped ticks differ.
        assertTrue(seconds() in 1..3)
        assertEquals(1, timerStarts)
        // Limited while the arc is drawn, Unresponsive once CONNECTED starts its animation, and
        // Responsive when that animation ends.
        assertEquals(listOf(Limited, Unresponsive, Responsive), gating)
    }

    @Test
    fun farDisconnectRetractsTheArcAndReturnsToTheRequestNode() {
        place(japan, us)
        run(CONNECTED)
        run(DISCONNECTED)
        assertCamera(japan)
        assertEquals(0F, us.scale, 0F)
        assertEquals(1F, japan.scale, 0F)
        assertTrue(japan.grayed)
        // Both arc progress values are back at 0, so the arc is fully retracted.
        assertEquals(0F, map.startArcProgress + map.endArcProgress, 0F)
        assertLabel("Disconnected")
        assertEquals(View.INVISIBLE, map.rippleImageView.visibility)
        // The shade over the map returns to full opacity.
        assertEquals(1F, map.shadowView.alpha, 0F)
        assertEquals(Responsive, gating.last())
    }

    @Test
    fun switchingMovesToTheNewServerWithASpinningIcon() {
        place(japan, us)
        run(CONNECTED)
        map.serverNode = gb
        run(SWITCHING, 2000)
        // Switching moves the camera to the new server node.
        assertCamera(gb)
        assertEquals(1F, gb.scale, 0F)
        assertLabel("Switching node")
        // The status icon spins while the switch is in progress, and input is Limited during that
        // time.
        assertTrue(map.statusImageViewAnimator.isRunning)
        assertEquals(Limited, gating.last())
        run(SWITCH_SUCCESS, 2000)
        assertFalse(map.statusImageViewAnimator.isRunning)
        assertFalse(gb.grayed)
        assertTrue(seconds() in 1..3)
        assertEquals(Responsive, gating.last())
    }

    @Test
    fun farSwitchFailureReturnsToTheRequestNode() {
        place(japan, us)
        run(CONNECTED)
        map.serverNode = gb
        run(SWITCHING, 2000)
        // A failed switch drops the new server node and goes back to the user's country.
        run(SWITCH_FAIL)
        assertCamera(japan)
        assertEquals(0F, gb.scale, 0F)
        assertLabel("Connection failed")
        assertEquals(Responsive, gating.last())
    }

    @Test
    fun failedConnectionRetractsAndALaterConnectionIsShown() {
        place(japan, us)
        run(CONNECTING, 2000)
        // A failed connect retracts the arc and grays the request node again.
        run(CONNECT_FAILED)
        assertCamera(japan)
        assertEquals(0F, us.scale, 0F)
        assertEquals(0F, map.startArcProgress, 0F)
        assertTrue(japan.grayed)
        assertLabel("Connection failed")
        assertEquals(Responsive, gating.last())
        // A connection reported right after a failure still moves the map and frees input.
        run(CONNECTED)
        assertCamera(us)
        assertEquals(Responsive, gating.last())
    }

    @Test
    fun switchWhileConnectingRestartsTheArc() {
        place(japan, us)
        run(CONNECTING, 2000)
        map.serverNode = gb
        run(SWITCHING, 1000)
        // The new server restarts the start arc, so after 1 s it is only partway and the end arc
        // is back at 0.
        assertTrue(map.startArcProgress > 0F && map.startArcProgress < 1F)
        assertEquals(0F, map.endArcProgress, 0F)
        assertEquals(Limited, gating.last())
        // Extra time lets the restarted arc finish before success is reported.
        idle(1000)
        run(SWITCH_SUCCESS)
        assertCamera(gb)
        assertEquals(View.VISIBLE, map.statusLayout.visibility)
        assertTrue(seconds() in 1..3)
        assertEquals(Responsive, gating.last())
    }

    @Test
    fun switchFailureWhileConnectingRetracts() {
        place(japan, us)
        run(CONNECTING, 2000)
        // SWITCH_FAIL during a connect behaves like a failed connect.
        run(SWITCH_FAIL)
        assertCamera(japan)
        assertLabel("Connection failed")
        assertEquals(Responsive, gating.last())
    }

    @Test
    fun nearNodesSwitchInsteadOfDrawingAnArc() {
        // DE and FR count as near, so connecting moves the camera straight to the server without
        // drawing an arc.
        place(germany, france)
        run(CONNECTING, 2000)
        assertCamera(france)
        // A move between near nodes keeps zoom at 2.
        assertEquals(2F, map.zoom, 0F)
        assertEquals(0F, map.startArcProgress, 0F)
        // A near connect shows the switching label and spinner even though the operation was
        // CONNECTING.
        assertLabel("Switching node")
        assertTrue(map.statusImageViewAnimator.isRunning)
        run(CONNECTED, 2000)
        assertFalse(france.grayed)
        assertEquals(View.VISIBLE, map.rippleImageView.visibility)
        assertEquals(1, timerStarts)
        assertEquals(Responsive, gating.last())
        run(DISCONNECTED, 2000)
        assertCamera(germany)
        assertEquals(0F, france.scale, 0F)
        assertLabel("Disconnected")
        assertEquals(Responsive, gating.last())
    }

    @Test
    fun nearFailureThenAConnectionFoundWithoutConnecting() {
        place(germany, france)
        run(CONNECTING, 2000)
        run(CONNECT_FAILED, 2000)
        assertCamera(germany)
        assertEquals(0F, france.scale, 0F)
        assertLabel("Connection failed")
        assertEquals(Responsive, gating.last())
        // CONNECTED right after a failure, with no CONNECTING before it, still brings the server
        // node back to full size.
        run(CONNECTED)
        assertCamera(france)
        assertEquals(1F, france.scale, 0F)
        assertEquals(Responsive, gating.last())
    }

    @Test
    fun inputIsGatedUntilTheAnimationEnds() {
        place(japan, us)
        // Nothing was shown as connected, so input comes back at once.
        map.executeOperation(DISCONNECTED)
        // Unresponsive and then Responsive are both reported at once, with no clock step in
        // between.
        assertEquals(listOf(Unresponsive, Responsive), gating)
        map.executeOperation(CONNECTING)
        idle(2000)
        map.executeOperation(CONNECTED)
        // CONNECTED gates input at once and keeps it gated through the first second of its
        // animation.
        assertEquals(Unresponsive, gating.last())
        idle(1000)
        assertEquals(Unresponsive, gating.last())
        idle(3000)
        // Two entries come from the disconnect, then Limited for connecting, then Unresponsive and
        // Responsive around CONNECTED's animation.
        assertEquals(listOf(Unresponsive, Responsive, Limited, Unresponsive, Responsive), gating)
    }

    @Test
    fun elapsedTimeLabelCountsFromTheStoredEstablishmentTime() {
        // Stores an establishment time 70 s before now in the view's prefs, so the label counts on
        // from there instead of from zero.
        PreferenceStore(map.context, "map_view").putLong("KEY_CONNECTION_ESTABLISHMENT_TIME", System.currentTimeMillis() - 70_000)
        place(japan, us)
        run(CONNECTED, 3000)
        assertCamera(us)
        val shown = seconds()
        // 70 to 72 allows for the seconds that the stepped clock adds.
        assertTrue(shown in 70..72)
        idle(2000)
        // Two seconds of stepped clock add exactly 2 to the label.
        assertEquals(shown + 2, seconds())
        // Not a fresh connection: the observer is not told.
        assertEquals(0, timerStarts)
    }
}
