/*
 * Unchecked exception carrying only a detail message, passed straight to AndroidRuntimeException.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import android.util.AndroidRuntimeException;

public final class BillingRuntimeException extends AndroidRuntimeException {
    public BillingRuntimeException(String detailMessage) {
        super(detailMessage);
    }
}
