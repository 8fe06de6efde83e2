/*
 * Keeps display timing figures for frame release: a refresh interval and a jitter threshold taken
 * from the default display, plus a test of how far a release time drifts from a presentation time.
 * The constructor resolves WindowManager from the application context. Only when it gets one does
 * it create a listener, and then only on API 17 or later with a DisplayManager; that listener
 * reruns updateRefreshRate on default-display changes. With a WindowManager it also takes the
 * process-wide ChoreographerLoop, whose first use starts its HandlerThread. That loop keeps a
 * reference-counted frame callback on its own thread and publishes the latest vsync time.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Choreographer;
import android.view.Display;
import android.view.WindowManager;

import androidx.media2.exoplayer.external.C;
import androidx.media2.exoplayer.external.util.Util;

public final class DisplayFrameSync {
   public long offsetNanos;
   public final DisplayFrameSync.DisplayRefreshListener displayListener;
   public long frameCountNanos;
   public boolean isRegistered;
   public long baseTimeNanos;
   public long lastFrameNanos;
   public final WindowManager windowManager;
   public long pendingFrameNanos;
   public final DisplayFrameSync.ChoreographerLoop frameCallbackOwner;
   public long refreshIntervalNanos;
   public long jitterThresholdNanos;
   public long candidateFrameNanos;

   public DisplayFrameSync(Context context) {
      DisplayFrameSync.DisplayRefreshListener listener = null;
      if (context != null) {
         context = context.getApplicationContext();
         this.windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
      } else {
         this.windowManager = null;
      }

      if (this.windowManager != null) {
         if (Util.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayManager displayManager = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
            if (displayManager != null) {
               listener = new DisplayFrameSync.DisplayRefreshListener(displayManager);
            }
         }

         this.displayListener = listener;
         this.frameCallbackOwner = DisplayFrameSync.ChoreographerLoop.INSTANCE;
      } else {
         this.displayListener = null;
         this.frameCallbackOwner = null;
      }

      // C.TIME_UNSET marks a value that is not known yet
      this.refreshIntervalNanos = C.TIME_UNSET;
      this.jitterThresholdNanos = C.TIME_UNSET;
   }

   public final void updateRefreshRate() {
      Display display = this.windowManager.getDefaultDisplay();
      if (display != null) {
         // Example: a 60 Hz display gives 1e9 / 60 = 16,666,666 ns, so the threshold is 16,666,666
         // * 80 / 100 = 13,333,332 ns. windowManager is null when built without a context, so this
         // must only run when one was given.
         this.refreshIntervalNanos = (long)(1.0E9D / display.getRefreshRate());
         // frames closer than 80% of the refresh interval count as jitter
         this.jitterThresholdNanos = this.refreshIntervalNanos * 80L / 100L;
      }

   }

   // true when the release time has drifted more than 20 ms from the expected presentation time
   public final boolean hasExceededDriftThreshold(long presentationTimeNanos, long releaseTimeNanos) {
      // Example: base 1,000,000,000 and presentation 1,050,000,000 give 50,000,000 elapsed; with
      // offset 2,000,000,000 and release 2,075,000,000 the gap is 25,000,000 ns, so true. Math.abs
      // counts early and late alike.
      long elapsedSinceBase = presentationTimeNanos - this.baseTimeNanos;
      return Math.abs(releaseTimeNanos - this.offsetNanos - elapsedSinceBase) > 20000000L;
   }

   public static final class ChoreographerLoop implements Choreographer.FrameCallback, Handler.Callback {
      /**
       * Written on the handler thread in doFrame and read from other threads, hence volatile.
       */
      public volatile long lastFrameTimeNanos = C.TIME_UNSET;
      public int postCount;
      public Choreographer choreographer;
      public final HandlerThread handlerThread;
      public final Handler handler;
      public static final DisplayFrameSync.ChoreographerLoop INSTANCE = new DisplayFrameSync.ChoreographerLoop();

      @Override
      public boolean handleMessage(Message message) {
         switch(message.what) {
         case 0:
            // Choreographer.getInstance() returns the calling thread's instance and needs a
            // Looper, so it is fetched on the handler thread; the constructor queues this message
            // ahead of any add or remove.
            this.choreographer = Choreographer.getInstance();
            break;
         case 1:
            // Message 1 adds a user; only the first posts the frame callback, so repeated adds
            // never stack callbacks.
            ++this.postCount;
            if (this.postCount == 1) {
               this.choreographer.postFrameCallback(this);
               return true;
            }

            return true;
         case 2:
            // Message 2 drops a user; at zero the callback is removed and the vsync time reset, so
            // readers never see a stale frame.
            --this.postCount;
            if (this.postCount == 0) {
               this.choreographer.removeFrameCallback(this);
               this.lastFrameTimeNanos = C.TIME_UNSET;
               return true;
            }

            return true;
         default:
            return false;
         }

         return true;
      }

      public ChoreographerLoop() {
         this.handlerThread = new HandlerThread("ChoreographerOwner:Handler");
         this.handlerThread.start();
         this.handler = Util.createHandler(this.handlerThread.getLooper(), this);
         this.handler.sendEmptyMessage(0);
      }

      @Override
      public void doFrame(long frameTimeNanos) {
         this.lastFrameTimeNanos = frameTimeNanos;
         // The 500 ms delay samples the vsync time about twice a second instead of every frame,
         // and keeps the loop going until removed.
         this.choreographer.postFrameCallbackDelayed(this, 500L);
      }
   }

   @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
   public final class DisplayRefreshListener implements DisplayManager.DisplayListener {
      public final DisplayManager displayManager;

      @Override
      public void onDisplayAdded(int displayId) {
      }

      @Override
      public void onDisplayChanged(int displayId) {
         // Only the default display matters, the same one updateRefreshRate reads.
         if (displayId == Display.DEFAULT_DISPLAY) {
            DisplayFrameSync.this.updateRefreshRate();
         }

      }

      @Override
      public void onDisplayRemoved(int displayId) {
      }

      public DisplayRefreshListener(DisplayManager displayManager) {
         this.displayManager = displayManager;
      }
   }
}
