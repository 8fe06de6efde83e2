/*
 * A static wrapper over ResourcesCompat.getDrawable, so Java can load a drawable for a theme,
 * which may be null.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat

object ResourceUtils {
    @JvmStatic
    fun getDrawable(resources: Resources, id: Int, theme: Resources.Theme?): Drawable? =
        ResourcesCompat.getDrawable(resources, id, theme)
}
