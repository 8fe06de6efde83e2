package com.garvira.fast.proxy.hotspot.vpn.free;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import life.enerjoy.vpn.openvpn.core.ConnectionStatus;

public final class OperationHelper {

    public static String TAG = OperationHelper.class.getSimpleName();

    public ConnectionState state;

    public Function1<? super ConnectionState, Unit> listener;

    // Branches on the ordinal of the current state.
    public final void onVpnStatus(ConnectionStatus newVpnStatus, String tag) {
        // Ordinals tie this mapping to ConnectionState's declaration order; reordering or
        // inserting constants changes which transitions fire.
        if (newVpnStatus == null) {
            Intrinsics.throwParameterIsNullException("newVpnStatus");
            throw null;
        }
        if (tag == null) {
            Intrinsics.throwParameterIsNullException("tag");
            throw null;
        }
        if (VpnManager.INSTANCE.isErrorStatus(newVpnStatus)) {
            ConnectionState connectionState = this.state;
            if (connectionState == null) {
                updateState(ConnectionState.DISCONNECTED);
            } else {
                int i = connectionState.ordinal();
                if (i == 0) {
                    updateState(ConnectionState.CONNECT_FAIL);
                } else if (i == 1) {
                    updateState(ConnectionState.DISCONNECTED);
                } else if (i != 5) {
                    // Ordinal 4 moves to SWITCH_FAIL unless the tag equals "EXITING"; ordinals 2,
                    // 3 and 6 leave the state unchanged here.
                    if (i == 4 && !StringHelper.equals(tag, "EXITING", true)) {
                        updateState(ConnectionState.SWITCH_FAIL);
                    }
                } else {
                    updateState(ConnectionState.DISCONNECTED);
                }
            }
        } else if (VpnManager.INSTANCE.isConnectedStatus(newVpnStatus)) {
            ConnectionState connectionState2 = this.state;
            if (connectionState2 == null) {
                updateState(ConnectionState.CONNECTED);
                return;
            }
            int i2 = connectionState2.ordinal();
            // Ordinals 1 and 5 fall through without any update.
            if (i2 == 0 || i2 == 2 || i2 == 3 || i2 == 6) {
                updateState(ConnectionState.CONNECTED);
            } else if (i2 == 4) {
                updateState(ConnectionState.SWITCH_SUCCESS);
            }
        } else if (VpnManager.INSTANCE.isInProgressStatus(newVpnStatus)) {
            ConnectionState connectionState3 = this.state;
            // A null state and ordinals 2, 3 and 6 lead to CONNECTING; 1 and 5 lead to SWITCHING;
            // any other ordinal keeps the state.
            if (connectionState3 != null) {
                int i3 = connectionState3.ordinal();
                if (i3 == 1) {
                    updateState(ConnectionState.SWITCHING);
                    return;
                } else if (!(i3 == 2 || i3 == 3)) {
                    if (i3 == 5) {
                        updateState(ConnectionState.SWITCHING);
                        return;
                    } else if (i3 != 6) {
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
     * The field is set before the listener runs, so the listener sees the new state through
     * this.state; a null listener just skips notification.
     */
    public final void updateState(ConnectionState state2) {
        this.state = state2;
        Function1<? super ConnectionState, Unit> function1 = this.listener;
        if (function1 != null) {
            function1.invoke(state2);
        }
    }
}
