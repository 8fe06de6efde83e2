/*
 * Android content provider used for its startup hook and its call method rather than for data.
 * When the provider is created, it registers a session observer whose session-start callback calls
 * AppConfig's forceFetchRemoteConfig. Other processes or components can make the same call through
 * call with the method "force_fetch_remote". The CRUD methods and getType do nothing and return
 * null or zero. getChangedUri builds a content URI from the caller's package name.
 */
package life.enerjoy.config;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.garvira.fast.proxy.hotspot.vpn.free.AppConfig;
import com.garvira.fast.proxy.hotspot.vpn.free.SessionObserver;
import com.garvira.fast.proxy.hotspot.vpn.free.Logger;

public final class ConfigProvider extends ContentProvider {
    /**
     * Instance field, so each log line from this provider carries the same prefix followed by the
     * class's simple name.
     */
    public final String tag = "leframework--" + ConfigProvider.class.getSimpleName();

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // A switch on a String throws NullPointerException when method is null, so a null method
        // never reaches the default branch.
        switch (method) {
            case "force_fetch_remote": {
                AppConfig.INSTANCE.forceFetchRemoteConfig();
                break;
            }
            // Unknown method names are ignored, and the caller gets the same empty Bundle as after
            // a fetch, so the result never shows which branch ran.
            default:
                break;
        }
        return new Bundle();
    }

    @Override
    public boolean onCreate() {
        Logger.instance.debug(tag, "ConfigProvider onCreate");

        Logger.instance.debug(tag, "register session observer");
        // getContext can be null if the provider is not attached; then no observer is registered
        // and nothing is fetched on session start.
        Context context = this.getContext();
        if (context != null) {
            // The session index is not used, and session end does nothing.
            SessionObserver sessionObserver = new SessionObserver(context, new SessionObserver.SessionListener() {
                @Override
                public void onSessionStart(int sessionIndex) {
                    Logger.instance.debug(tag, "onSessionStart! forceFetchRemoteConfig()");
                    AppConfig.INSTANCE.forceFetchRemoteConfig();
                }

                @Override
                public void onSessionEnd(int sessionIndex) {

                }
            });
            // The observer is handed a Handler bound to the main looper.
            sessionObserver.register(new Handler(Looper.getMainLooper()));
        } else {
            Logger.instance.error(tag, "register session observer failed! context is null!");
        }

        // Returns true even when registration failed.
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * 返回当前 Url 所代表数据的MIME类型。
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    public static final Uri getChangedUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".le_config/changed");
    }
}
