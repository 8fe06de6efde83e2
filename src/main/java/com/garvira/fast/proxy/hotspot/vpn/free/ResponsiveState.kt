/*
 * Three levels of input acceptance: all input, some, or none.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

/** How much input the map accepts while it animates. */
enum class ResponsiveState {
    Responsive, Limited, Unresponsive
}
