package com.garvira.fast.proxy.hotspot.vpn.free;

import java.io.IOException;

/** Thrown when a load fails to fetch its data. */
public class LoadException extends IOException {
}
