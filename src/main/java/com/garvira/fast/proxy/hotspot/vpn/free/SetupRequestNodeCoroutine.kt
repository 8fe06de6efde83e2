package com.garvira.fast.proxy.hotspot.vpn.free

import life.enerjoy.faster_vpn.main.MainActivity
import life.enerjoy.faster_vpn.main.view.MapView

// Loads the request node on the given dispatcher and shows it on the map
internal suspend fun MainActivity.setupRequestNode() {
    val countryCode = AppUtils.countryCode()
    // A null result from the query leaves the map's request node unchanged.
    AppUtils.withContext(AppDispatchers.background, MapNodeCountryQuery(this@setupRequestNode, countryCode))?.let {

        findViewById<MapView>(R.id.mapView).requestNode = it

    }
}
