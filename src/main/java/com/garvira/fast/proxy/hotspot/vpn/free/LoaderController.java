package com.garvira.fast.proxy.hotspot.vpn.free;

import static androidx.media2.exoplayer.external.C.TIME_UNSET;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.media2.exoplayer.external.util.Assertions;
import androidx.media2.exoplayer.external.util.TraceUtil;
import androidx.media2.exoplayer.external.util.Util;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

/**
 * Runs one Loadable at a time on its executor and reports results on the looper of the thread that
 * started the load. That looper is reached through the LoadTask handler.
 */
public final class LoaderController {

  /**
   * A callback to be notified when a {@link Loadable} completes.
   *
   * @param <T> The type of the loadable.
   */
  public interface LoadCallback<T extends Loadable> {

    /**
     * Called when the data load completes.
     *
     * @param loadable The loadable whose load has completed.
     * @param elapsedRealtimeMs {@link SystemClock#elapsedRealtime} when the load ended.
     * @param loadDurationMs The duration of the load.
     */
    void onLoadCompleted(T loadable, long elapsedRealtimeMs, long loadDurationMs);

    /**
     * Called when the data load was canceled.
     *
     * @param loadable The loadable whose load was canceled.
     * @param elapsedRealtimeMs {@link SystemClock#elapsedRealtime} when the load ended.
     * @param loadDurationMs The duration of the load.
     * @param released True if the load was canceled because the loader was released. False if the
     *     load was canceled for another reason.
     */
    void onLoadEnded(
        T loadable,
        long elapsedRealtimeMs,
        long loadDurationMs,
        boolean released);

    /**
     * Called when the load encounters an error.
     *
     * @param loadable The loadable whose load encountered the error.
     * @param elapsedRealtimeMs {@link SystemClock#elapsedRealtime} when the error occurred.
     * @param loadDurationMs The duration of the load up to the point at which the error occurred, in
     *     milliseconds.
     * @param error The load error.
     * @param errorCount The number of errors this load task has encountered, including this one.
     * @return The action to take.
     */
    RetryAction onLoadError(
        T loadable,
        long elapsedRealtimeMs,
        long loadDurationMs,
        IOException error,
        int errorCount);
  }

  /** Wraps an object that can be loaded using a {@link LoaderController}. */
  public interface Loadable {

    /** Cancels the load. */
    void cancelLoad();

    /** Performs the load, returning on completion or cancellation. */
    void load() throws LoadException, ChunkReader.ReadException, MediaParseException, StreamSource.StreamException, InterruptedException;
  }

  /** Thrown when an unexpected exception or error is encountered during loading. */
  public static final class UnexpectedLoaderException extends IOException {

    /**
     * @param cause The cause of the failure.
     */
    public UnexpectedLoaderException(Throwable cause) {
      // Builds a message such as "Unexpected IllegalStateException: bad state" and keeps the
      // cause.
      super(new StringBuilder("Unexpected ").append(cause.getClass().getSimpleName()).append(": ").append(cause.getMessage()).toString(), cause);
    }
  }

  /** The action to take when a load errors. */
  public static final class RetryAction  {

    public final int type;
    public final long retryDelayMs;

    private RetryAction(int type, long retryDelayMs) {
      this.type = type;
      this.retryDelayMs = retryDelayMs;
    }
  }

  private static final int RETRY_ACTION_RETRY = 0;
  private static final int RETRY_ACTION_RETRY_RESET_ERROR_COUNT = 1;
  private static final int RETRY_ACTION_DONT_RETRY = 2;
  private static final int RETRY_ACTION_DONT_RETRY_FATAL = 3;

  /** Don't retry the load. */
  public static final RetryAction DONT_RETRY =
      new RetryAction(RETRY_ACTION_DONT_RETRY, TIME_UNSET);

  /** Don't retry the load and keep the error as the fatal error. */
  public static final RetryAction DONT_RETRY_FATAL =
      new RetryAction(RETRY_ACTION_DONT_RETRY_FATAL, TIME_UNSET);


  /**
   * Creates a {@link RetryAction} that retries the load.
   *
   * @param resetErrorCount If true the error count will be reset.
   * @param retryDelay The number of milliseconds to wait before attempting the load.
   * @return The {@link RetryAction}.
   */
  public static RetryAction createRetryAction(boolean resetErrorCount, long retryDelay) {
    // Any non-negative delay is used as given. TIME_UNSET falls back to the error-count backoff.
    return new RetryAction(
        resetErrorCount ? RETRY_ACTION_RETRY_RESET_ERROR_COUNT : RETRY_ACTION_RETRY, retryDelay);
  }

  public static final class ReleaseRunnable implements Runnable {

    public final ReleasableSource holder;

