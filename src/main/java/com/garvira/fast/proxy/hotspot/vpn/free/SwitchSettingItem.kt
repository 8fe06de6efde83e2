/*
 * Inflates a settings row and ties its switch to a boolean preference: each bind reads the stored
 * value, and every toggle writes back under the same key.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat

/** A row with a title and a switch that keeps its state as the boolean [key] of [store]. */
class SwitchSettingItem(private val titleRes: Int, private val store: PreferenceStore, private val key: String) :
    SettingItem(SettingType.Switch) {
    override fun createView(activity: Activity, parent: ViewGroup): View =
        LayoutInflater.from(activity).inflate(R.layout.item_setting_switch, parent, false)

    override fun bindView(activity: Activity, view: View) {
        view.findViewById<TextView>(R.id.titleTextView).setText(titleRes)
        view.findViewById<SwitchCompat>(R.id.switch_view).run {
            // Detaches the old listener first, so setting isChecked from the store on a recycled
            // view is not written back as if the user had toggled it.
            setOnCheckedChangeListener(null)
            isChecked = store.getBoolean(key, false)
            setOnCheckedChangeListener { _, checked -> store.putBoolean(key, checked) }
        }
    }
}
