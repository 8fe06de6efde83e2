/*
 * Extends the media library's Timeline and supplies EMPTY, a shared timeline with no windows and
 * no periods.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

/** The media library's timeline of windows and periods, with an empty timeline of this type. */
public abstract class Timeline extends androidx.media2.exoplayer.external.Timeline {
    public static final Timeline EMPTY = new Timeline() {
        @Override
        public int getWindowCount() {
            return 0;
        }

        @Override
        public Window getWindow(int windowIndex, Window window, boolean setTag, long defaultPositionProjectionUs) {
            // With zero windows every index is out of range, so every lookup by index throws.
            throw new IndexOutOfBoundsException();
        }

        @Override
        public int getPeriodCount() {
            return 0;
        }

        @Override
        public Period getPeriod(int periodIndex, Period period, boolean setIds) {
            throw new IndexOutOfBoundsException();
        }

        @Override
        public int getIndexOfPeriod(Object uid) {
            // No uid matches a period here, so the answer is always -1, meaning not found.
            return -1;
        }

        @Override
        public Object getUidOfPeriod(int periodIndex) {
            throw new IndexOutOfBoundsException();
        }
    };
}