    /** Releases the source's sample buffers and its reader. */
    @Override
    public void run() {
      // Assumes the holder is a MediaLoaderState. Any other ReleasableSource throws
      // ClassCastException.
      MediaLoaderState state = (MediaLoaderState) holder;
      for (SampleBuffer sampleBuffer : state.sampleBuffers) {
        sampleBuffer.reset();
        SessionHolder sessionHolder = sampleBuffer.sessionHolder;
        PlaybackSession session = sessionHolder.session;
        if (session != null) {
          ((DefaultPlaybackSession) session).release();
          sessionHolder.session = null;
          sessionHolder.sessionData = null;
        }
      }
      MediaLoaderState.ReaderHolder readerHolder = state.readerHolder;
      MediaReader reader = readerHolder.reader;
      if (reader != null) {
        reader.release();
        // Nulled after release, so running this again does not release the same reader twice.
        readerHolder.reader = null;
      }
    }

    public ReleaseRunnable(ReleasableSource holder) {
      this.holder = holder;
    }
  }

  /** A holder for a source that can be released using a {@link LoaderController}. */
  public interface ReleasableSource {}

  public final ExecutorService executorService;

  public LoadTask<? extends Loadable> loadTask;
  public IOException fatalError;

  /** @param threadName A name for the loader's thread. */
  public LoaderController(String threadName) {
    this.executorService = Util.newSingleThreadExecutor(threadName);
  }

  /** Returns whether a load task is in progress. */
  public boolean isLoading() {
    return loadTask != null;
  }

  /**
   * Starts loading the given {@code loadable}. {@code callback} will receive updates on the loading
   * task, including completion and errors.
   *
   * @param loadable The {@link Loadable} to load.
   * @param callback A callback to invoke when the load ends.
   * @param defaultPriority The priority of the load task.
   * @return {@link SystemClock#elapsedRealtime} when the load started.
   */
  public <T extends Loadable> long startLoading(
      T loadable,
      LoadCallback<T> callback,
      int defaultPriority) {
    // Callbacks are delivered on this thread's looper, so the calling thread must have one.
    Looper looper = Looper.myLooper();
    Assertions.checkState(looper != null);
    // A new load clears the fatal error left by the previous one.
    fatalError = null;
    long startTimeMs = SystemClock.elapsedRealtime();
    LoadTask<T> loadTask = new LoadTask<>(looper, loadable, callback, defaultPriority, startTimeMs);
    loadTask.start(/* delayMillis= */ 0);
    return startTimeMs;
  }

  @SuppressLint("HandlerLeak")
  public final class LoadTask<T extends Loadable> extends Handler implements Runnable {

    private static final int MSG_START = 0;
    private static final int MSG_CANCEL = 1;
    private static final int MSG_END_OF_SOURCE = 2;
    private static final int MSG_IO_EXCEPTION = 3;
    private static final int MSG_FATAL_ERROR = 4;

    public final T loadable;
    public final long startTimeMs;
    public final int priority;

    public LoadCallback<T> callback;
    public IOException error;
    public int errorCount;
    public volatile Thread loadThread;
    public volatile boolean canceled;
    public volatile boolean released;

    public LoadTask(
        Looper looper,
        T loadable,
        LoadCallback<T> callback,
        int priority,
        long startTimeMs) {
      super(looper);
      this.loadable = loadable;
      this.callback = callback;
      this.priority = priority;
      this.startTimeMs = startTimeMs;
    }

    public void start(long delayMillis) {
      // Setting loadTask here makes isLoading true until the task ends or is released.
      Assertions.checkState(loadTask == null);
      loadTask = this;
      // A positive delay goes through the handler, and the executor is then called from the looper
      // thread. A delay of 0 dispatches at once.
      if (delayMillis > 0) {
        sendEmptyMessageDelayed(/* what= */ MSG_START, delayMillis);
      } else {
        error = null;
        executorService.execute(/* command= */ this);
      }
    }


