/*
 * An enum of registration states, in order from not started through in progress to done.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

enum class RegistrationState { Unregistered, Registering, Registered }
