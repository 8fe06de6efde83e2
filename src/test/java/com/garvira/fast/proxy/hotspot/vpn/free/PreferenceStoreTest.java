/*
 * Checks that PreferenceStore writes persist. Plain values, an object stored whole and a removed
 * key are read back through a second store opened on the same id. A store opened by name must see
 * what VpnPreferenceKeys.connectVpnSetting wrote. The second test checks the device id's format,
 * and that AppUtils returns the same id and MMKV holds it.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.mmkv.MMKV;

import life.enerjoy.vpn.model.VpnUsageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void valuesAndObjectsSurviveANewPreferenceStore() {
        PreferenceStore storage = new PreferenceStore(app, BuildInfo.storageId);
        VpnUsageInfo usage = new VpnUsageInfo(100, 30, 30, -1, 5, 5);
        storage.putLong("V_C_T", 7L);
        storage.putString("A_V1", "account");
        // The object is read back by class and compared with equals, so the check needs
        // VpnUsageInfo to compare by value.
        storage.putObject("V_U_I", usage);
        storage.putString("V_E_A", "mail");
        // Removing after a put must leave the key absent, so the second store returns the given
        // default, null.
        storage.remove("V_E_A");
        VpnPreferenceKeys.connectVpnSetting.putBoolean("on", true);

        PreferenceStore again = new PreferenceStore(app, BuildInfo.storageId);
        assertEquals(7L, again.getLong("V_C_T", -1L));
        assertEquals("account", again.getString("A_V1", null));
        assertEquals(usage, again.getObject("V_U_I", VpnUsageInfo.class));
        assertNull(again.getString("V_E_A", null));
        assertTrue(new PreferenceStore(app, "connect_vpn_setting").getBoolean("on", false));
    }

    @Test
    public void deviceIdIs32HexCachedInMmkv() {
        AppStartWorkKt.stopAppStartWork();
        String id = DeviceId.getDeviceId(app);

        assertTrue(id.matches("[0-9a-f]{32}"));
        assertEquals(id, AppUtils.getDeviceId());
        // The id sits in the multi-process MMKV store under DeviceIdUtil.MV_ID, which is what
        // makes it cached rather than made anew on each call.
        assertEquals(id, MMKV.mmkvWithID(DeviceIdUtil.MV_ID, MMKV.MULTI_PROCESS_MODE).decodeString("DI_V1", null));
    }
}
