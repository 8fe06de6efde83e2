/*
 * Keys are names only, so registering a second function with the same name replaces the first.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

/** Functions registered under their signature. */
object FunctionRegistry {
    val registry: MutableMap<String, FunctionDescriptor> = HashMap()
}

/** The key a function is registered under: its name. */
fun signatureOf(function: FunctionDescriptor): String = function.name.toString()
