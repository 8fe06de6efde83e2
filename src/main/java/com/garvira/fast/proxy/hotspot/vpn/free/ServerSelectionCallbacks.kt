/*
 * Opens TCP connections to all nodes in parallel and stores each latency on its node. It then
 * stamps the check time on VpnServerGroup and, once every measurement has ended or timed out,
 * reports the nodes to the listener in group order.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import life.enerjoy.vpn.model.VpnServerGroup
import life.enerjoy.vpn.model.VpnServerNode
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Measures each node of [groups] at once: the time a TCP connection to its ip and port takes, within
 * [timeoutMs] in all. Each node's latency is set (UNREACHABLE when it did not answer in time) and reported.
 */
class ServerSelectionCallbacks(
    private val groups: List<VpnServerGroup>,
    private val timeoutMs: Long,
    private val listener: Listener,
) {
    interface Listener {
        fun onNodeSelected(group: VpnServerGroup, node: VpnServerNode)
    }

    fun run() {
        val nodes = groups.flatMap { group -> group.nodes.map { group to it } }
        if (nodes.isEmpty()) return
        // One thread per node, so every connection starts at once. The early return avoids a pool
        // of zero threads, which is rejected.
        val executor = Executors.newFixedThreadPool(nodes.size)
        // invokeAll cancels the tasks still running at the timeout and returns the futures in task
        // order, so results[i] belongs to nodes[i].
        val results = executor.invokeAll(nodes.map { (_, node) -> Callable { measure(node) } }, timeoutMs, TimeUnit.MILLISECONDS)
        executor.shutdownNow()
        VpnServerGroup.checkedAt = System.currentTimeMillis()
        nodes.forEachIndexed { i, (group, node) ->
            node.latency = if (results[i].isCancelled) VpnServerNode.UNREACHABLE else results[i].get()
            listener.onNodeSelected(group, node)
        }
    }

    private fun measure(node: VpnServerNode): Int {
        val start = System.nanoTime()
        return try {
            // Integer division truncates: a connection taking 2,700,000 ns records 2 ms.
            Socket().use { it.connect(InetSocketAddress(node.ip, node.port.toInt()), timeoutMs.toInt()) }
            ((System.nanoTime() - start) / 1_000_000).toInt()
        } catch (e: Exception) {
            VpnServerNode.UNREACHABLE
        }
    }
}
