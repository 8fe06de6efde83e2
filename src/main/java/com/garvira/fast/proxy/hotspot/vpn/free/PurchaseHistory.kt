package com.garvira.fast.proxy.hotspot.vpn.free

/** A past purchase as Play Billing reports it; BillingManager.Listener takes lists of them. */
class PurchaseHistory