    @Override
    public void handleMessage(Message msg) {
      // After release the callback has already been told and nulled, so late messages are dropped.
      if (released) {
        return;
      }
      if (msg.what == MSG_START) {
        error = null;
        Assertions.checkNotNull(loadTask);
        executorService.execute(/* command= */ loadTask);
        return;
      }
      if (msg.what == MSG_FATAL_ERROR) {
        // Rethrows on the looper thread the Error that the loader thread also rethrows.
        throw (Error) msg.obj;
      }
      // Cleared before the callbacks run, so a callback may start a new load.
      loadTask = null;
      long nowMs = SystemClock.elapsedRealtime();
      long durationMs = nowMs - startTimeMs;
      LoadCallback<T> callback = this.callback;
      Assertions.checkNotNull(callback);
      // A cancel overrides whatever result arrived, including normal completion.
      if (canceled) {
        callback.onLoadEnded(loadable, nowMs, durationMs, /* released= */ false);
        return;
      }
      switch (msg.what) {
        case MSG_CANCEL:
          callback.onLoadEnded(loadable, nowMs, durationMs, /* released= */ false);
          break;
        case MSG_IO_EXCEPTION:
            error = (IOException) msg.obj;
            int errorCount = ++this.errorCount;
            RetryAction retryAction = callback.onLoadError(loadable, nowMs, durationMs, error, errorCount);
            // DONT_RETRY_FATAL keeps the error as fatalError, while DONT_RETRY just ends the task
            // without storing it.
            if (retryAction.type == RETRY_ACTION_DONT_RETRY_FATAL) {
              fatalError = error;
            } else if (retryAction.type != RETRY_ACTION_DONT_RETRY) {
              if (retryAction.type == RETRY_ACTION_RETRY_RESET_ERROR_COUNT) {
                // Reset to 1 instead of 0 because the count already includes this error, and 1
                // gives a default delay of 0.
                this.errorCount = 1;
              }

              // The default backoff is (errorCount - 1) * 1000 ms, capped at 5000. The first error
              // retries at once, the third waits 2000 ms, and the sixth and later wait 5000 ms.
              long retryDelayMillis =
                  retryAction.retryDelayMs != TIME_UNSET
                      ? retryAction.retryDelayMs
                      : Math.min((this.errorCount - 1) * 1000, 5000);
              start(retryDelayMillis);
            }
            break;
        case MSG_END_OF_SOURCE:
          try {
            callback.onLoadCompleted(loadable, nowMs, durationMs);
          } catch (RuntimeException e) {
            // An exception thrown by the completion callback is kept as the fatal error instead of
            // escaping the handler.
            fatalError = new UnexpectedLoaderException(e);
          }
          break;
        default:
          // Never happens.
      }
    }

    /**
     * When a start is still pending, the pending message is simply dropped. Otherwise the running
     * load is cancelled and its thread interrupted. With released true, the callback is told
     * synchronously and then detached.
     */
    public void release(boolean released) {
      this.released = released;
      error = null;
      if (hasMessages(MSG_START)) {
        removeMessages(/* what= */ MSG_START);
        if (!released) {
          // Keeps the onLoadEnded(false) notice for a pending start that was cancelled without
          // release.
          sendEmptyMessage(MSG_CANCEL);
        }
      } else {
        // Set before cancelLoad and interrupt, so run() sees it and reports a cancel.
        canceled = true;
        loadable.cancelLoad();
        Thread loadTaskThread = loadThread;
        if (loadTaskThread != null) {
          loadTaskThread.interrupt();
        }
      }
      if (released) {
        loadTask = null;
        long nowMs = SystemClock.elapsedRealtime();
        Assertions.checkNotNull(callback);
        callback.onLoadEnded(loadable, nowMs, nowMs - startTimeMs, /* released= */ true);
        // Detached so that no later path can call the callback again.
        callback = null;
      }
    }

    @Override
    public void run() {
      try {
        // Recorded so release can interrupt a blocking load.
        loadThread = Thread.currentThread();
        // A task cancelled before it ran skips load() but still posts completion, which is then
        // handled as a cancel.
        if (!canceled) {
          TraceUtil.beginSection("load:" + loadable.getClass().getSimpleName());
          try {
            loadable.load();
          } finally {
            TraceUtil.endSection();
          }
        }
        if (!released) {
          sendEmptyMessage(MSG_END_OF_SOURCE);
        }
      } catch (IOException e) {
        if (!released) {
          obtainMessage(/* what= */ MSG_IO_EXCEPTION, /* obj= */ e).sendToTarget();
        }
      } catch (InterruptedException e) {
        // The load was canceled.
        Assertions.checkState(canceled);
        if (!released) {
          sendEmptyMessage(MSG_END_OF_SOURCE);
        }
      } catch (Exception e) {
        // Non-IO exceptions are wrapped and go through the same retry decision as IO errors.
        if (!released) {
          obtainMessage(/* what= */ MSG_IO_EXCEPTION, /* obj= */ new UnexpectedLoaderException(e))
              .sendToTarget();
        }
      } catch (OutOfMemoryError e) {
        // OutOfMemoryError is caught before Error, so it is retried like an exception instead of
        // crashing.
        if (!released) {
          obtainMessage(/* what= */ MSG_IO_EXCEPTION, /* obj= */ new UnexpectedLoaderException(e))
              .sendToTarget();
        }
      } catch (Error e) {
        // Pass the error to the handler thread and rethrow it here as well.
        if (!released) {
          obtainMessage(/* what= */ MSG_FATAL_ERROR, /* obj= */ e).sendToTarget();
        }
        // Rethrown so the executor thread also sees the failure.
        throw e;
      }
    }
  }
}
