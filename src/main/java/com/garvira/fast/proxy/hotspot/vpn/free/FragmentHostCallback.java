/*
 * Base for a fragment host that keeps the hosting activity, uses it as the context, creates its
 * own FragmentManagerImpl and sets window animations to 0.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.core.util.Preconditions;

public abstract class FragmentHostCallback<E> extends FragmentContainer {
    public final Activity activity;
    public final Context context;
    public final Handler handler;
    public final FragmentManagerImpl fragmentManager = new FragmentManagerImpl();
    public final int windowAnimations;

    public FragmentHostCallback(FragmentActivity activity) {
        // The no-argument Handler binds to the constructing thread's Looper, so this constructor
        // must run on a thread that has one, such as the main thread.
        Handler handler = new Handler();
        this.activity = activity;
        Preconditions.checkNotNull(activity, "context == null");
        context = activity;
        Preconditions.checkNotNull(handler, "handler == null");
        this.handler = handler;
        windowAnimations = 0;
    }
}
