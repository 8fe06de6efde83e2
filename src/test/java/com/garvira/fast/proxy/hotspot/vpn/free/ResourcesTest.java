/*
 * Checks under Robolectric that the fixed ids in ResourceIds agree with the app's resources: each
 * toolbar id resolves to an entry of exactly that name, and mapView equals R.id.mapView.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void pinnedViewIdsResolveToTheirResourceIdsNumbers() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        assertEquals("toolbar", resources.getResourceEntryName(ResourceIds.toolbar));
        // The two entries differ only in case, so swapped constants fail here.
        assertEquals("toolBar", resources.getResourceEntryName(ResourceIds.toolBar));
        assertEquals(ResourceIds.mapView, R.id.mapView);
    }
}
