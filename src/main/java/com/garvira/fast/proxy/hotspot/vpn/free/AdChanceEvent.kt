package com.garvira.fast.proxy.hotspot.vpn.free

import com.mopub.common.AdFormat

/** A chance to show an ad: its unit, the chance's name, the format and when it came. */
class AdChanceEvent(adUnitId: String, adChanceName: String, adFormat: AdFormat, time: Long, value: Long) :
    ReportEvent("AdChance", "ad_unit_id" to adUnitId, "ad_chance_name" to adChanceName,
        "ad_format" to adFormat.name, "time" to time, "value" to value)
