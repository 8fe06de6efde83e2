/*
 * Checks the settings screen: its toolbar title, the text and toggle of its first row, and the
 * connect-at-start preference. Toggling must save that preference so that a newly built screen
 * reads it back. Pressing the toolbar's navigation button must finish the activity. backButton
 * finds that button by scanning the toolbar's children for an ImageButton.
 */
package life.enerjoy.faster_vpn.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.garvira.fast.proxy.hotspot.vpn.free.R;
import com.garvira.fast.proxy.hotspot.vpn.free.SettingsItems;
import com.garvira.fast.proxy.hotspot.vpn.free.VpnPreferenceKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Test
    public void connectRowTogglesPersistsForANewScreenAndBackCloses() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Settings", toolbar.getTitle().toString());
        View row = ((RecyclerView) activity.findViewById(R.id.settingRecyclerView)).getChildAt(0);
        assertEquals("Connect when the app starts", ((TextView) row.findViewById(R.id.titleTextView)).getText().toString());
        SwitchCompat toggle = row.findViewById(R.id.switch_view);
        // The switch starts off, so the click below turns it on.
        assertFalse(toggle.isChecked());

        toggle.performClick();

        // The click writes to VpnPreferenceKeys, the same store MainActivity reads at launch to
        // decide whether to connect.
        assertTrue(VpnPreferenceKeys.connectVpnSetting.getBoolean(SettingsItems.CONNECT_VPN, false));
        // A second screen built from scratch must read the saved value, which shows the setting is
        // stored and not just held in the first screen's views.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View rowAgain = ((RecyclerView) again.findViewById(R.id.settingRecyclerView)).getChildAt(0);
        assertTrue(((SwitchCompat) rowAgain.findViewById(R.id.switch_view)).isChecked());

        // The first screen's back button finishes that first activity.
        backButton(toolbar).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The toolbar's navigation button. */
    public static View backButton(Toolbar toolbar) {
        // Returns the first ImageButton child of the toolbar, and throws an AssertionError when
        // there is none, so the test fails at this point.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) return toolbar.getChildAt(i);
        }
        throw new AssertionError("no back button");
    }
}
