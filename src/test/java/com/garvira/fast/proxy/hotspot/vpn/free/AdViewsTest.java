/*
 * Exercises ad view plumbing: how AdViewAdapter fills AdConfiguration, how ComponentRegistry
 * chooses by SDK level, PublisherAdView's video controller, and PublisherAdViewOptionsCreator
 * parsing hand-built safe parcels, including four malformed ones.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.ads.formats.PublisherAdViewOptions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.ads.zzaxo;
import com.google.android.gms.internal.ads.zzaxq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void adapterForwardsEverythingButTheSize() {
        Bundle server = new Bundle();
        // Argument positions map to the asserted fields: true to isTestRequest, 1 to
        // childDirectedTreatment, "G" to maxAdContentRating and "wm" to watermark.
        AdConfiguration config = new AdViewAdapter(context, "bid", server, new Bundle(), true, null, 1, 0, "G",
                new BannerAdSize(), "wm");
        // assertSame requires the very same server bundle object.
        assertSame(server, config.serverParameters);
        assertTrue(config.isTestRequest);
        assertEquals(1, config.childDirectedTreatment);
        assertEquals("G", config.maxAdContentRating);
        assertEquals("wm", config.watermark);
    }

    @Test
    public void registryPicksTheDisplayHelperBySdk() {
        assertTrue(ComponentRegistry.INSTANCE.adDisplayHelper instanceof zzaxq);
        assertSame(DefaultServiceProvider.INSTANCE, ComponentRegistry.INSTANCE.threadHelper);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is static, so it is forced to 25 only around building a fresh registry and is
        // restored in finally for later tests; INSTANCE itself was built with the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            assertTrue(new ComponentRegistry().adDisplayHelper instanceof zzaxo);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void publisherViewHandsOutItsDelegatesVideoController() {
        PublisherAdView view = new PublisherAdView(context);
        // The controller must be the delegate's own object, and with no delegate the result is
        // null rather than an exception.
        assertSame(view.delegate.zzcgy, view.getVideoController());
        view.delegate = null;
        assertNull(view.getVideoController());
    }

    private static Parcel parcel(int... values) {
        Parcel parcel = Parcel.obtain();
        for (int value : values) {
            parcel.writeInt(value);
        }
        // Writing leaves the position at the end, so it is rewound before reading.
        parcel.setDataPosition(0);
        return parcel;
    }

    private static PublisherAdViewOptions read(Parcel parcel) {
        return (PublisherAdViewOptions) new PublisherAdViewOptionsCreator().createFromParcel(parcel);
    }

    @Test
    public void optionsAreReadFromASafeParcel() {
        // Object header with a separate size, field 1 (boolean) true, unknown field 7 skipped.
        Parcel parcel = parcel(0xFFFF4F45, 16, 0x00040001, 1, 0x00040007, 99);
        PublisherAdViewOptions options = read(parcel);
        assertTrue(options.manualImpressionsEnabled);
        assertNull(options.appEventListenerBinder);
        // Words sit at offsets 0 to 20, and the size 16 at offset 4 counts from offset 8, so the
        // object ends at 24; the reader must stop exactly there after skipping field 7.
        assertEquals(24, parcel.dataPosition());
        assertTrue(new PublisherAdViewOptionsCreator().newArray(3) instanceof PublisherAdViewOptions[]);

        // Field 3 holds a binder; its size goes in the word after the header.
        IBinder listener = new Binder();
        // The words at offsets 4 and 12 start at 0 and are overwritten with the object and field
        // sizes once the binder's length is known.
        parcel = parcel(0xFFFF4F45, 0, 0xFFFF0003, 0);
        parcel.setDataPosition(16);
        parcel.writeStrongBinder(listener);
        int end = parcel.dataPosition();
        parcel.setDataPosition(4);
        // The object size counts from offset 8, and the field size from offset 16, just past its
        // own size word.
        parcel.writeInt(end - 8);
        parcel.setDataPosition(12);
        parcel.writeInt(end - 16);
        parcel.setDataPosition(0);
        options = read(parcel);
        // Field 1 is absent here, so the flag stays false.
        assertFalse(options.manualImpressionsEnabled);
        assertSame(listener, options.delayedBannerAdListenerBinder);

        // Wrong header id, size past the data, a boolean of size 8, and a field running past the end.
        for (int[] bad : new int[][] {{0xFFFF4F46, 0}, {0xFFFF4F45, 100}, {0xFFFF4F45, 12, 0x00080001, 1, 0},
                {0xFFFF4F45, 4, 0x00040001, 1}}) {
            // In the last case the object ends at 12, yet field 1's value would run from 12 to 16.
            assertThrows(SafeParcelReader.ParseException.class, () -> read(parcel(bad)));
        }
    }
}
