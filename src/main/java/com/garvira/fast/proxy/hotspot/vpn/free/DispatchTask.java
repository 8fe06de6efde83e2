/*
 * Adapts one Dispatcher.dispatch(job) call to Runnable so it can run on a thread or executor; a
 * checked DispatchException is rethrown wrapped in RuntimeException.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

public final class DispatchTask implements Runnable {
   public final Dispatcher dispatcher;
   public final Job job;

   public DispatchTask(Dispatcher dispatcher, Job job) {
      this.dispatcher = dispatcher;
      this.job = job;
   }

   @Override
   public void run() {
      try {
         dispatcher.dispatch(job);
      } catch (DispatchException e) {
         throw new RuntimeException(e);
      }
   }
}
