package com.garvira.fast.proxy.hotspot.vpn.free

/** MapView's name for the node listener: kind 0 animates scale, kind 1 alpha. */
internal typealias NodeUpdateListener = life.enerjoy.faster_vpn.main.view.AnimatedFloatFieldListener
