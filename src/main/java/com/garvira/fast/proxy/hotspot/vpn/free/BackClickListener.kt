/*
 * Any click finishes the given activity; the clicked view is never read, so a null view makes no
 * difference.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import android.app.Activity
import android.view.View

/** A back arrow's click: closes the screen. */
class BackClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}
