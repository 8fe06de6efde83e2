/*
 * Pairs a settings row enum, which carries its view type number, with an abstract row that creates
 * its view, possibly null, and binds it for an activity.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import android.app.Activity
import android.view.View
import android.view.ViewGroup

/** The kinds of settings row; typeInt is the row's RecyclerView view type. */
enum class SettingType(@JvmField val typeInt: Int) {
    Switch(0),
}

/** A settings row: it makes its view for its type and binds it. */
abstract class SettingItem(val type: SettingType) {
    abstract fun createView(activity: Activity, parent: ViewGroup): View?

    abstract fun bindView(activity: Activity, view: View)
}
