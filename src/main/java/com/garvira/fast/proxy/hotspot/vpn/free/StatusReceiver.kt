package com.garvira.fast.proxy.hotspot.vpn.free

import android.content.BroadcastReceiver

/** A receiver of device state for the VPN service; the service only unregisters one that is set. */
abstract class StatusReceiver : BroadcastReceiver()
