package com.garvira.fast.proxy.hotspot.vpn.free

internal typealias ThreadContextElement<S> = kotlinx.coroutines.ThreadContextElement<S>
