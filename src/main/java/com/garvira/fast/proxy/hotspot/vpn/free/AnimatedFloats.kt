/*
 * One map node's position and drawing state, with alias properties and conversion to map
 * coordinates.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

/**
 * A node on the map: a named place and the scale, alpha and colour it is drawn with. A new node
 * has scale and alpha 0, so it is not drawn until shown, and is gray.
 */
class AnimatedFloats(val name: String, val latitude: Float, val longitude: Float) {
    var scale = 0F
    var alpha = 0F
    var grayed = true

    /** [scale] and [alpha] under the names the node listeners use. */
    var progress by ::scale
    var fadeProgress by ::alpha

    /** Map units from the centre of the 980-unit wide equirectangular map picture. */
    fun mapX() = longitude * 980F / 360F

    /**
     * Example: latitude 90 gives -245 and longitude 180 gives 490; north is negative because
     * screen y grows downward.
     */
    fun mapY() = -latitude * 980F / 360F
}

typealias MapNode = AnimatedFloats
