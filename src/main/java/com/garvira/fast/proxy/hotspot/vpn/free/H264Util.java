/*
 * Helpers for raw H.264 streams. keepFromSpsNal scans a buffer's written bytes for the first
 * four-byte start code that begins an SPS NAL unit, then shifts that data to the front of the
 * buffer. parseSps decodes an SPS NAL unit bit by bit, skipping the fields it does not return. It
 * returns the profile, level, cropped frame size, sample aspect ratio and picture-order fields as
 * a ParsedSps.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import androidx.media2.exoplayer.external.util.NalUnitUtil;
import androidx.media2.exoplayer.external.util.ParsableNalUnitBitArray;

import java.nio.ByteBuffer;

public final class H264Util {
    public static final byte[] START_CODE = {0, 0, 0, 1};
    /**
     * Indexed by aspect_ratio_idc in parseSps; an index past the end leaves the factor at 1.0.
     */
    public static final float[] PIXEL_ASPECT_RATIOS = {1.0f, 1.0f, 1.0909091f, 0.90909094f, 1.4545455f, 1.2121212f, 2.1818182f, 1.8181819f, 2.909091f, 2.4242425f, 1.6363636f, 1.3636364f, 1.939394f, 1.6161616f, 1.3333334f, 1.5f, 2.0f};
    public static final Object LOCK = new Object();
    public static int[] scratch = new int[10];

    // Moves the data from the first SPS NAL unit onwards to the start of the buffer, or clears it if there is none.
    public static void keepFromSpsNal(ByteBuffer buffer) {
        // Only bytes before the current position are scanned, so the buffer must be in write mode
        // with its data already put.
        int position = buffer.position();
        int i = 0;
        int zeroCount = 0;
        while (true) {
            int next = i + 1;
            // The loop stops one byte early because a match also reads the following NAL header
            // byte; with no match the buffer is cleared to position 0.
            if (next >= position) {
                buffer.clear();
                return;
            }
            int value = buffer.get(i) & 255;
            // zeroCount counts consecutive zero bytes up to three, stays at three through any
            // longer run, and is reset by any nonzero byte.
            if (zeroCount != 3) {
                if (value == 0) {
                    zeroCount++;
                }
            } else if (value == 1 && (buffer.get(next) & 31) == 7) {
                ByteBuffer duplicate = buffer.duplicate();
                // Starting three bytes back keeps the 0,0,0,1 start code in front of the SPS.
                duplicate.position(i - 3);
                duplicate.limit(position);
                buffer.position(0);
                // After the put the position equals the number of bytes kept, so later writes
                // append right after them.
                buffer.put(duplicate);
                return;
            }
            if (value != 0) {
                zeroCount = 0;
            }
            i = next;
        }
    }

    /**
     * Values decoded by parseSps; width and height are in pixels after cropping, and the bit
     * counts already include the +4 offsets.
     */
    public static final class ParsedSps {
        public final int constraints;
        public final boolean deltaPicOrderAlwaysZero;
        public final int frameNumBits;
        public final boolean frameMbsOnly;
        public final int height;
        public final int level;
        public final int pocLsbBits;
        public final int pocType;
        public final int profile;
        public final float sarFactor;
        public final boolean separateColourPlane;
        public final int spsId;
        public final int width;

        public ParsedSps(int profile, int constraints, int level, int spsId, int width, int height, float sarFactor, boolean separateColourPlane, boolean frameMbsOnly, int frameNumBits, int pocType, int pocLsbBits, boolean deltaPicOrderAlwaysZero) {
            this.profile = profile;
            this.constraints = constraints;
            this.level = level;
            this.spsId = spsId;
            this.width = width;
            this.height = height;
            this.sarFactor = sarFactor;
            this.separateColourPlane = separateColourPlane;
            this.frameMbsOnly = frameMbsOnly;
            this.frameNumBits = frameNumBits;
            this.pocType = pocType;
            this.pocLsbBits = pocLsbBits;
            this.deltaPicOrderAlwaysZero = deltaPicOrderAlwaysZero;
        }
    }

    /**
     * Reads an SPS from data between offset and limit, with the NAL header byte first; the bit
     * array handles emulation-prevention bytes.
     */
    public static ParsedSps parseSps(byte[] data, int offset, int limit) {
        ParsableNalUnitBitArray reader = new ParsableNalUnitBitArray(data, offset, limit);
        // Skips the one-byte NAL header.
        reader.skipBits(8);
        int profileIdc = reader.readBits(8);
        int constraintsFlags = reader.readBits(8);
        int levelIdc = reader.readBits(8);
        int spsId = reader.readUnsignedExpGolombCodedInt();
        // Profiles without the extended fields are treated as 4:2:0, which sets the crop units
        // below.
        int chromaFormatIdc = 1;
        boolean separateColourPlane = false;
        // For these profile_idc values the SPS also carries chroma format, bit depths and optional
        // scaling matrices, which must be read or skipped to reach later fields.
        if (profileIdc == 100 || profileIdc == 110 || profileIdc == 122 || profileIdc == 244 || profileIdc == 44 || profileIdc == 83 || profileIdc == 86 || profileIdc == 118 || profileIdc == 128 || profileIdc == 138) {
            chromaFormatIdc = reader.readUnsignedExpGolombCodedInt();
            separateColourPlane = chromaFormatIdc == 3 ? reader.readBit() : false;
            reader.readUnsignedExpGolombCodedInt();
            reader.readUnsignedExpGolombCodedInt();
            reader.skipBit();
            if (reader.readBit()) {
                // 4:4:4 chroma has twelve scaling lists, otherwise eight; the first six hold 16
                // coefficients and the rest 64.
                int listCount = chromaFormatIdc != 3 ? 8 : 12;
                int listIndex = 0;
                while (listIndex < listCount) {
                    if (reader.readBit()) {
                        int listSize = listIndex < 6 ? 16 : 64;
                        int nextScale = 8;
                        int lastScale = 8;
                        for (int j = 0; j < listSize; j++) {
                            if (nextScale != 0) {
                                // Each coefficient is a signed delta from the last one, wrapped
                                // into 0..255; once nextScale is 0 no more deltas are read and the
                                // last value repeats.
                                nextScale = ((reader.readSignedExpGolombCodedInt() + lastScale) + 256) % 256;
                            }
                            if (nextScale != 0) {
                                lastScale = nextScale;
                            }
                        }
                    }
                    listIndex++;
                }
            }
        }
        // Stored as log2_max_frame_num minus 4, so adding 4 gives the bit width of frame_num in
        // slice headers.
        int frameNumBits = reader.readUnsignedExpGolombCodedInt() + 4;
        int pocType = reader.readUnsignedExpGolombCodedInt();
        boolean deltaPicOrderAlwaysZero = false;
        int pocLsbBits = 0;
        if (pocType == 0) {
            pocLsbBits = reader.readUnsignedExpGolombCodedInt() + 4;
        } else if (pocType == 1) {
            deltaPicOrderAlwaysZero = reader.readBit();
            reader.readSignedExpGolombCodedInt();
            reader.readSignedExpGolombCodedInt();
            // With POC type 1, one signed offset per cycle entry must be skipped to stay aligned.
            long cycleLength = reader.readUnsignedExpGolombCodedInt();
            int j = 0;
            while (j < cycleLength) {
                reader.readUnsignedExpGolombCodedInt();
                j++;
            }
        }
        // Skips max_num_ref_frames and then the gaps-in-frame-num flag.
        reader.readUnsignedExpGolombCodedInt();
        reader.skipBit();
        int widthInMbs = reader.readUnsignedExpGolombCodedInt() + 1;
        int heightInMapUnits = reader.readUnsignedExpGolombCodedInt() + 1;
        boolean frameMbsOnly = reader.readBit();
        // When frames can be field-coded, a map unit covers two macroblock rows, so the height
        // doubles.
        int heightInMbs = (2 - (frameMbsOnly ? 1 : 0)) * heightInMapUnits;
        if (!frameMbsOnly) {
            reader.skipBit();
        }
        reader.skipBit();
        int width = widthInMbs * 16;
        int height = heightInMbs * 16;
        // Example: 120 by 68 macroblocks with frameMbsOnly give 1920x1088, and a 4:2:0 bottom crop
        // of 4 units times cropUnitY 2 leaves 1080.
        if (reader.readBit()) {
            int cropLeft = reader.readUnsignedExpGolombCodedInt();
            int cropRight = reader.readUnsignedExpGolombCodedInt();
            int cropTop = reader.readUnsignedExpGolombCodedInt();
            int cropBottom = reader.readUnsignedExpGolombCodedInt();
            int cropUnitX = 1;
            int cropUnitY;
            if (chromaFormatIdc == 0) {
                cropUnitY = 2 - (frameMbsOnly ? 1 : 0);
            } else {
                cropUnitY = (2 - (frameMbsOnly ? 1 : 0)) * (chromaFormatIdc == 1 ? 2 : 1);
                cropUnitX = chromaFormatIdc == 3 ? 1 : 2;
            }
            width -= (cropLeft + cropRight) * cropUnitX;
            height -= (cropTop + cropBottom) * cropUnitY;
        }
        float sarFactor = 1.0f;
        // The first bit is the VUI present flag and the second the aspect ratio flag;
        // short-circuiting skips the second read when there is no VUI.
        if (reader.readBit() && reader.readBit()) {
            int aspectRatioIdc = reader.readBits(8);
            if (aspectRatioIdc != NalUnitUtil.EXTENDED_SAR) {
                if (aspectRatioIdc < PIXEL_ASPECT_RATIOS.length) {
                    sarFactor = PIXEL_ASPECT_RATIOS[aspectRatioIdc];
                }
            } else {
                int sarWidth = reader.readBits(16);
                int sarHeight = reader.readBits(16);
                // A zero extended SAR side leaves the factor at 1.0; otherwise 4 and 3 give about
                // 1.333.
                if (!(sarWidth == 0 || sarHeight == 0)) {
                    sarFactor = ((float) sarWidth) / ((float) sarHeight);
                }
            }
        }
        return new ParsedSps(profileIdc, constraintsFlags, levelIdc, spsId, width, height, sarFactor, separateColourPlane, frameMbsOnly, frameNumBits, pocType, pocLsbBits, deltaPicOrderAlwaysZero);
    }
}
