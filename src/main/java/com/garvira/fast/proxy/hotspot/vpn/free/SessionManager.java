/*
 * Counts and times app usage sessions. startSession and endSession are synchronized and gated by a
 * started flag, so a repeated start is ignored and an end without a start only logs a warning. A
 * start bumps the persistent session counter, stores the start time and notifies a URI ending in
 * the counter. An end runs saveSessionInfo. That adds the elapsed seconds to a running total and,
 * once per process, records app and OS version. The end then clears the flag and announces itself
 * by broadcast and by a second URI.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

/**
 * Session data lives in the MMKV instance "session", opened in MMKV's multi-process mode.
 */
public final class SessionManager {
   public static final Handler mainHandler = new Handler(Looper.getMainLooper());
   public static final String TAG;
   public static final MmkvStorage sessionStore;
   /**
    * Kept only in memory, so version info is written at most once per process, not once per
    * install.
    */
   public static boolean versionInfoSaved;
   public static final AppConfig2 appContext;
   public static final SessionManager INSTANCE = new SessionManager();

   public final void saveSessionInfo() {
      MMKV sessionKv = MMKV.mmkvWithID("session", MMKV.MULTI_PROCESS_MODE);
      long now = System.currentTimeMillis();
      sessionKv.putLong("KEY_LAST_SESSION_END_TIME", now);
      // Example: start 1,000,000 ms and now 1,090,500 ms give (1,090,500 - 1,000,000) / 1000 =
      // 90.5 s; the start comes from sessionStore, where startSession put it, and reads 0 if
      // missing.
      float sessionDuration = (float)(now - sessionStore.getLong("KEY_SESSION_CURRENT_START_TIME", 0L)) / 1000;
      float totalUsage = sessionKv.getFloat("KEY_TOTAL_USAGE_SECONDS", 0.0F) + sessionDuration;
      sessionKv.putFloat("KEY_TOTAL_USAGE_SECONDS", totalUsage);
      Logger.INSTANCE.debug(TAG, "saveSessionInfo(), totalUsageMillis: " + totalUsage + ", sessionDuration:" + sessionDuration);
      if (!versionInfoSaved) {
         SessionInfo info = new SessionInfo();
         int versionCode = AppVersionCache.versionCode;
         // A negative cached code triggers a package lookup; if the package is not found the
         // cached value is reread unchanged.
         if (versionCode < 0) {
            PackageManager packageManager = AppConfig2.getInstance().getPackageManager();
            try {
               AppVersionCache.versionCode = packageManager.getPackageInfo(AppConfig2.getInstance().getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
               e.printStackTrace();
            }
            versionCode = AppVersionCache.versionCode;
         }
         info.versionCode = versionCode;

         String versionName;
         // The labeled block lets an empty or null installed name yield null at once; otherwise,
         // even after a failed lookup, the cached name is used.
         resolveVersionName: {
            if (TextUtils.isEmpty(AppVersionCache.versionName)) {
               PackageManager packageManager = AppConfig2.getInstance().getPackageManager();
               try {
                  String installedVersionName = packageManager.getPackageInfo(AppConfig2.getInstance().getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
                  AppVersionCache.versionName = installedVersionName;
                  if (installedVersionName == null || installedVersionName.length() == 0) {
                     versionName = null;
                     break resolveVersionName;
                  }
               } catch (PackageManager.NameNotFoundException e) {
                  e.printStackTrace();
               }
            }
            versionName = AppVersionCache.versionName;
         }
         info.versionName = versionName == null ? "" : versionName;
         info.osVersion = Build.VERSION.RELEASE;
         sessionKv.putString("KEY_SESSION_LAST_VERSION_INFO", info.toString());
         versionInfoSaved = true;
      }

   }

   public SessionManager() {
   }

   /**
    * Starts a session unless one runs: counts it, keeps its start time where saveSessionInfo reads
    * it, and notifies the start URI with the session count.
    */
   public final synchronized void startSession() {
      if (sessionStore.getBoolean("KEY_SESSION_STARTED", false)) {
         return;
      }
      MMKV sessionKv = MMKV.mmkvWithID("session", MMKV.MULTI_PROCESS_MODE);
      int count = sessionKv.getInt("KEY_TOTAL_SESSION_COUNT", 0) + 1;
      sessionKv.putInt("KEY_TOTAL_SESSION_COUNT", count);
      sessionStore.put("KEY_SESSION_CURRENT_START_TIME", System.currentTimeMillis());
      sessionStore.put("KEY_SESSION_STARTED", Boolean.TRUE);
      Logger.INSTANCE.debug(TAG, "startSession(), session " + count);
      appContext.getContentResolver().notifyChange(this.getStartUri(appContext).buildUpon().appendEncodedPath(String.valueOf(count)).build(), null);
   }

   public final Uri getStartUri(Context context) {
      return Uri.parse("content://" + context.getPackageName() + ".mmkv/start");
   }

   public final synchronized void endSession() {
      if (!sessionStore.getBoolean("KEY_SESSION_STARTED", false)) {
         Logger.INSTANCE.warn(TAG, "endSession(), duplicated session END!");
      } else {
         Logger.INSTANCE.debug(TAG, "endSession(), start, thread id = " + Thread.currentThread().getId());
         // Saving runs while the flag is still true, and a later start cannot overwrite the start
         // time meanwhile because both methods hold the same lock.
         this.saveSessionInfo();
         sessionStore.put("KEY_SESSION_STARTED", Boolean.FALSE);
         Logger.INSTANCE.debug(TAG, "endSession(), notify session end, event: le_SESSION_END");
         Intent intent = new Intent("le_SESSION_END");
         // setPackage limits delivery to components of this app.
         intent.setPackage(appContext.getPackageName());
         // The extra is the counter value, the same number appended to the URIs.
         intent.putExtra("le_SESSION_ID", MMKV.mmkvWithID("session", MMKV.MULTI_PROCESS_MODE).getInt("KEY_TOTAL_SESSION_COUNT", 0));

         // A failing broadcast is only printed, so the end URI below is still notified.
         try {
            appContext.sendBroadcast(intent);
         } catch (Exception e) {
            e.printStackTrace();
         }

         appContext.getContentResolver().notifyChange(this.getEndUri(appContext).buildUpon().appendEncodedPath(String.valueOf(MMKV.mmkvWithID("session", MMKV.MULTI_PROCESS_MODE).getInt("KEY_TOTAL_SESSION_COUNT", 0))).build(), null);
         Logger.INSTANCE.debug(TAG, "endSession(), stop, thread id = " + Thread.currentThread().getId());
      }

   }

   public final Uri getEndUri(Context context) {
      return Uri.parse("content://" + context.getPackageName() + ".mmkv/end");
   }

   /**
    * Returns 0 before any session has started.
    */
   public final int getSessionCount() {
      return MMKV.mmkvWithID("session", MMKV.MULTI_PROCESS_MODE).getInt("KEY_TOTAL_SESSION_COUNT", 0);
   }

   static {
      TAG = new StringBuilder().append("leframework--").append(SessionManager.class.getSimpleName()).toString();
      // Both static fields call AppConfig2.getInstance() when the class is first used, so that
      // singleton must exist by then.
      sessionStore = new MmkvStorage(AppConfig2.getInstance(), "session", null);
      appContext = AppConfig2.getInstance();
   }
}
