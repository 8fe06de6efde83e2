/*
 * Each ReportLevel carries its lowercase name. DescriptorSet only holds the three settings and
 * applies none of them.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

/** How strictly a group of annotations is reported. */
enum class ReportLevel(val description: String) {
    IGNORE("ignore"),
    WARN("warn"),
    STRICT("strict")
}

/** The level for all, the level under migration if any, and the levels set per category. */
class DescriptorSet(
    val primary: ReportLevel,
    val migration: ReportLevel?,
    val overrides: Map<String, ReportLevel>
)
