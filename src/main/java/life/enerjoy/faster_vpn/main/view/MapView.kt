/*
 * Draws a world-map bitmap with two nodes, requestNode and serverNode, and a curved arc between
 * them. It animates the camera, the arc, the nodes and the status layout as executeOperation
 * receives connection states. The camera is offsetX, offsetY and zoom, which onDraw applies on top
 * of baseScale; updateArcPaths rebuilds the arc whenever a node changes, and four progress fields
 * reveal it. executeOperation remaps states when the nodes are near, sets responsive, and picks an
 * animation chain from the new state and the stored one; most chains hide the status layout, move
 * the camera, then show the layout and set responsive back to Responsive. The lateinit views must
 * be assigned before requestNode or executeOperation is used, and the connection start time is
 * kept in prefs so elapsedMillis can be read later.
 */
package life.enerjoy.faster_vpn.main.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.PathInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart
import androidx.core.content.res.ResourcesCompat
import com.garvira.fast.proxy.hotspot.vpn.free.AnimatedFloats
import com.garvira.fast.proxy.hotspot.vpn.free.AppConfig2
import com.garvira.fast.proxy.hotspot.vpn.free.Analytics
import com.garvira.fast.proxy.hotspot.vpn.free.AppUtils
import com.garvira.fast.proxy.hotspot.vpn.free.ConnectAnimationListener
import com.garvira.fast.proxy.hotspot.vpn.free.ConnectingEndListener
import com.garvira.fast.proxy.hotspot.vpn.free.ConnectingSetListener
import com.garvira.fast.proxy.hotspot.vpn.free.ConnectionState
import com.garvira.fast.proxy.hotspot.vpn.free.DisconnectEndListener
import com.garvira.fast.proxy.hotspot.vpn.free.DisconnectSetListener
import com.garvira.fast.proxy.hotspot.vpn.free.Logger
import com.garvira.fast.proxy.hotspot.vpn.free.MapViewObserver
import com.garvira.fast.proxy.hotspot.vpn.free.NodeAnimationListener
import com.garvira.fast.proxy.hotspot.vpn.free.NodeUpdateListener
import com.garvira.fast.proxy.hotspot.vpn.free.PreferenceStore
import com.garvira.fast.proxy.hotspot.vpn.free.R
import com.garvira.fast.proxy.hotspot.vpn.free.ResponsiveState
import com.garvira.fast.proxy.hotspot.vpn.free.StatusAnimatorInitializer
import com.garvira.fast.proxy.hotspot.vpn.free.SwitchAnimatorListener
import com.garvira.fast.proxy.hotspot.vpn.free.SwitchViewListener
import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Only the (Context, AttributeSet?) constructor is declared, which is the one layout inflation
 * calls.
 */
