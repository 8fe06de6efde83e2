/*
 * Maps each listed type constructor to a projection of its type parameter descriptor, and any
 * other key gives null.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

class ParameterSubstitution(val keys: List<TypeConstructor>) : TypeParameterLookup() {
    override fun get(key: TypeConstructor): TypeProjection? {
        return if (keys.contains(key)) {
            TypeUtils.makeProjection(key.declarationDescriptor as TypeParameter)
        } else null
    }
}
