package com.garvira.fast.proxy.hotspot.vpn.free;

/** Where a fragment host puts its fragments' views. */
public abstract class FragmentContainer {
}
