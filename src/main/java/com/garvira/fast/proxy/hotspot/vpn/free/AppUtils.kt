package com.garvira.fast.proxy.hotspot.vpn.free

/** App helpers. */
object AppUtils {
    @JvmStatic
    fun getDeviceId(): String = DeviceId.getDeviceId(AppConfig2.getInstance())

    @JvmStatic
    @JvmOverloads
    fun logEvent(analytics: Analytics2, event: String, params: Map<String, String>? = null) =
        analytics.logEvent(event, params)

    /** Java's form of the default-argument call: bit 2 of mask leaves params at its default. */
    @JvmStatic
    fun logEventWithDefaults(analytics: Analytics2, event: String, params: Map<String, String>?, mask: Int, marker: Any?) =
        logEvent(analytics, event, if (mask and 2 != 0) null else params)

    // Screens (issue 10): toolbar and status bar

    /**
     * Makes [toolbar] the action bar with [title] (none: no title) and, if [showBack], a back arrow that closes
     * the screen. Java's form of the default-argument call: bit 2 of mask leaves title at its default (none),
     * bit 4 leaves showBack at its default (true).
     */
    @JvmStatic
    fun setUpToolbar(activity: androidx.appcompat.app.AppCompatActivity, toolbar: androidx.appcompat.widget.Toolbar,
        title: String?, showBack: Boolean, mask: Int) {
        val text = if (mask and 2 != 0) null else title
        val back = if (mask and 4 != 0) true else showBack
        toolbar.title = text
        if (back) toolbar.navigationIcon = ResourceUtils.getDrawable(activity.resources, R.drawable.icon_back_arrow, null)
        activity.setSupportActionBar(toolbar)
        activity.supportActionBar?.setDisplayShowTitleEnabled(text != null)
        if (back) toolbar.setNavigationOnClickListener(BackClickListener(activity))
    }

    @JvmStatic
    fun getStatusBarHeight(context: android.content.Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    // Map (issue 9)

    /** The screen width in pixels. */
    @JvmStatic
    fun screenWidth(context: android.content.Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun dpToPx(context: android.content.Context, dp: Float): Float = dp * context.resources.displayMetrics.density
}
