package com.garvira.fast.proxy.hotspot.vpn.free;

import java.util.Collections;
import java.util.List;

public final class ListConstants {
    public static final List EMPTY_LIST = Collections.EMPTY_LIST;

    private ListConstants() {
    }
}
