/*
 * Lists a class descriptor's direct supertypes as mapped classes, giving the neighbor step of a
 * graph walk over the class hierarchy.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import java.util.ArrayList;

public final class SupertypeLoader<N> implements NeighborProvider<N> {
    public final DescriptorMapper mapper;

    public SupertypeLoader(DescriptorMapper descriptorMapper) {
        this.mapper = descriptorMapper;
    }

    @Override
    public Iterable getNeighbors(Object node) {
        ClassifierDescriptor descriptor = (ClassDescriptor) node;
        Intrinsics.checkExpressionValueIsNotNull(descriptor, "it");
        TypeConstructor typeConstructor = descriptor.getTypeConstructor();
        Intrinsics.checkExpressionValueIsNotNull(typeConstructor, "it.typeConstructor");
        Iterable supertypes = typeConstructor.getSupertypes();
        Intrinsics.checkExpressionValueIsNotNull(supertypes, "it.typeConstructor.supertypes");
        ArrayList mappedClasses = new ArrayList();
        for (TypeRef supertype : (Iterable<TypeRef>) supertypes) {
            ClassifierDescriptor classifier = supertype.getConstructor().getDeclarationDescriptor();
            MappedClass mapped = null;
            ClassifierDescriptor original = classifier != null ? classifier.getOriginal() : null;
            if (!(original instanceof ClassDescriptor)) {
                original = null;
            }
            ClassDescriptor classDescriptor = (ClassDescriptor) original;
            if (classDescriptor != null) {
                mapped = mapper.mapClass(classDescriptor);
            }
            if (mapped != null) {
                mappedClasses.add(mapped);
            }
        }
        return mappedClasses;
    }
}
