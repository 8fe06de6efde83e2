/*
 * Holds fixed UUID constants, one of them all zeros, and converts times between microseconds and
 * milliseconds.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import java.util.UUID;

public final class MediaConstants {

    public static final UUID CLEARKEY_UUID = new UUID(-2129748144642739255L, 8654423357094679310L);
    public static final UUID COMMON_PSSH_UUID = new UUID(1186680826959645954L, -5988876978535335093L);
    public static final UUID PLAYREADY_UUID = new UUID(-7348484286925749626L, -6083546864340672619L);
    public static final UUID UUID_NIL = new UUID(0L, 0L);
    public static final UUID WIDEVINE_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);

    public static long usToMs(long timeUs) {
        // Long.MIN_VALUE and Long.MIN_VALUE + 1 pass through unchanged. Other values are divided
        // by 1000 with truncation toward zero, so 1999 becomes 1 and -1500 becomes -1.
        return timeUs == -9223372036854775807L || timeUs == Long.MIN_VALUE ? timeUs : timeUs / 1000L;
    }

    public static long msToUs(long timeMs) {
        // The same two values pass through unchanged. Others are multiplied by 1000 with no
        // overflow check, so 3 becomes 3000 and values beyond Long.MAX_VALUE / 1000 wrap.
        return timeMs == -9223372036854775807L || timeMs == Long.MIN_VALUE ? timeMs : timeMs * 1000L;
    }
}
