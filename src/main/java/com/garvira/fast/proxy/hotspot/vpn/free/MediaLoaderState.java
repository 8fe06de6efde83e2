/*
 * Pairs a load's sample buffers with a holder for its reader and exposes both as a
 * LoaderController.ReleasableSource. The array and the holder are final, but their contents can
 * change.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

/** What a media load holds until it is released: its sample buffers and its reader. */
public class MediaLoaderState implements LoaderController.ReleasableSource {
    public final SampleBuffer[] sampleBuffers;
    public final ReaderHolder readerHolder;

    public MediaLoaderState(SampleBuffer[] sampleBuffers, ReaderHolder readerHolder) {
        this.sampleBuffers = sampleBuffers;
        this.readerHolder = readerHolder;
    }

    /** Holds the reader in use, or null once released. */
    public static final class ReaderHolder {
        /**
         * Mutable, so the reader can be cleared without replacing the final holder.
         */
        public MediaReader reader;
    }
}
