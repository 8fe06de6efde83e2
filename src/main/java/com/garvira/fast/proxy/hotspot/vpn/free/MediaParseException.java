package com.garvira.fast.proxy.hotspot.vpn.free;

import java.io.IOException;

/** Thrown when loaded media cannot be parsed. */
public class MediaParseException extends IOException {
}
