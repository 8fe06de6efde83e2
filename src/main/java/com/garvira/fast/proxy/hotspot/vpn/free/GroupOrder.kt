/*
 * Sorts groups in ascending priority, for example 1 before 3; equal priorities compare as 0.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import life.enerjoy.vpn.model.VpnServerGroup

/** Groups by priority, smallest first. */
class GroupOrder : Comparator<VpnServerGroup> {
    override fun compare(a: VpnServerGroup, b: VpnServerGroup): Int = a.priority.compareTo(b.priority)
}

