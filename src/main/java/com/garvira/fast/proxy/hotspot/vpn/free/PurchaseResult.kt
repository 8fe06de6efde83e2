package com.garvira.fast.proxy.hotspot.vpn.free

/** How a purchase ended: bound to the account, refused by the account server, or failed in Play Billing. */
enum class PurchaseResult { SUCCESS, BIND_ERROR, OTHER_ERROR }
