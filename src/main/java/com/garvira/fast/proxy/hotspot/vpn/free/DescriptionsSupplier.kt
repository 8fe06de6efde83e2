package com.garvira.fast.proxy.hotspot.vpn.free

internal class DescriptionsSupplier(
    val product: DescriptorSet
) : Function0<Array<out String>> {
    override fun invoke(): Array<String> {
        val elements = ArrayList<String>()
        // The primary description always comes first, then the migration entry if there is one,
        // then one entry per override.
        elements.add(this.product.primary.description)

        this.product.migration?.let { descriptorSet ->
            elements.add("under-migration:${descriptorSet.description}")
        }

        this.product.overrides.forEach { (category, descriptorSet) ->
            elements.add("@$category:${descriptorSet.description}")
        }

        return elements.toTypedArray()
    }
}
