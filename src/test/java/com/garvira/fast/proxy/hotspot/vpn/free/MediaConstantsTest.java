/*
 * Checks MediaConstants' microsecond/millisecond conversion: 2500 µs truncates to 2 ms and 3 ms
 * becomes 3000 µs, while TIME_UNSET and Long.MIN_VALUE pass through unscaled.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MediaConstantsTest {
    private static final long TIME_UNSET = -9223372036854775807L;

    @Test
    public void convertsBetweenMicrosAndMillisKeepingSentinels() {
        assertEquals(2L, MediaConstants.usToMs(2500L));
        assertEquals(3000L, MediaConstants.msToUs(3L));
        assertEquals(TIME_UNSET, MediaConstants.usToMs(TIME_UNSET));
        assertEquals(Long.MIN_VALUE, MediaConstants.msToUs(Long.MIN_VALUE));
    }
}
