/*
 * Sets the window's status bar either to the toolbar colour or to a transparent bar with the
 * layout extended beneath it.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat

/** Status bar styling of the screens. */
object ActivityUtils {
    /** Id of the tinted view that a screen puts behind a transparent status bar. */
    @JvmStatic
    val statusBarViewId: Int = ResourceIds.status_bar_util_fake_status_bar_view

    /** Status bar in the toolbar's colour, content below it. */
    @JvmStatic
    fun setUp(activity: Activity) {
        activity.window.statusBarColor = ContextCompat.getColor(activity, R.color.toolbar_background)
    }

    /** Transparent status bar with the content drawn behind it; the screen adds its own tint and top padding. */
    @JvmStatic
    fun setupStatusBar(activity: Activity) {
        activity.window.run {
            // The translucent flag must be cleared and system bar backgrounds enabled, or the
            // transparent statusBarColor is not applied.
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.TRANSPARENT
            // Content lays out under the status bar, and LAYOUT_STABLE keeps the insets fixed when
            // system bars hide or show.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }
}
