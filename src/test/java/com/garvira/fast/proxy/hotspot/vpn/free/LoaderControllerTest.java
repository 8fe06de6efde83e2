/*
 * Checks LoaderController's load cycle under Robolectric. A Loadable runs on the controller's
 * executor thread, and its outcome comes back on the main looper to a LoadCallback. The fields
 * attempts, completions and errors are written by the loadables and callbacks and read by the
 * assertions, and JUnit gives each test a fresh instance, so they start at zero. Each startLoading
 * or retry must be followed by settle(), because a result shows only after both the executor job
 * and the main looper have run. The last test checks that ReleaseRunnable resets the sample
 * buffers on every run but releases the reader only once.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoaderControllerTest {
    private final LoaderController controller = new LoaderController("loader");
    private final List<IOException> errors = new ArrayList<>();
    private int attempts;
    private int completions;

    /**
     * Throws a non-IO exception on the first call and the controller's LoadException after that.
     * The test therefore sees one unexpected error that the controller wraps and then plain load
     * errors. cancelLoad does nothing because no load is cancelled here.
     */
    private final LoaderController.Loadable failing = new LoaderController.Loadable() {
        @Override
        public void cancelLoad() {
        }

        @Override
        public void load() throws LoadException {
            if (++attempts == 1) {
                throw new IllegalStateException("bad");
            }
            throw new LoadException();
        }
    };

    private class Callback implements LoaderController.LoadCallback<LoaderController.Loadable> {
        @Override
        public void onLoadCompleted(LoaderController.Loadable loadable, long nowMs, long durationMs) {
            completions++;
        }

        @Override
        public void onLoadEnded(LoaderController.Loadable loadable, long nowMs, long durationMs, boolean released) {
        }

        @Override
        public LoaderController.RetryAction onLoadError(LoaderController.Loadable loadable, long nowMs, long durationMs, IOException error, int errorCount) {
            errors.add(error);
            // errorCount counts from 1, so errors 1 and 2 retry and the third returns
            // DONT_RETRY_FATAL, which ends the load and keeps that error as fatalError. The delay
            // passed is the value MediaConstantsTest calls TIME_UNSET, which leaves the backoff to
            // the controller.
            return errorCount < 3 ? LoaderController.createRetryAction(false, -9223372036854775807L) : LoaderController.DONT_RETRY_FATAL;
        }
    }

    /** Lets the load thread finish, then delivers its result on the main looper. */
    private void settle() throws Exception {
        // Robolectric's idle() runs only main-looper tasks that are already due, so a delayed
        // retry needs idleFor, as the backoff test shows.
        controller.executorService.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void completesOnCallerLooperAndKeepsCallbackFailureAsFatal() throws Exception {
        LoaderController.Loadable empty = new LoaderController.Loadable() {
            @Override
            public void cancelLoad() {
            }

            @Override
            public void load() {
            }
        };
        controller.startLoading(empty, new Callback(), 0);
        // isLoading is already true right after startLoading, before either thread has run.
        assertTrue(controller.isLoading());
        settle();
        assertEquals(1, completions);
        assertFalse(controller.isLoading());
        assertNull(controller.fatalError);

        controller.startLoading(empty, new Callback() {
            @Override
            public void onLoadCompleted(LoaderController.Loadable loadable, long nowMs, long durationMs) {
                // The callback throws on the main looper; the controller keeps that exception as
                // its fatal error, with "Unexpected" and the exception's class name prefixed to
                // its message.
                throw new IllegalArgumentException("late");
            }
        }, 0);
        settle();
        assertEquals("Unexpected IllegalArgumentException: late", controller.fatalError.getMessage());
    }

    @Test
    public void retriesWithBackoffUntilFatal() throws Exception {
        controller.startLoading(failing, new Callback(), 0);
        settle();
        // The IllegalStateException reaches onLoadError as an IOException whose message names the
        // original class.
        assertEquals("Unexpected IllegalStateException: bad", errors.get(0).getMessage());
        // The first error retries at once, the second after 1000 ms.
        settle();
        assertEquals(2, attempts);
        assertTrue(controller.isLoading());
        // Timeline: attempt 1 fails and retries at once. Attempt 2 fails with errorCount 2, and
        // its retry is posted 1000 ms ahead. Idling 999 ms therefore leaves attempts at 2, and the
        // last millisecond starts attempt 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(2, attempts);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        settle();
        assertEquals(3, attempts);
        // The third error is the very object stored as fatalError, and completions stays 0 because
        // no load succeeded.
        assertSame(errors.get(2), controller.fatalError);
        assertFalse(controller.isLoading());
        assertEquals(0, completions);
    }

    @Test
    public void releaseRunnableResetsBuffersAndReleasesReaderOnce() {
        // counts[0] tallies buffer resets and counts[1] tallies reader releases.
        int[] counts = new int[2];
        SampleBuffer buffer = new SampleBuffer() {
            @Override
            public void reset() {
                counts[0]++;
            }
        };
        DefaultPlaybackSession session = new DefaultPlaybackSession();
        // Giving the buffer a session and session data lets the test see that release drops the
        // session reference and clears both fields.
        buffer.sessionHolder.session = session;
        buffer.sessionHolder.sessionData = "drm";
        MediaLoaderState.ReaderHolder holder = new MediaLoaderState.ReaderHolder();
        holder.reader = () -> counts[1]++;
        LoaderController.ReleaseRunnable release = new LoaderController.ReleaseRunnable(new MediaLoaderState(new SampleBuffer[] {buffer}, holder));
        // Two runs: the buffer is reset both times, but the reader is released once and
        // holder.reader ends null.
        release.run();
        release.run();
        assertEquals(2, counts[0]);
        assertEquals(1, counts[1]);
        assertEquals(0, session.referenceCount);
        assertNull(buffer.sessionHolder.session);
        assertNull(buffer.sessionHolder.sessionData);
        assertNull(holder.reader);
    }
}
