/*
 * A predicate that answers true when the signature of the held function descriptor is a key in
 * FunctionRegistry.registry.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

class FunctionDescriptorFilter(private val functionDescriptor: FunctionDescriptor) :
  Function1<Descriptor, Boolean> {
  override fun invoke(descriptor: Descriptor): Boolean {
    return FunctionRegistry.registry.containsKey(
            signatureOf(functionDescriptor)
    )
  }
}
