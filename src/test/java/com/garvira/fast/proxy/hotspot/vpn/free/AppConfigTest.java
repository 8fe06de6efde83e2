/*
 * Checks the key-path lookup into the bundled config and the string decoder applied to config
 * values.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    private final AppConfig config = AppConfig.INSTANCE;

    @Test
    public void pathsReadConfigJsonAndMissesGiveTheDefault() {
        // The first argument is the default, and the rest is the key path, walked one level per
        // name.
        assertEquals("US", config.getString("", "App", "Vpn", "RecommendRegion", "Normal"));
        assertEquals(10, config.getInt(0, "Framework", "CustomTracker", "MinUploadCount"));
        assertEquals("none", config.getString("none", "App", "Vpn", "NoSuchKey"));
        // AppKey holds a plain value, so a path that goes below it falls back to the default, and
        // so does reading it as an int on the next line.
        assertEquals("none", config.getString("none", "App", "Vpn", "AppKey", "Deeper"));
        assertEquals(3, config.getInt(3, "App", "Vpn", "AppKey"));
        assertEquals("none", config.getString("none"));
    }

    @Test
    public void configKeysDecodeToAesKeysAndTruncatedDataGivesNull() {
        String key = CompressedStrings.decodeString(config.getString("", "Framework", "CustomTracker", "CryptoKey"));
        assertEquals(16, key.length());
        // A truncated input gives null while the next input gives the empty string, so callers can
        // tell a failure from empty data.
        assertNull(CompressedStrings.decodeString("h2MMNrCxM/bW"));
        assertEquals("", CompressedStrings.decodeString("h2P8//////4="));
    }
}
