/*
 * Provides a singleton Kotlin Function1 that maps a ModuleDescriptor to a ClassDescriptor found
 * among its kotlin package's fragments, or null.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ModuleRootClassFinder extends Lambda<ClassDescriptor> implements Function1<ModuleDescriptor, ClassDescriptor> {
    public static final ModuleRootClassFinder INSTANCE = new ModuleRootClassFinder();

    /** Returns the first class descriptor among the fragments of the module's kotlin package. */
    @Override
    public final ClassDescriptor invoke(ModuleDescriptor module) {
        if (module == null) {
            Intrinsics.throwParameterIsNullException("module");
            throw null;
        }
        Iterable<?> fragments = module.getPackage(StandardNames.KOTLIN_FQ_NAME).getFragments();
        ArrayList<Object> classFragments = new ArrayList<>();
        for (Object fragment : fragments) {
            if (fragment instanceof ClassDescriptor) {
                classFragments.add(fragment);
            }
        }

        // Matches keep fragment order, so the earliest ClassDescriptor wins; with no match,
        // firstOrNull gives null instead of throwing.
        return (ClassDescriptor) CollectionsKt.firstOrNull(classFragments);
    }

    public ModuleRootClassFinder() {
        // Arity 1 matches the single-argument invoke.
        super(1);
    }
}
