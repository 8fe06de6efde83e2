/*
 * Registers one content observer on SessionManager's start and end URIs and their descendants. It
 * parses the session index from each changed URI and calls the listener; the callbacks run on the
 * thread of the handler passed to register.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import java.util.List;

/** Turns SessionManager's start and end notifications (content://<pkg>.mmkv/{start,end}/<n>) into listener calls. */
public final class SessionObserver {
    private final Context context;
    private final SessionListener listener;

    public SessionObserver(Context context, SessionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void register(Handler handler) {
        ContentObserver observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // A null uri, or one without exactly two path segments, is ignored. For
                // .../start/3 the segments are start and 3, which gives onSessionStart(3).
                List<String> segments = uri == null ? null : uri.getPathSegments();
                if (segments == null || segments.size() != 2) {
                    return;
                }
                // A second segment that is not a decimal int throws NumberFormatException.
                int index = Integer.parseInt(segments.get(1));
                if ("start".equals(segments.get(0))) {
                    listener.onSessionStart(index);
                } else {
                    listener.onSessionEnd(index);
                }
            }
        };
        ContentResolver resolver = context.getContentResolver();
        resolver.registerContentObserver(SessionManager.INSTANCE.getStartUri(context), true, observer);
        resolver.registerContentObserver(SessionManager.INSTANCE.getEndUri(context), true, observer);
    }

    public interface SessionListener {
        void onSessionStart(int sessionIndex);

        void onSessionEnd(int sessionIndex);
    }
}
