/*
 * Generic over the node type N; each call returns an Iterable of N or its subtypes.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

/** The neighbours of a node in a graph walk. */
public interface NeighborProvider<N> {
    Iterable<? extends N> getNeighbors(N node);
}
