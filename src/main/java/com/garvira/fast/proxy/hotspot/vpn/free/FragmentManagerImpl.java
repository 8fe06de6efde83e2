package com.garvira.fast.proxy.hotspot.vpn.free;

/** The fragment manager of a fragment host. */
public class FragmentManagerImpl {
}
