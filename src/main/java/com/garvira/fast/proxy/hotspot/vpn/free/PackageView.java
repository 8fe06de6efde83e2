/*
 * Exposes the package's fragments as a List of PackageFragmentDescriptor.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import java.util.List;

/** A package as one module sees it: the fragments that make it up. */
public interface PackageView {
    List<PackageFragmentDescriptor> getFragments();
}
