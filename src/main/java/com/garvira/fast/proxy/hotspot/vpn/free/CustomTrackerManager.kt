/*
 * Uploads stored tracker events in batches. reportEvents reads unreported rows, excluding ids
 * already in flight, and returns early below a configured minimum count. Otherwise it records the
 * batch as in flight, sends it, and deletes the rows only when the reporter returns no error.
 * scope is backed by a one-thread pool.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import life.enerjoy.customtracker.CustomTrackerDatabase
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher

object CustomTrackerManager {
  @JvmField
  val TAG = CustomTrackerManager::class.java.simpleName
  @JvmField
  val scope = CoroutineScope(Executors.newFixedThreadPool(1).asCoroutineDispatcher())

  /**
   * Events currently being sent; their ids are excluded from the query so an overlapping run does
   * not select the same rows again.
   */
  private var uploadingEventSet: Set<CustomTrackerEvent> = emptySet()

  suspend fun reportEvents() {
    Logger.info(TAG, "uploadingEventSet size = ${uploadingEventSet.size}")

    val customTrackerDao = CustomTrackerDatabase.getDatabase().customTrackerDao()
    val allEventList = customTrackerDao.selectUnReported(uploadingEventSet.map { it.id })

    // The default minimum is 10, so with 7 pending events the run returns and the rows wait for a
    // later call.
    if (allEventList.size < AppConfig.getInt(10, "Framework", "CustomTracker", "MinUploadCount")) {
      Logger.info(TAG, "needToUploadEventList.size ${allEventList.size} < MinUploadCount")
      return
    }

    Logger.info(TAG, "needToUploadEventList size = ${allEventList.size}")
    uploadingEventSet = uploadingEventSet.union(allEventList.toSet())

    when (val error = CustomTrackerReporter.reportEvents(allEventList)) {
      null -> {
        uploadingEventSet = uploadingEventSet subtract allEventList
        customTrackerDao.delete(*allEventList.toTypedArray())
      }
      else -> {
        // On failure the rows are not deleted, so a later run selects them again.
        uploadingEventSet = uploadingEventSet subtract allEventList
        Logger.info(TAG, "reportEvents error = $error")
      }
    }

  }
}
