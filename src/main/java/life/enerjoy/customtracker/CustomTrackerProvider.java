/*
 * Content provider that stores a preference flag at startup and accepts custom tracker events from
 * other components. In onCreate, if AppConfig2's config data reports installType 1, it writes true
 * under KEY_IF_INSTALL_WITH_CUSTOM_TRACKER. call with "LOG_EVENT" reads the event name and
 * parameters from the extras and launches a LogEventAction on CustomTrackerManager's coroutine
 * scope, returning right away. The CRUD methods are inert and return null or zero.
 */
package life.enerjoy.customtracker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.garvira.fast.proxy.hotspot.vpn.free.AppConfig2;
import com.garvira.fast.proxy.hotspot.vpn.free.CustomTrackerManager;
import com.garvira.fast.proxy.hotspot.vpn.free.CustomTrackerPrefs;
import com.garvira.fast.proxy.hotspot.vpn.free.LogEventAction;
import com.garvira.fast.proxy.hotspot.vpn.free.Logger;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class CustomTrackerProvider extends ContentProvider {


    @Override
    public boolean onCreate() {
        AppConfig2.AppConfigData configData = AppConfig2.getInstance().configData;
        // Null config data or any other installType leaves the preference untouched; this provider
        // only ever writes true, so a value stored earlier remains.
        boolean installedWithCustomTracker = null != configData && 1 == configData.installType;
        if (installedWithCustomTracker) {
            CustomTrackerPrefs.getInstance().putBoolean("KEY_IF_INSTALL_WITH_CUSTOM_TRACKER", Boolean.TRUE);
        }
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection
            , String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // A null method throws NullPointerException from the String switch.
        switch (method) {
            case "LOG_EVENT": {
                // Missing extras or a missing EVENT_NAME returns an empty Bundle without logging
                // or launching anything.
                String eventName = null != extras ? extras.getString("EVENT_NAME") : null;
                if (null == eventName) {
                    return new Bundle();
                }
                // EVENT_PARAMETERS may be absent, and it is passed on as null.
                String parameters = extras.getString("EVENT_PARAMETERS");
                Logger.instance.debug(CustomTrackerManager.TAG, "logEvent name = " + eventName + " parameters = " + parameters);
                // launch only schedules the action on the scope and returns at once, so the caller
                // gets an empty Bundle before the event is handled, and errors inside the action
                // never reach the caller.
                BuildersKt.launch(CustomTrackerManager.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LogEventAction(eventName, parameters, null));
                break;
            }
            default:
                break;
        }
        return new Bundle();
    }
}
