package life.enerjoy.vpn.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VpnUsageInfoTest {
    @Test
    public void parcelRoundTripKeepsEveryField() {
        VpnUsageInfo usage = new VpnUsageInfo(1, 2, 3, 4, 5, 6);
        Parcel parcel = Parcel.obtain();
        usage.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        VpnUsageInfo copy = (VpnUsageInfo) VpnUsageInfo.CREATOR.createFromParcel(parcel);

        assertEquals(usage.toString(), copy.toString());
        assertEquals(usage, copy);
    }

    @Test
    public void remainingFreeFlowAndExhaustion() {
        assertEquals(Long.MAX_VALUE, new VpnUsageInfo(-1, 500, 0, -1, 0, 0).getRemainingFreeFlow());
        assertEquals(70, new VpnUsageInfo(100, 30, 0, -1, 0, 0).getRemainingFreeFlow());
        assertEquals(0, new VpnUsageInfo(100, 130, 0, -1, 0, 0).getRemainingFreeFlow());
        assertTrue(new VpnUsageInfo(100, 100, 0, -1, 0, 0).isExhausted());
        assertTrue(new VpnUsageInfo(-1, 0, 0, 60, 60, 0).isExhausted());
        assertFalse(new VpnUsageInfo(-1, 999, 0, -1, 999, 0).isExhausted());
    }
}