class MapView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * Notified by the responsive setter; while null, changes go unreported.
     */
    var observer: MapViewObserver? = null

    /**
     * Limited while a connect or switch is in progress and Unresponsive during other transitions;
     * animation chains set it back to Responsive when they end. The setter notifies the observer
     * only when the value actually changes, so assigning the same state again is silent.
     */
    var responsive: ResponsiveState = ResponsiveState.Responsive
        set(value) {
            if (value != field) {
                field = value
                observer?.onResponsiveChanged(value)
            }
        }

    // For resources
    private val defaultZoom = 2F
    /**
     * Decoded once at construction and drawn centred on the canvas origin, so map coordinate (0,
     * 0) is the bitmap centre.
     */
    private val mapBitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.map)
    /**
     * Width in map units that fills the screen at zoom 1 through baseScale, and the span taken for
     * 360 degrees in degreeScale.
     */
    private val mapSize = 980F
    /**
     * Built in a local frame where the chord between the nodes lies on the x axis, centred at 0;
     * onDraw translates and rotates it into place.
     */
    private val arcPath = Path()
    /**
     * Reused each frame for the gray part of the forward arc; it is reset before every getSegment
     * because getSegment adds to the destination path.
     */
    private val arcSegment = Path()
    private var arcMeasure = PathMeasure()
    /**
     * Holds the blue part of the forward arc, drawn over the gray part.
     */
    private val arcSegmentEnd = Path()
    private var arcMeasureSecond = PathMeasure()
    /**
     * Traces the same curve as arcPath from the opposite end, so its segments grow out of the
     * serverNode end.
     */
    private val reverseArcPath = Path()
    private val reverseArcSegment = Path()
    private var reverseArcMeasure = PathMeasure()
    private val reverseArcSegmentEnd = Path()
    private var reverseArcMeasureSecond = PathMeasure()
    /**
     * Blue marks active arc parts and ungrayed nodes; gray marks pending arc parts and grayed
     * nodes.
     */
    private val lineBlueColor = ResourcesCompat.getColor(resources, R.color.map_line_blue, null)
    private val lineGrayColor = ResourcesCompat.getColor(resources, R.color.map_line_gray, null)
    private val textRegionGrayColor =
        ResourcesCompat.getColor(resources, R.color.map_text_region_gray, null)
    /**
     * Assigned from outside. Any method that touches these views before assignment throws
     * UninitializedPropertyAccessException, and the requestNode setter already calls
     * showStatusLayout.
     */
    lateinit var shadowView: View
    lateinit var rippleImageView: ImageView
    lateinit var statusLayout: ViewGroup
    lateinit var statusImageView: ImageView
    lateinit var statusTextView: TextView
    /**
     * In the layout editor the font isn't loaded, and the paint keeps its default typeface.
     */
    private val typeface = if (isInEditMode) null else ResourcesCompat.getFont(context, R.font.be_vietnam)
    /**
     * In this class it stores the connection start time under KEY_CONNECTION_ESTABLISHMENT_TIME.
     */
    private val prefs = PreferenceStore(AppConfig2.getInstance(), "map_view")

    /**
     * Shared by every draw call in onDraw. Style, color, alpha, stroke width and text size are set
     * again before each use, because the previous draw leaves them changed.
     */
    private val paint: Paint

    /**
     * In degrees. Differences below half of it (20) count as near in isNearServerNode; differences
     * below the full 40 make auto zoom use defaultZoom * 2.
     */
    private val nearThreshold = 40F

    // For animations
    internal val statusImageViewAnimator: ObjectAnimator by lazy(StatusAnimatorInitializer(this))
    private var rippleProgressAnimator: ValueAnimator? = null
    private var rippleAlphaAnimator: ValueAnimator? = null
    private var rippleFadeOutAnimator: ValueAnimator? = null
    /**
     * Restarts itself from its own doOnEnd; stopRipple must remove its listeners before
     * cancelling, or the end callback fired by cancel would start it again.
     */
    private var rippleSet: AnimatorSet? = null
    private var statusImageFadeAnimator: ValueAnimator? = null
    private var statusLayoutSlideAnimator: ValueAnimator? = null
    private var statusHideAnimator: ValueAnimator? = null
    /**
     * Holds the status timeline built by resetStatusAnimations, so both reset methods can cancel
     * it.
     */
    private var statusHideSet: AnimatorSet? = null
    private var offsetXAnimator: ValueAnimator? = null
    private var offsetYAnimator: ValueAnimator? = null
    private var scaleAnimator: ValueAnimator? = null
    /**
     * Holds the latest camera move, so switchNodeView can cancel one still running before building
     * the next.
     */
    private var nodeSwitchSet: AnimatorSet? = null
    private var connectingStartAnimator: ValueAnimator? = null
    private var connectingMidAnimator: ValueAnimator? = null
    private var slowConnectAnimator: ValueAnimator? = null
    /**
     * Kept so that success, failure and a new CONNECTING or SWITCHING can stop the connecting
     * progress.
     */
    private var connectingSet: AnimatorSet? = null
    /**
     * Both reset methods cancel it before the status views are reset or rebuilt.
     */
    internal var countDownTimer: CountDownTimer? = null

    // Map position and scale
    internal var offsetX = 0F
    internal var offsetY = 0F
    /**
     * Example: a 1080 px wide screen gives 1080 / 980 ≈ 1.10, so at zoom 1 the 980 map units span
     * the screen.
     */
    private var baseScale = AppUtils.screenWidth(context) / mapSize
    /**
     * Map units per degree, taking 360 degrees across mapSize: 980 / 360 ≈ 2.72.
     */
    private var degreeScale = mapSize / 360F
    /**
     * Total canvas scale, rebuilt in each onDraw as baseScale * zoom. Stroke widths and text sizes
     * are divided by it so they keep a fixed on-screen size.
     */
    private var currentScale = 1F
    internal var zoom = 1F
    private var serverRotation = 0F // Angle of the line from the request node to the server node, in degrees
    /**
     * Fractions from 0 to 1 of the forward arc's length, measured from the requestNode end:
     * startArcProgress is drawn gray and endArcProgress is drawn blue over it.
     */
    internal var startArcProgress = 0F
    internal var endArcProgress = 0F
    /**
     * The same pair for the reverse arc, measured from the serverNode end.
     */
    private var reverseStartArcProgress = 0F
    private var reverseEndArcProgress = 0F

    /**
     * Assigning a node resets its scale and alpha to 1, rebuilds the arcs, centres the camera on
     * it at defaultZoom and shows the status layout. responsive returns to Responsive only when
     * that show animation ends. The invalidate is posted, so it runs later from the view's message
     * queue.
     */
    var requestNode: AnimatedFloats = AnimatedFloats("", 0F, 0F)
        set(value) {
            field = value
            value.scale = 1F
            value.alpha = 1F
            updateArcPaths()
            zoom = defaultZoom
            offsetX = value.mapX()
            offsetY = value.mapY()
            post {
                invalidate()
            }
            showStatusLayout().apply {
                doOnEnd {
                    responsive = ResponsiveState.Responsive
                }
            }.start()
        }

    /**
     * A node with the same name as the current one is ignored even if its coordinates differ, so
     * the arc is rebuilt only when the name changes. Unlike the requestNode setter, this one
     * leaves the camera and the node's scale and alpha as they are.
     */
    var serverNode: AnimatedFloats = AnimatedFloats("", 0F, 0F)
        set(value) {
            if (field.name == value.name) {
                return
            }
            field = value
            updateArcPaths()
        }

    /**
     * The last applied state; executeOperation compares each new state with it to pick an
     * animation. SWITCHING is never stored, so during a switch this field keeps the earlier state,
     * or CONNECTED if the near-node remap set it.
     */
    private var connectionState = ConnectionState.DISCONNECTED

    /**
     * The result is a millisecond difference; CountdownAnimatorListener divides it by 1000.
     * With no stored establishment time the default is the current time, so the result is 0 and
     * the label reads 00:00.
     */
    private val elapsedMillis: Long
        get() {
            val currentTimeMillis = System.currentTimeMillis()
            return currentTimeMillis - prefs.getLong(KEY_CONNECTION_ESTABLISHMENT_TIME, currentTimeMillis)
        }

    /**
     * Compares raw longitude and latitude, not map coordinates, and both differences must be under
     * 20 degrees. Example: differences of 15 and 10 give max 15 < 20, so true; differences of 25
     * and 5 give 25, so false.
     */
    fun isNearServerNode(): Boolean {
        return max(
            abs(serverNode.longitude - requestNode.longitude),
            abs(serverNode.latitude - requestNode.latitude)
        ) < nearThreshold / 2
    }

    init {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // Centred alignment makes drawText's x the middle of each node label.
        paint.textAlign = Paint.Align.CENTER
        paint.typeface = typeface
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * Builds both arcs on the chord between the nodes in map coordinates. Example: requestNode at
     * (0, 0) and serverNode at (30, 40) give chord length 50, serverRotation atan(40 / 30) ≈ 53.13
     * degrees, control point (0, -16.67) and curveX -25. Rotating (-25, 0) by 53.13 degrees and
     * moving it to the midpoint (15, 20) lands on (0, 0), the request node.
     */
    private fun updateArcPaths() {
        // Multiplying radians by 360 / 2 / PI gives degrees. atan only returns -90 to 90, so the
        // rotation alone can't tell which node is on the left. Equal x coordinates divide a
        // nonzero value by zero, which gives an infinity in Float and a rotation of ±90 degrees.
        serverRotation =
            (atan((serverNode.mapY() - requestNode.mapY()) / (serverNode.mapX() - requestNode.mapX())) * 360 / 2 / Math.PI).toFloat()
        // The control point sits a third of the chord length off the chord, on the local negative
        // y side; the Bézier's midpoint is half as far out, a sixth of the chord.
        val curvature = -sqrt(
            (serverNode.mapY() - requestNode.mapY()).pow(2) +
                    (serverNode.mapX() - requestNode.mapX()).pow(2)
        ) / 3
        // Picks the sign that makes the forward arc start at requestNode, making up for atan's
        // folded range. Example: serverNode at (-30, -40) from (0, 0) gives the same 53.13 degrees
        // but curveX 25, and (25, 0) rotated and moved to (-15, -20) is again (0, 0).
        val curveX =
            if (serverNode.mapX() >= requestNode.mapX()) -sqrt(
                (serverNode.mapY() - requestNode.mapY()).pow(2) +
                        (serverNode.mapX() - requestNode.mapX()).pow(2)
            ) / 2 else sqrt(
                (serverNode.mapY() - requestNode.mapY()).pow(2) +
                        (serverNode.mapX() - requestNode.mapX()).pow(2)
            ) / 2

        arcPath.reset()
        arcPath.moveTo(curveX, 0F)
        arcPath.quadTo(0F, curvature, -curveX, 0F)
        // forceClosed is false, so the measured length covers only the open curve.
        arcMeasure.setPath(arcPath, false)
        arcMeasureSecond.setPath(arcPath, false)

        // Mirrors the forward arc so that it starts at serverNode and ends at requestNode.
        reverseArcPath.reset()
        reverseArcPath.moveTo(-curveX, 0F)
        reverseArcPath.quadTo(0F, curvature, curveX, 0F)
        reverseArcMeasure.setPath(reverseArcPath, false)
        reverseArcMeasureSecond.setPath(reverseArcPath, false)
    }

    /**
     * Builds a 560 ms camera move to (targetX, targetY) but doesn't start it; callers attach their
     * listeners and start it. The previous move loses its listeners before cancel, because cancel
     * also fires end callbacks, and callers use those to chain the next step.
     */
    private fun switchNodeView(targetX: Float, targetY: Float, autoZoom: Boolean): AnimatorSet {
        Logger.debug(TAG, "switchNodeView")
        nodeSwitchSet?.removeAllListeners()
        nodeSwitchSet?.cancel()
        // Evaluated only when autoZoom is true. Otherwise the zoom makes a span of maxDiff *
        // degreeScale map units fill 55.6% of the view width once baseScale applies. Example:
        // width 1080, baseScale 1.10, maxDiff 90 gives 1080 * 0.556 / (90 * 2.72) / 1.10 ≈ 2.22,
        // and 245 units * 1.10 * 2.22 ≈ 600 px.
        val targetZoom = {
            val maxDiff = max(
                abs(serverNode.longitude - requestNode.longitude),
                abs(serverNode.latitude - requestNode.latitude)
            )
            if (maxDiff < nearThreshold) {
                defaultZoom * 2
            } else {
                width * 0.556F / (maxDiff * degreeScale) / baseScale
            }
        }
        // Starts from the current zoom, and the offsets below start from the current offsets, so a
        // move that interrupts another continues from where the cancelled one stopped.
        scaleAnimator = ValueAnimator.ofFloat(
            zoom,
            if (autoZoom) targetZoom() else defaultZoom
        ).setDuration(560).apply {
            interpolator = PathInterpolator(0.26F, 0.71F, 0.48F, 1F)
            addUpdateListener {
                zoom = it.animatedValue as Float
                invalidate()
            }
        }
        offsetXAnimator = ValueAnimator.ofFloat(
            offsetX,
            targetX
        ).setDuration(560).apply {
            interpolator = PathInterpolator(0.26F, 1F, 0.48F, 1F)
            addUpdateListener {
                offsetX = it.animatedValue as Float
                invalidate()
            }
        }
        offsetYAnimator = ValueAnimator.ofFloat(
            offsetY,
            targetY
        ).setDuration(560).apply {
            interpolator = PathInterpolator(0.26F, 1F, 0.48F, 1F)
            addUpdateListener {
                offsetY = it.animatedValue as Float
                invalidate()
            }
        }
        // All three share 560 ms and run together, so pan and zoom finish on the same frame.
        nodeSwitchSet = AnimatorSet().apply {
            playTogether(
                scaleAnimator,
                offsetXAnimator,
                offsetYAnimator
            )
        }
        return nodeSwitchSet!!
    }

    /**
     * Centres the camera on node; autoZoom defaults to false, so zoom returns to defaultZoom (2).
     */
    internal fun switchToNode(node: AnimatedFloats, autoZoom: Boolean = false): AnimatorSet =
        switchNodeView(node.mapX(), node.mapY(), autoZoom)

    /**
     * Midpoint of the two nodes in map coordinates; onDraw also rotates the arc about this point.
     */
    private fun getCenterX() = (requestNode.mapX() + serverNode.mapX()) / 2

    private fun getCenterY() = (requestNode.mapY() + serverNode.mapY()) / 2

    /**
     * Runs three progress stages back to back: 0 to 1 over 680 ms, 0 to 0.5 over 3 s, then 0.5 to
     * 0.8 over 30 s, about 33.7 s in all. Each stage feeds ConnectAnimationListener with its own
     * index, and only the first stage also carries ConnectingEndListener and
     * ConnectingSetListener. The set is started here and kept in connectingSet so a result or a
     * new attempt can cancel it.
     */
    private fun playConnecting() {
        Logger.debug(TAG, "connecting")
        connectingStartAnimator = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(680).apply {
            interpolator = PathInterpolator(0.57F, 0.08F, 0.43F, 0.7F)
            addUpdateListener(ConnectAnimationListener(0, this@MapView))
            addListener(ConnectingEndListener(this@MapView))
            addListener(ConnectingSetListener(this@MapView))
        }
        connectingMidAnimator = ValueAnimator.ofFloat(0.0F, 0.5F).setDuration(3000L).apply {
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener(ConnectAnimationListener(1, this@MapView))
        }
        slowConnectAnimator = ValueAnimator.ofFloat(0.5F, 0.8F).setDuration(30000L).apply {
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener(ConnectAnimationListener(2, this@MapView))
        }
        connectingSet = AnimatorSet().apply {
            playSequentially(
                connectingStartAnimator,
                connectingMidAnimator,
                slowConnectAnimator
            )
            start()
        }
    }

    /**
     * Completes the blue arc, swaps it for the full reverse arc and shrinks that toward
     * serverNode. It then moves the camera to serverNode, records the start time, and shows the
     * status layout with the ripple.
     */
    private fun playConnectSuccess() {
        Logger.debug(TAG, "connectSuccess")
        // Listeners come off first because cancel also fires end callbacks, which would otherwise
        // run the connecting set's end handling on success.
        connectingSet?.removeAllListeners()
        connectingSet?.cancel()
        AnimatorSet().apply {
            playSequentially(
                ValueAnimator.ofFloat(
                    endArcProgress,
                    1.0F
                ).apply {
                    addUpdateListener {
                        endArcProgress = it.animatedValue as Float
                        invalidate()
                    }
                    // Clears the forward arc. The next animator sets reverseEndArcProgress from 1,
                    // drawing the same curve in blue from the serverNode end, and shrinks it to 0
                    // toward serverNode.
                    doOnEnd {
                        startArcProgress = 0F
                        endArcProgress = 0F
                        serverNode.grayed = false
                        shrinkNode(this@MapView, requestNode)
                        hideShadow()
                    }
                },
                ValueAnimator.ofFloat(
                    1.0F,
                    0.0F
                ).setDuration(680).apply {
                    interpolator = PathInterpolator(0.26F, 0.0F, 0.6F, 0.2F)
                    addUpdateListener {
                        reverseEndArcProgress = it.animatedValue as Float
                        invalidate()
                    }
                }
            )
            // The start time is stored only once the camera reaches serverNode, after both arc
            // animations.
            doOnEnd {
                switchToNode(serverNode).apply {
                    doOnEnd {
                        prefs.putLong(KEY_CONNECTION_ESTABLISHMENT_TIME, System.currentTimeMillis())
                        showStatusLayout().apply {
                            doOnEnd {
                                responsive = ResponsiveState.Responsive
                                // Runs after the show animation ends, because the timeline's slide
                                // reads statusLayout.width when it is built.
                                resetStatusAnimations()
                            }
                        }.start()
                        startRipple()
                    }
                }.start()
            }
            start()
        }
    }

    /**
     * Retracts the gray arc back to requestNode over 520 ms while serverNode shrinks. It then
     * grays requestNode, centres on it and shows the status layout, and responsive becomes
     * Responsive only at the end. Unlike playConnectSuccess, connectingSet keeps its listeners
     * here, so their end callbacks run on this cancel.
     */
    private fun playConnectFailed() {
        Logger.debug(TAG, "connectFailed")
        connectingSet?.cancel()
        ValueAnimator.ofFloat(startArcProgress, 0F).setDuration(520).apply {
            interpolator = PathInterpolator(0.4F, 0.8F, 0.74F, 1F)
            addUpdateListener {
                startArcProgress = it.animatedValue as Float
                invalidate()
            }
            // Clears the blue arc at once, leaving only the gray part to retract.
            doOnStart {
                endArcProgress = 0F
                shrinkNode(this@MapView, serverNode)
            }
            doOnEnd {
                requestNode.grayed = true
                switchToNode(requestNode).apply {
                    doOnEnd {
                        showStatusLayout().apply {
                            doOnEnd {
                                responsive = ResponsiveState.Responsive
                            }
                        }.start()
                    }
                }.start()
            }
            start()
        }
        // Logged on every call, right after the animation starts rather than when it ends.
        AppUtils.logEvent(Analytics, "ConnectFailedToast_Viewed")
    }

    /**
     * Two stages run in sequence, 0 to 1 over 680 ms and then 1 to 0 over 520 ms, and each feeds
     * NodeAnimationListener with its index. DisconnectEndListener and DisconnectSetListener sit on
     * the second stage, so they see the end of the whole sequence. The set isn't stored, so
     * nothing in this class cancels it.
     */
    private fun playDisconnect() {
        Logger.debug(TAG, "disconnect")
        AnimatorSet().apply {
            playSequentially(
                ValueAnimator.ofFloat(0F, 1F).setDuration(680).apply {
                    interpolator = PathInterpolator(0.57F, 0.08F, 0.43F, 0.7F)
                    addUpdateListener(NodeAnimationListener(0, this@MapView))
                },
                ValueAnimator.ofFloat(1F, 0F).setDuration(520).apply {
                    interpolator = PathInterpolator(0.4F, 0.8F, 0.74F, 1F)
                    addUpdateListener(NodeAnimationListener(1, this@MapView))
                    addListener(DisconnectEndListener(this@MapView))
                    addListener(DisconnectSetListener(this@MapView))
                },
            )
            start()
        }
    }

    /**
     * Sets the status icon and text for a state. CONNECTED and SWITCH_SUCCESS share their text and
     * icon, as do CONNECT_FAILED and SWITCH_FAIL.
     */
    private fun switchStatusLayout(connectionState: ConnectionState) {
        Logger.debug(TAG, "switchStatusLayout $connectionState")
        // Any other state, such as CONNECTING, returns before touching the views and leaves the
        // previous icon and text in place.
        val (strId, icon) = when (connectionState) {
            ConnectionState.CONNECTED -> Pair(
                R.string.status_securely_connected,
                R.drawable.ic_status_connected
            )

            ConnectionState.CONNECT_FAILED -> Pair(
                R.string.status_connection_failed,
                R.drawable.ic_status_connection_failed
            )

            ConnectionState.DISCONNECTED -> Pair(
                R.string.status_disconnected,
                R.drawable.ic_status_disconnected
            )

            ConnectionState.SWITCHING -> Pair(
                R.string.status_switching_node,
                R.drawable.ic_status_switching
            )

            ConnectionState.SWITCH_SUCCESS -> Pair(
                R.string.status_securely_connected,
                R.drawable.ic_status_connected
            )

            ConnectionState.SWITCH_FAIL -> Pair(
                R.string.status_connection_failed,
                R.drawable.ic_status_connection_failed
            )

            else -> return
        }
        statusImageView.setImageResource(icon)
        statusTextView.text = context.getString(strId)
    }

    /**
     * Stops statusImageViewAnimator and puts the icon upright; the first call creates the lazy
     * animator if it doesn't exist yet.
     */
    private fun resetStatusImageRotation() {
        statusImageViewAnimator.cancel()
        statusImageView.rotation = 0F
    }

    /**
     * Each cycle lasts 1680 ms: the ripple grows from scale 0 to 1 while its alpha drops from 1 to
     * 0.8 over the first 840 ms and to 0 over the next 840 ms. The first cycle waits 340 ms, and
     * each later cycle restarts from doOnEnd after 600 ms, so the ripple repeats until stopRipple
     * removes that listener.
     */
    private fun startRipple() {
        rippleAlphaAnimator = ValueAnimator.ofFloat(
            1F,
            0.8F
        ).setDuration(840).apply {
            addUpdateListener {
                rippleImageView.alpha = it.animatedValue as Float
            }
        }
        rippleFadeOutAnimator = ValueAnimator.ofFloat(
            0.8F,
            0F
        ).setDuration(840).apply {
            startDelay = 840
            addUpdateListener {
                rippleImageView.alpha = it.animatedValue as Float
            }
        }
        rippleProgressAnimator = ValueAnimator.ofFloat(
            0F,
            1F
        ).setDuration(1680).apply {
            interpolator = PathInterpolator(0.3F, 0.06F, 0.28F, 0.82F)
            addUpdateListener {
                val progress = it.animatedValue as Float
                rippleImageView.scaleX = progress
                rippleImageView.scaleY = progress
            }
        }
        rippleSet = AnimatorSet().apply {
            startDelay = 340
            playTogether(
                rippleAlphaAnimator,
                rippleFadeOutAnimator,
                rippleProgressAnimator
            )
            doOnStart {
                // Made visible on start because stopRipple leaves it INVISIBLE.
                rippleImageView.visibility = View.VISIBLE
            }
            doOnEnd {
                // Restarts whatever set rippleSet holds, which is this same set unless startRipple
                // has run again since.
                rippleSet?.apply {
                    startDelay = 600
                    start()
                }
            }
            start()
        }
    }

    /**
     * Fades the ripple from its current alpha to 0 over 160 ms and then hides it, so it doesn't
     * vanish mid-cycle.
     */
    private fun stopRipple() {
        Logger.debug(TAG, "rippleImageViewAnimatorSet stopRipple")
        // Removing the listeners first keeps the end callback fired by cancel from restarting the
        // loop.
        rippleSet?.removeAllListeners()
        rippleSet?.cancel()
        rippleAlphaAnimator = ValueAnimator.ofFloat(rippleImageView.alpha, 0F).setDuration(160).apply {
            addUpdateListener {
                rippleImageView.alpha = it.animatedValue as Float
            }
            doOnStart {
                Logger.debug(TAG, "rippleImageViewAnimator stop")
            }
            doOnEnd {
                Logger.debug(TAG, "stop doOnEnd")
                rippleImageView.visibility = View.INVISIBLE
            }
            start()
        }
    }

    /**
     * Stops the countdown and the status timeline without building a new one, and restores full
     * text alpha. Listeners come off before the set is cancelled, so the icon isn't set to GONE
     * and CountdownAnimatorListener doesn't run on cancel.
     */
    private fun resetStatusViews() {
        countDownTimer?.cancel()
        statusImageFadeAnimator?.removeAllListeners()
        statusHideAnimator?.removeAllListeners()
        statusHideSet?.cancel()
        statusTextView.alpha = 1F
    }

    /**
     * Cancels any earlier timeline the same way resetStatusViews does, then builds and starts a
     * new one.
     */
    private fun resetStatusAnimations() {
        countDownTimer?.cancel()
        statusImageFadeAnimator?.removeAllListeners()
        statusHideAnimator?.removeAllListeners()
        statusHideSet?.cancel()
        // Timeline once the layout is shown: the icon fades at 840–920 ms, and the layout shrinks
        // to 43% of its current width at 880–1120 ms. The text fades in at 920–1000 ms, and then
        // the elapsed-time timer starts with the fade.
        statusImageFadeAnimator = ValueAnimator.ofFloat(1F, 0F).setDuration(80).apply {
            startDelay = 840
            addUpdateListener {
                statusImageView.alpha = it.animatedValue as Float
            }
            doOnEnd {
                statusImageView.visibility = View.GONE
            }
        }
        statusLayoutSlideAnimator =
            ValueAnimator.ofFloat(statusLayout.width.toFloat(), statusLayout.width * 0.43F)
                .setDuration(240).apply {
                    startDelay = 880
                    interpolator = PathInterpolator(0F, 0F, 0.58F, 1F)
                    addUpdateListener {
                        statusLayout.layoutParams = statusLayout.layoutParams.apply {
                            width = (it.animatedValue as Float).toInt()
                        }
                    }
                }
        statusHideAnimator = ValueAnimator.ofFloat(0F, 1F).setDuration(80).apply {
            startDelay = 920
            addUpdateListener {
                statusTextView.alpha = it.animatedValue as Float
            }
            // Shows the time since the connection was established, and tells the observer of a
            // fresh connection
            addListener(CountdownAnimatorListener(this@MapView))
        }
        statusHideSet =
            AnimatorSet().apply {
                playTogether(
                    statusImageFadeAnimator,
                    statusLayoutSlideAnimator,
                    statusHideAnimator
                )
                start()
            }
    }

    /**
     * Returns an unstarted set that fades the layout in over 200 ms and scales it from 0 to 1 over
     * 240 ms; callers add their end handling and start it. The pivot is the bottom centre, taken
     * from the size at call time, so the layout grows upward from its bottom edge.
     */
    internal fun showStatusLayout(): AnimatorSet {
        statusLayout.pivotY = statusLayout.height.toFloat()
        statusLayout.pivotX = statusLayout.width / 2F
        return AnimatorSet().apply {
            playTogether(
                ValueAnimator.ofFloat(0F, 1F).setDuration(200).apply {
                    addUpdateListener {
                        statusLayout.alpha = it.animatedValue as Float
                    }
                },
                ValueAnimator.ofFloat(0F, 1F).setDuration(240).apply {
                    interpolator = PathInterpolator(0.26F, 0.71F, 0.48F, 1F)
                    addUpdateListener {
                        val scale = it.animatedValue as Float
                        statusLayout.scaleX = scale
                        statusLayout.scaleY = scale
                    }
                }
            )
            // Icon visibility and alpha are restored here because resetStatusAnimations fades the
            // icon and sets it GONE.
            doOnStart {
                statusLayout.visibility = View.VISIBLE
                statusImageView.visibility = View.VISIBLE
                statusImageView.alpha = 1F
            }
        }
    }

    /**
     * Reverses showStatusLayout with its own curve, and the layout ends INVISIBLE, so it keeps its
     * space in the parent. Most executeOperation branches wait for this end before they change the
     * status text.
     */
    private fun hideStatusLayout(): AnimatorSet {
        statusLayout.pivotY = statusLayout.height.toFloat()
        statusLayout.pivotX = statusLayout.width / 2F
        return AnimatorSet().apply {
            playTogether(
                ValueAnimator.ofFloat(1F, 0F).setDuration(200).apply {
                    addUpdateListener {
                        statusLayout.alpha = it.animatedValue as Float
                    }
                },
                ValueAnimator.ofFloat(1F, 0F).setDuration(240).apply {
                    interpolator = PathInterpolator(0.32F, 0.66F, 0.6F, 1F)
                    addUpdateListener {
                        val scale = it.animatedValue as Float
                        statusLayout.scaleX = scale
                        statusLayout.scaleY = scale
                    }
                }
            )
            doOnEnd {
                statusLayout.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Fades shadowView to full alpha over 320 ms through its ViewPropertyAnimator; hideShadow
     * fades it back to 0 the same way.
     */
    private fun showShadow() {
        shadowView.animate().alpha(1F).setDuration(320).start()
    }

    private fun hideShadow() {
        shadowView.animate().alpha(0F).setDuration(320).start()
    }

    /**
     * Animates the node's scale over 360 ms and its alpha over 240 ms from their current values up
     * to 1, so it also completes a partly shrunk node. grayed is applied at once and defaults to
     * true.
     */
    internal fun showNode(node: AnimatedFloats, grayed: Boolean = true) {
        node.grayed = grayed
        AnimatorSet().apply {
            playTogether(
                ValueAnimator.ofFloat(node.scale, 1F).apply {
                    duration = 360
                    interpolator = PathInterpolator(0.26F, 0.71F, 0.48F, 1F)
                    addUpdateListener {
                        node.scale = it.animatedValue as Float
                        invalidate()
                    }
                },
                ValueAnimator.ofFloat(node.alpha, 1F).setDuration(240).apply {
                    addUpdateListener {
                        node.alpha = it.animatedValue as Float
                        invalidate()
                    }
                },
            )
            start()
        }
    }

    /**
     * Takes the view as a parameter and passes it with the node to NodeUpdateListener, index 0 for
     * scale and index 1 for alpha. Scale falls to 0 over 320 ms and alpha over 200 ms.
     */
    internal fun shrinkNode(mapView: MapView, node: AnimatedFloats) {
        AnimatorSet().apply {
            playTogether(
                ValueAnimator.ofFloat(node.scale, 0F).apply {
                    duration = 320
                    // The negative second control value makes the curve dip below 0 first, so the
                    // node briefly grows past its starting scale before it shrinks.
                    interpolator = PathInterpolator(0.26F, -0.35F, 0.48F, 1F)
                    addUpdateListener(NodeUpdateListener(0, mapView, node))
                },
                ValueAnimator.ofFloat(node.alpha, 0F).setDuration(200).apply {
                    addUpdateListener(NodeUpdateListener(1, mapView, node))
                }
            )
            start()
        }
    }

    /**
     * Applies the camera, draws the map, then draws the arcs in a rotated frame, and finally draws
     * both node dots and labels on top.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.apply {
            // The order of these transforms matters
            translate(this@MapView.width / 2F, this@MapView.height / 2F) // Move to center for center scaling
            scale(baseScale, baseScale) // Scale center
            currentScale = baseScale
            // After these steps the map point (offsetX, offsetY) sits at the view centre, and
            // zooming about that same point keeps it there. Example: zoom 2 and baseScale 1.10
            // give currentScale 2.20.
            translate(-offsetX, -offsetY)
            scale(zoom, zoom, offsetX, offsetY)
            currentScale *= zoom
        }
        // Drawn centred on the origin under the same transform, so it pans and zooms with the
        // nodes.
        canvas.drawBitmap(
            mapBitmap,
            -mapBitmap.width / 2F,
            -mapBitmap.height / 2F,
            paint
        )
        canvas.apply {
            // Rotate around the midpoint between the two nodes
            save()
            translate(getCenterX(), getCenterY())
            rotate(serverRotation)
            // Paint line between points
            paint.apply {
                style = Paint.Style.STROKE
                // 3 dp is divided by currentScale before conversion, so once the canvas scales it
                // the line is about 3 dp on screen at any zoom.
                strokeWidth = AppUtils.dpToPx(context, 3F / currentScale)
            }
            // Paint main arc
            arcSegment.reset()
            // With startWithMoveTo true, this copies the first startArcProgress fraction of the
            // length into arcSegment; a fraction of 0 draws nothing.
            arcMeasure.getSegment(
                0F,
                arcMeasure.length * startArcProgress,
                arcSegment,
                true
            )
            paint.color = lineGrayColor
            drawPath(arcSegment, paint)
            arcSegmentEnd.reset()
            arcMeasure.getSegment(
                0F,
                arcMeasure.length * endArcProgress,
                arcSegmentEnd,
                true
            )
            // Blue is drawn over gray, so wherever endArcProgress trails startArcProgress the rest
            // of the line shows gray.
            paint.color = lineBlueColor
            drawPath(arcSegmentEnd, paint)
            // Paint reverse arc
            reverseArcSegment.reset()
            reverseArcMeasure.getSegment(
                0F,
                reverseArcMeasure.length * reverseStartArcProgress,
                reverseArcSegment,
                true
            )
            paint.color = lineGrayColor
            drawPath(reverseArcSegment, paint)
            reverseArcSegmentEnd.reset()
            // Measures the same reverse path as reverseArcMeasure, so its lengths match the gray
            // segment's.
            reverseArcMeasureSecond.getSegment(
                0F,
                reverseArcMeasureSecond.length * reverseEndArcProgress,
                reverseArcSegmentEnd,
                true
            )
            paint.color = lineBlueColor
            drawPath(reverseArcSegmentEnd, paint)
            // Balances the save, so the nodes are drawn with the unrotated map transform.
            restore()
        }
        // Paint two node circles
        canvas.apply {
            paint.apply {
                style = Paint.Style.FILL
                // With a round cap, drawPoint draws a filled circle whose diameter is the stroke
                // width.
                strokeCap = Paint.Cap.ROUND
            }
            // Paint request node
            requestNode.run {
                val scale = requestNode.scale
                paint.color =
                    if (requestNode.grayed) {
                        lineGrayColor
                    } else {
                        lineBlueColor
                    }
                // Set after the color, because setting the color also replaces the alpha.
                paint.alpha = (requestNode.alpha * 255).toInt()
                // The dot is about 12 dp across on screen, times the node's animated scale; a
                // scale of 0 makes it vanish.
                paint.strokeWidth = AppUtils.dpToPx(context, 12F) / currentScale * scale
                drawPoint(requestNode.mapX(), requestNode.mapY(), paint)

                paint.color = textRegionGrayColor
                paint.textSize = AppUtils.dpToPx(context, 10F) / currentScale * scale
                // The label sits 16 dp below the dot on screen; that offset isn't multiplied by
                // the node's scale, while the text size is.
                drawText(
                    requestNode.name,
                    requestNode.mapX(),
                    AppUtils.dpToPx(context, 16F) / currentScale + requestNode.mapY(),
                    paint
                )
            }

            // Paint server node
            serverNode.run {
                // Drawn the same way as requestNode but afterwards, so the server dot and label
                // are on top where they overlap.
                val scale = serverNode.scale
                paint.color =
                    if (serverNode.grayed) {
                        lineGrayColor
                    } else {
                        lineBlueColor
                    }

                paint.alpha = (serverNode.alpha * 255).toInt()
                paint.strokeWidth = AppUtils.dpToPx(context, 12F) / currentScale * scale
                drawPoint(serverNode.mapX(), serverNode.mapY(), paint)

                paint.color = textRegionGrayColor
                paint.textSize = AppUtils.dpToPx(context, 10F) / currentScale * scale
                drawText(
                    serverNode.name,
                    serverNode.mapX(),
                    AppUtils.dpToPx(context, 16F) / currentScale + serverNode.mapY(),
                    paint
                )
            }
        }
    }

    /**
     * Entry point for each connection state change. When the nodes are near, the operation is
     * first mapped to a switch state. responsive is then set, a new attempt resets the arcs and
     * connecting animators, and a branch chosen by the mapped state and the stored connectionState
     * runs its animation chain. Pairs not listed only change responsive and possibly the status
     * text.
     */
    fun executeOperation(operation: ConnectionState) {
        Logger.debug(
            TAG,
            "execute: operation: $operation last: $connectionState responsive: $responsive"
        )
        // Near-node example: from DISCONNECTED, CONNECTING stores CONNECTED and runs as SWITCHING,
        // which moves the camera to serverNode. The later CONNECTED then finds connectionState
        // CONNECTED and runs as SWITCH_SUCCESS, which stores the start time and starts the ripple
        // without another camera move.
        val now = if (isNearServerNode()) {
            when (operation) {
                ConnectionState.CONNECTING -> {
                    // Stored before the branches so the SWITCHING branch takes its CONNECTED path;
                    // since SWITCHING is never stored, this value survives the call.
                    connectionState = ConnectionState.CONNECTED
                    ConnectionState.SWITCHING
                }

                ConnectionState.CONNECTED -> {
                    // Only after the remapped CONNECTING; a connection found without one moves
                    // the camera as a far one does.
                    if (connectionState == ConnectionState.CONNECTED) ConnectionState.SWITCH_SUCCESS else operation
                }

                ConnectionState.CONNECT_FAILED -> {
                    ConnectionState.SWITCH_FAIL
                }

                else -> operation
            }
        } else {
            operation
        }
        // Stays Limited or Unresponsive until an animation chain sets it back to Responsive when
        // it ends.
        responsive = when (now) {
            ConnectionState.CONNECTING,
            ConnectionState.SWITCHING,
            -> ResponsiveState.Limited

            else -> ResponsiveState.Unresponsive
        }
        // A new attempt or switch discards the stored start time, so elapsedMillis reads 0 until a
        // success stores a new one. It also clears every arc, so the next connecting progress
        // starts from nothing.
        if (now == ConnectionState.CONNECTING || now == ConnectionState.SWITCHING) {
            prefs.remove(KEY_CONNECTION_ESTABLISHMENT_TIME)
            // Reset arcs
            startArcProgress = 0F
            endArcProgress = 0F
            reverseStartArcProgress = 0F
            reverseEndArcProgress = 0F
            connectingSet?.cancel()
            connectingStartAnimator?.cancel()
            connectingMidAnimator?.cancel()
            slowConnectAnimator?.cancel()
        }
        when (now) {
            ConnectionState.CONNECTING -> {
                // Only an idle or failed stored state starts the approach; from any other stored
                // state no animation starts here.
                when (connectionState) {
                    ConnectionState.CONNECT_FAILED, ConnectionState.DISCONNECTED, ConnectionState.SWITCH_FAIL -> {
                        hideStatusLayout().apply {
                            doOnEnd {
                                // Frames both nodes by centring on their midpoint with auto zoom,
                                // then starts the connecting progress.
                                switchNodeView(
                                    getCenterX(),
                                    getCenterY(),
                                    true
                                ).apply {
                                    doOnEnd {
                                        playConnecting()
                                    }
                                }.start()
                            }
                        }.start()
                    }

                    else -> {}
                }
            }

            ConnectionState.CONNECTED -> {
                // From CONNECTING the arc completes. From DISCONNECTED or a failure there was no
                // connecting phase, so the camera moves straight to serverNode while requestNode
                // shrinks and serverNode is shown in blue.
                when (connectionState) {
                    ConnectionState.CONNECTING -> {
                        switchStatusLayout(now)
                        playConnectSuccess()
                    }

                    ConnectionState.DISCONNECTED, ConnectionState.CONNECT_FAILED, ConnectionState.SWITCH_FAIL -> {
                        hideStatusLayout().apply {
                            doOnEnd {
                                switchStatusLayout(now)
                                // shrinkNode and showNode run alongside the camera move, so the
                                // dots swap during the pan.
                                switchToNode(serverNode).apply {
                                    doOnStart {
                                        shrinkNode(this@MapView, requestNode)
                                        showNode(serverNode, false)
                                    }
                                    doOnEnd {
                                        showStatusLayout().apply {
                                            doOnStart {
                                                // The ripple and the shadow fade start together with
                                                // the status layout.
                                                startRipple()
                                                hideShadow()
                                            }
                                            doOnEnd {
                                                resetStatusAnimations()
                                                responsive = ResponsiveState.Responsive
                                            }
                                        }.start()
                                    }
                                }.start()
                            }
                        }.start()
                    }

                    else -> {}
                }
            }

            // Only a failure during CONNECTING animates; the icon rotation reset and the status
            // text update at the end happen from any stored state.
            ConnectionState.CONNECT_FAILED -> {
                resetStatusImageRotation()
                if (connectionState == ConnectionState.CONNECTING) {
                    playConnectFailed()
                }
            }

            ConnectionState.DISCONNECTED -> {
                // Shadow, ripple and status timeline are stopped from every stored state before
                // the branch runs.
                showShadow()
                stopRipple()
                resetStatusViews()
                when (connectionState) {
                    ConnectionState.CONNECTED, ConnectionState.SWITCH_SUCCESS -> {
                        hideStatusLayout().apply {
                            doOnEnd {
                                switchStatusLayout(now)
                                // Near nodes: the camera returns to requestNode while the server
                                // dot shrinks. Far nodes: both dots turn gray, the camera frames
                                // both, then playDisconnect runs.
                                if (isNearServerNode()) {
                                    switchToNode(requestNode).apply {
                                        doOnStart {
                                            shrinkNode(this@MapView, serverNode)
                                            showNode(requestNode)
                                        }
                                        doOnEnd {
                                            showStatusLayout().apply {
                                                doOnEnd {
                                                    responsive = ResponsiveState.Responsive
                                                }
                                            }.start()
                                        }
                                    }.start()
                                } else {
                                    switchNodeView(getCenterX(), getCenterY(), true).apply {
                                        doOnStart {
                                            requestNode.grayed = true
                                            serverNode.grayed = true
                                        }
                                        doOnEnd {
                                            showNode(requestNode)
                                            playDisconnect()
                                        }
                                    }.start()
                                }
                            }
                        }.start()
                    }

                    else -> {
                        // There is nothing to animate from other states, so input is accepted
                        // again at once.
                        responsive = ResponsiveState.Responsive
                    }
                }
            }

            ConnectionState.SWITCHING -> {
                // Same stops as DISCONNECTED. connectionState isn't updated at the end, so the
                // next state is compared with the one from before the switch.
                showShadow()
                resetStatusViews()
                stopRipple()
                when (connectionState) {
                    ConnectionState.CONNECTING -> {
                        // A switch during connecting restarts the connecting progress over both
                        // nodes without hiding the status layout.
                        switchNodeView(
                            getCenterX(),
                            getCenterY(),
                            true
                        ).apply {
                            doOnEnd {
                                playConnecting()
                            }
                        }.start()
                    }

                    ConnectionState.CONNECTED, ConnectionState.SWITCH_SUCCESS -> {
                        hideStatusLayout().apply {
                            doOnEnd {
                                switchStatusLayout(now)
                                Logger.debug(TAG, "switchServerNode")
                                switchToNode(serverNode).apply {
                                    addListener(SwitchViewListener(this@MapView))
                                    addListener(SwitchAnimatorListener(this@MapView))
                                }.start()
                            }
                        }.start()
                    }

                    else -> {}
                }
            }

            // From CONNECTING this acts like a normal success. From CONNECTED or SWITCH_SUCCESS,
            // SWITCHING has already sent the camera to serverNode, so only the start time, the
            // colour, the ripple and the status timeline are refreshed.
            ConnectionState.SWITCH_SUCCESS -> {
                resetStatusImageRotation()
                when (connectionState) {
                    ConnectionState.CONNECTING -> {
                        playConnectSuccess()
                    }

                    ConnectionState.CONNECTED, ConnectionState.SWITCH_SUCCESS -> {
                        prefs.putLong(KEY_CONNECTION_ESTABLISHMENT_TIME, System.currentTimeMillis())
                        serverNode.grayed = false
                        invalidate()
                        startRipple()
                        resetStatusAnimations()
                        hideShadow()
                        responsive = ResponsiveState.Responsive
                    }

                    else -> {}
                }
            }

            // Unlike CONNECT_FAILED, the status text is set inside each branch: at once from
            // CONNECTING, and only after the layout hides from a connected state.
            ConnectionState.SWITCH_FAIL -> {
                resetStatusImageRotation()
                when (connectionState) {
                    ConnectionState.CONNECTING -> {
                        switchStatusLayout(now)
                        playConnectFailed()
                    }

                    ConnectionState.CONNECTED, ConnectionState.SWITCH_SUCCESS -> {
                        hideStatusLayout().apply {
                            doOnEnd {
                                switchStatusLayout(now)
                                if (isNearServerNode()) {
                                    switchToNode(requestNode).apply {
                                        doOnStart {
                                            shrinkNode(
                                                this@MapView,
                                                serverNode
                                            )
                                            showNode(requestNode)
                                        }
                                        doOnEnd {
                                            showStatusLayout().apply {
                                                doOnEnd {
                                                    responsive = ResponsiveState.Responsive
                                                }
                                            }.start()
                                        }
                                    }.start()
                                } else {
                                    // Here showNode grays requestNode, but serverNode keeps its
                                    // current gray flag.
                                    switchNodeView(getCenterX(), getCenterY(), true)
                                        .apply {
                                            doOnStart {
                                                showNode(requestNode)
                                            }
                                            doOnEnd {
                                                playDisconnect()
                                            }
                                        }.start()
                                }
                            }
                        }.start()
                    }

                    else -> {}
                }
            }
        }
        // These four states set the status text inside their branches, in most cases after the
        // layout has hidden; every other state updates it here at once.
        if (now != ConnectionState.CONNECTED &&
            now != ConnectionState.DISCONNECTED &&
            now != ConnectionState.SWITCHING &&
            now != ConnectionState.SWITCH_FAIL
        ) {
            switchStatusLayout(now)
        }
        // SWITCHING is never stored, so connectionState keeps the state from before the switch for
        // the result that follows.
        if (now != ConnectionState.SWITCHING) {
            connectionState = now
        }
    }

    companion object {
        val TAG: String = MapView::class.java.simpleName

        /**
         * Lets classes in the module read the private elapsedMillis through a view instance.
         */
        internal fun elapsedMillis(view: MapView): Long = view.elapsedMillis
        private const val KEY_CONNECTION_ESTABLISHMENT_TIME = "KEY_CONNECTION_ESTABLISHMENT_TIME"
    }
}
