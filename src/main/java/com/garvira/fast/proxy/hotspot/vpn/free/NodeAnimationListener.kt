package com.garvira.fast.proxy.hotspot.vpn.free

/** MapView's name for the arc listener of the disconnect animation: kind 0 the blue arc, kind 1 the gray one. */
internal typealias NodeAnimationListener = life.enerjoy.faster_vpn.main.view.MapViewFloatListener
