/*
 * Combines several package fragment providers into one by asking each provider in list order and
 * merging the answers. Fragments are concatenated into a read-only list, so duplicates from
 * different providers stay. Sub-package names are gathered into a set, so duplicates collapse and
 * order is not kept.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class CompositePackageFragmentProvider implements PackageFragmentProvider {
    public final List<PackageFragmentProvider> providers;

    public CompositePackageFragmentProvider(List<? extends PackageFragmentProvider> providers) {
        // Keeps the caller's list, not a copy, so later changes to that list change which
        // providers are queried.
        this.providers = (List<PackageFragmentProvider>) providers;
    }

    @Override
    public List<PackageFragmentDescriptor> getPackageFragments(FqName fqName) {
        // A null name is rejected before any provider is asked.
        if (fqName == null) {
            Intrinsics.throwParameterIsNullException("fqName");
            throw null;
        }
        ArrayList fragments = new ArrayList();
        for (PackageFragmentProvider provider : this.providers) {
            fragments.addAll(provider.getPackageFragments(fqName));
        }
        return Collections.unmodifiableList(fragments);
    }

    @Override
    public Collection<FqName> getSubPackagesOf(FqName fqName, Function1<? super Name, Boolean> nameFilter) {
        HashSet<FqName> subPackages = new HashSet<>();
        for (PackageFragmentProvider provider : this.providers) {
            subPackages.addAll(provider.getSubPackagesOf(fqName, nameFilter));
        }
        // Returns a mutable HashSet, and every provider receives the same name filter.
        return subPackages;
    }
}
