/*
 * Maps VPN core status updates to connection states, holding the current state and passing each
 * new one to an optional listener. Each update is classified as error, connected or in progress by
 * VpnManager, and the next state depends on that class and the current state's ordinal.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;
import life.enerjoy.vpn.openvpn.core.ConnectionStatus;

public final class OperationHelper {

    public static String TAG = OperationHelper.class.getSimpleName();

    /**
     * Starts as null; null is handled as its own case in every branch.
     */
    public ConnectionState state;

    public Function1<? super ConnectionState, Unit> listener;

    // Branches on the ordinal of the current state.
    public final void onVpnStatus(ConnectionStatus newVpnStatus, String tag) {
        if (newVpnStatus == null) {
            Intrinsics.throwParameterIsNullException("newVpnStatus");
            throw null;
        }
        if (tag == null) {
            Intrinsics.throwParameterIsNullException("tag");
            throw null;
        }
        // Error is checked first, so a status that counts as both error and connected is handled
        // as an error.
        if (VpnManager.INSTANCE.isErrorStatus(newVpnStatus)) {
            ConnectionState connectionState = this.state;
            if (connectionState == null) {
                updateState(ConnectionState.DISCONNECTED);
            } else {
                int ordinal = connectionState.ordinal();
                if (ordinal == 0) {
                    updateState(ConnectionState.CONNECT_FAIL);
                } else if (ordinal == 1) {
                    updateState(ConnectionState.DISCONNECTED);
                } else if (ordinal != 5) {
                    // At ordinal 4 an error with the tag EXITING, in any case, is ignored and does
                    // not become SWITCH_FAIL.
                    if (ordinal == 4 && !StringsKt.equals(tag, "EXITING", true)) {
                        updateState(ConnectionState.SWITCH_FAIL);
                    }
                } else {
                    updateState(ConnectionState.DISCONNECTED);
                }
            }
        } else if (VpnManager.INSTANCE.isConnectedStatus(newVpnStatus)) {
            ConnectionState connectionState = this.state;
            if (connectionState == null) {
                updateState(ConnectionState.CONNECTED);
                return;
            }
            int ordinal = connectionState.ordinal();
            // Connected states at ordinals 1 and 5 leave the state unchanged.
            if (ordinal == 0 || ordinal == 2 || ordinal == 3 || ordinal == 6) {
                updateState(ConnectionState.CONNECTED);
            } else if (ordinal == 4) {
                updateState(ConnectionState.SWITCH_SUCCESS);
            }
        } else if (VpnManager.INSTANCE.isInProgressStatus(newVpnStatus)) {
            ConnectionState connectionState = this.state;
            // Null, ordinal 2, 3 or 6 fall through to CONNECTING; ordinals 1 and 5 become
            // SWITCHING; any other ordinal returns unchanged.
            if (connectionState != null) {
                int ordinal = connectionState.ordinal();
                if (ordinal == 1) {
                    updateState(ConnectionState.SWITCHING);
                    return;
                } else if (!(ordinal == 2 || ordinal == 3)) {
                    if (ordinal == 5) {
                        updateState(ConnectionState.SWITCHING);
                        return;
                    } else if (ordinal != 6) {
                        return;
                    }
                }
            }
            updateState(ConnectionState.CONNECTING);
        } else {
            Logger.INSTANCE.log(TAG, "WTF!! newVpnStatus=" + newVpnStatus + "？？？？");
        }
    }

    /**
     * Sets the state before calling the listener, so a listener reading state sees the new value;
     * it is called even when the state does not change.
     */
    public final void updateState(ConnectionState newState) {
        this.state = newState;
        Function1<? super ConnectionState, Unit> listener = this.listener;
        if (listener != null) {
            listener.invoke(newState);
        }
    }
}
