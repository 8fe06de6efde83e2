package com.garvira.fast.proxy.hotspot.vpn.free

import org.json.JSONObject

/** An event for the ad reporter API; EncryptedConverterFactory encrypts [originRequestString], its JSON text. */
open class ReportEvent(val originRequestString: String?) {
    /** The event named [event] with these fields. */
    constructor(event: String, vararg fields: kotlin.Pair<String, Any?>) :
        this(originRequestString = JSONObject(mapOf("event" to event, *fields)).toString())
}
