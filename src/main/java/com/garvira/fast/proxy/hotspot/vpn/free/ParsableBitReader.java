package com.garvira.fast.proxy.hotspot.vpn.free;

import androidx.media2.exoplayer.external.util.ParsableNalUnitBitArray;

/** Reads bits and Exp-Golomb codes from a NAL unit, skipping emulation prevention bytes (00 00 03). */
public final class ParsableBitReader {
    private final ParsableNalUnitBitArray bits;

    public ParsableBitReader(byte[] data, int offset, int limit) {
        bits = new ParsableNalUnitBitArray(data, offset, limit);
    }

    public void skipBit() {
        bits.skipBit();
    }

    public void skipBits(int count) {
        bits.skipBits(count);
    }

    public boolean readBit() {
        return bits.readBit();
    }

    public int readBits(int count) {
        return bits.readBits(count);
    }

    public int readUnsignedExpGolombCodedInt() {
        return bits.readUnsignedExpGolombCodedInt();
    }

    public int readSignedExpGolombCodedInt() {
        return bits.readSignedExpGolombCodedInt();
    }
}
