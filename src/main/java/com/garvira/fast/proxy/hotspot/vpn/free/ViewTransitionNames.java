/*
 * Wraps View's transition-name lookup and defines an accessibility property type whose subclasses
 * read, write and compare one value of a View.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import android.view.View;

/**
 * View helpers of the transition and accessibility code.
 */
public final class ViewTransitionNames {
    private ViewTransitionNames() {
    }

    public static String getTransitionName(View view) {
        // Calls the View method directly; that method exists from API 21.
        return view.getTransitionName();
    }

    /**
     * One accessibility property of a View: its tag key, value type, the content-change type to
     * announce, and the first API level whose View holds it.
     */
    public abstract static class AccessibilityProperty {
        public final int key;
        public final Class type;
        public final int changeType;
        public final int minSdk;

        public AccessibilityProperty(int key, Class type, int changeType, int minSdk) {
            this.key = key;
            this.type = type;
            this.changeType = changeType;
            this.minSdk = minSdk;
        }

        public abstract void setValue(View view, Object value);

        public abstract Object getValue(View view);

        /**
         * Subclasses decide from the old and new values whether a change counts; the base class
         * only stores key, type, changeType and minSdk.
         */
        public abstract boolean shouldUpdate(Object oldValue, Object newValue);
    }
}
