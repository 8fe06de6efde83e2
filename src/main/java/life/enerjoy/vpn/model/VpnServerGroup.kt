/*
 * Models a server group and judges whether it can be reached from its nodes' latencies, measured
 * against one check time shared by all groups.
 */
package life.enerjoy.vpn.model

import com.garvira.fast.proxy.hotspot.vpn.free.GroupAccess

/** A group of servers, mostly one region; [priority] orders the groups, smallest first. */
class VpnServerGroup(
    val region: String,
    val name: String,
    val isPreferred: Boolean,
    val nodes: List<VpnServerNode>,
    val priority: Int,
    val label: String?,
    val tags: ArrayList<String>,
) {
    /** The time of the last reachability check of the groups' nodes, 0 before any. */
    fun checkTime(): Long = checkedAt

    /** Inaccessible when a check that is still fresh at [at] found none of the nodes answering. */
    fun accessibility(at: Long = System.currentTimeMillis()): GroupAccess = when {
        // checkedAt lives in the companion, so one check time covers every group; with
        // CHECK_VALID_MS at 900000, a check made at t still counts at t+900000 and gives Unknown
        // at t+900001.
        checkedAt == 0L || at - checkedAt > CHECK_VALID_MS -> GroupAccess.Unknown
        // An empty nodes list makes all() true, so such a group reads as Inaccessible.
        nodes.all { it.latency == VpnServerNode.UNREACHABLE } -> GroupAccess.Inaccessible
        else -> GroupAccess.Accessible
    }

    override fun toString(): String = "VpnServerGroup(region=$region, name=$name, isPreferred=$isPreferred, priority=$priority, nodes=$nodes)"

    companion object {
        const val CHECK_VALID_MS = 15 * 60 * 1000L

        @JvmStatic
        @Volatile
        var checkedAt: Long = 0L
    }
}
