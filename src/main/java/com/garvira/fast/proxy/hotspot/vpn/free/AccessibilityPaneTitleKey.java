/*
 * Binds a view's accessibility pane title to the generic accessibility property from
 * ViewTransitionNames, reading and writing it through the View API.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import android.text.TextUtils;
import android.view.View;

public class AccessibilityPaneTitleKey extends ViewTransitionNames.AccessibilityProperty {
    public AccessibilityPaneTitleKey(int key, Class type, int changeType, int minSdk) {
        super(key, type, changeType, minSdk);
    }

    @Override
    public void setValue(View view, Object value) {
        view.setAccessibilityPaneTitle((CharSequence) value);
    }

    @Override
    public Object getValue(View view) {
        return view.getAccessibilityPaneTitle();
    }

    @Override
    public boolean shouldUpdate(Object oldValue, Object newValue) {
        // TextUtils.equals compares contents, so equal text held in different CharSequence
        // objects, or two nulls, reports no update.
        return !TextUtils.equals((CharSequence) oldValue, (CharSequence) newValue);
    }
}
