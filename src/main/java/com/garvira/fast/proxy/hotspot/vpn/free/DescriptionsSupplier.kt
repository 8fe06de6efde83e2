/*
 * Builds an array of level descriptions: the primary first, then an optional "under-migration"
 * entry, then one "@category:description" entry per override, in the order that overrides
 * iterates.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

internal class DescriptionsSupplier(
    val settings: DescriptorSet
) : Function0<Array<out String>> {
    override fun invoke(): Array<String> {
        val elements = ArrayList<String>()
        elements.add(this.settings.primary.description)

        this.settings.migration?.let { level ->
            elements.add("under-migration:${level.description}")
        }

        this.settings.overrides.forEach { (category, level) ->
            elements.add("@$category:${level.description}")
        }

        return elements.toTypedArray()
    }
}
