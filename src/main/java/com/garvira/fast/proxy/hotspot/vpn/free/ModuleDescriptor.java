/*
 * Declares lookups on a module: capabilities, built-ins, packages, sub-packages filtered by name,
 * and friend modules. Capability is a named key used in the generic lookup.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import java.util.Collection;
import java.util.List;

import kotlin.jvm.functions.Function1;

public interface ModuleDescriptor extends Descriptor {
    <T> T getCapability(Capability<T> capability);

    BuiltIns getBuiltIns();

    PackageView getPackage(FqName fqName);

    Collection<FqName> getSubPackagesOf(FqName fqName, Function1<? super Name, Boolean> nameFilter);

    boolean isFriend(ModuleDescriptor moduleDescriptor);

    List<ModuleDescriptor> getFriendModules();

    /**
     * Defines no equals, so two capabilities with the same name are still different keys; toString
     * only gives the name.
     */
    public static final class Capability<T> {

        public final String name;

        public Capability(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }
}
