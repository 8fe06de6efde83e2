/*
 * Looks up the fragments of a package by FqName, and lists the subpackages of a package that
 * nameFilter accepts by Name.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import java.util.Collection;
import java.util.List;

import kotlin.jvm.functions.Function1;

public interface PackageFragmentProvider {
    List<PackageFragmentDescriptor> getPackageFragments(FqName fqName);

    Collection<FqName> getSubPackagesOf(FqName fqName, Function1<? super Name, Boolean> nameFilter);
}
