/*
 * Checks the SPS parser on hand-made inputs, including escaped data, and checks the helper that
 * keeps a buffer's data from its first SPS NAL unit onward.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import org.junit.Test;

public class H264UtilTest {
    private static H264Util.ParsedSps parse(String hex) {
        String[] parts = hex.split(" ");
        byte[] data = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Each space-separated hex pair becomes one byte; values above 7f are cast to negative
            // bytes, as stream data arrives.
            data[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return H264Util.parseSps(data, 0, data.length);
    }

    @Test
    public void parsesCroppedSizeAndAspectOfSps() {
        H264Util.ParsedSps sps = parse("67 42 c0 28 ed 00 f0 04 4f ca 80");
        assertEquals(66, sps.profile);
        assertEquals(192, sps.constraints);
        assertEquals(40, sps.level);
        assertEquals(1920, sps.width);
        // H.264 codes sizes in 16-pixel macroblocks, so 1080, which is not a multiple of 16, can
        // only come from cropping the coded height.
        assertEquals(1080, sps.height);
        assertEquals(1.0f, sps.sarFactor, 0f);
        assertEquals(4, sps.frameNumBits);
        assertEquals(0, sps.pocType);
        assertEquals(6, sps.pocLsbBits);
        assertTrue(sps.frameMbsOnly);
        // High profile: chroma format and bit depths are read; SAR from the table (idc 2).
        sps = parse("67 64 00 28 ac da 01 40 16 ec 0a");
        assertEquals(100, sps.profile);
        assertEquals(1280, sps.width);
        // 720 is 45 macroblocks, so this size needs no crop.
        assertEquals(720, sps.height);
        assertEquals(12f / 11f, sps.sarFactor, 0f);
    }

    @Test
    public void skipsEmulationPreventionBytesOfPocType1Sps() {
        // Offset for non-reference pictures -2^28 codes as 29 zero bits, escaped twice as 00 00 03;
        // extended SAR 4:3.
        H264Util.ParsedSps sps = parse("67 42 c0 28 d4 00 00 03 00 10 00 00 03 00 d2 40 3c 01 13 f2 ff e0 00 80 00 70");
        assertEquals(1, sps.pocType);
        assertTrue(sps.deltaPicOrderAlwaysZero);
        // This holds only if both 00 00 03 escapes are dropped before bits are read; if they were
        // kept, every later field would shift.
        assertEquals(1920, sps.width);
        assertEquals(1080, sps.height);
        assertEquals(4f / 3f, sps.sarFactor, 0f);
    }

    @Test
    public void keepsDataFromFirstSpsNalOrClears() {
        ByteBuffer buffer = ByteBuffer.wrap(new byte[] {9, 9, 9, 9, 9, 0, 0, 0, 1, 0x67, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10});
        buffer.position(20);
        H264Util.keepFromSpsNal(buffer);
        // The 15 bytes from the 4-byte start code at index 5 to the end now fill indexes 0 to 14,
        // and the position marks where they end.
        assertEquals(15, buffer.position());
        assertEquals(0x67, buffer.get(4));
        assertEquals(10, buffer.get(14));
        // A start code followed by a non-SPS NAL unit (type 5) and a 3-byte start code do not count.
        buffer = ByteBuffer.wrap(new byte[] {0, 0, 0, 1, 0x65, 0, 0, 1, 0x67, 5});
        buffer.position(10);
        H264Util.keepFromSpsNal(buffer);
        // With nothing kept, the position is 0 and the limit is back at the capacity of 10, as
        // after a clear.
        assertEquals(0, buffer.position());
        assertEquals(10, buffer.limit());
    }
}
