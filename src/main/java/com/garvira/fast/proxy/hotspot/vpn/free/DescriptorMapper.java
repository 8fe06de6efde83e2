/*
 * Turns class descriptors into mapped classes; see mapClass for the null case.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

public interface DescriptorMapper {
    /** The mapped form of the class, or null when it has none. */
    MappedClass mapClass(ClassDescriptor classDescriptor);
}
