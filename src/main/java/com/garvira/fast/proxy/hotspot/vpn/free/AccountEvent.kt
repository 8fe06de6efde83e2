package com.garvira.fast.proxy.hotspot.vpn.free

/** Whether the user is logged in with an email account. */
sealed class AccountEvent

/** Logged in as [account] (an email). */
data class AccountSession(@JvmField val account: String) : AccountEvent()

/** Not logged in with an email. */
object LogoutSignal : AccountEvent()
