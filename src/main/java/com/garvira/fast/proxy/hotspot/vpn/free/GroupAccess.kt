package com.garvira.fast.proxy.hotspot.vpn.free

/** What the last reachability check says of a group; Unknown when there was none or it is stale. */
enum class GroupAccess { Unknown, Accessible, Inaccessible }
